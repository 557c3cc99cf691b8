/*
 * Fetches quote lines for stock codes over HTTP and turns one line into a StockBean. httpRequest
 * returns the raw body. verifyCode uses it to find which prefix, if any, makes a code known.
 * StockHttp passes the body of httpRequest to getCurrentStock, which cuts the text at "=" and at
 * commas into fixed field positions.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HttpUtil {

	/**
	 * Returns null when the body is empty, or when getCurrentStock cannot parse it.
	 */
	public static ArrayList<StockBean> StockHttp(String stockID) throws IOException {
		String result = httpRequest(stockID);
		if (result.length() > 0) {
			return getCurrentStock(result);
		}
		return null;
	}

	/**
	 * Tries the code as given, then with "sh", then with "sz" in front. A body containing "FAILED"
	 * or ending in "=" counts as not found. For example, a code that fails bare but succeeds as
	 * "sh" + code returns that prefixed form. If all three fail or any request throws, it returns
	 * null.
	 */
	public static String verifyCode(String code) {
		try {
			String result1 = httpRequest(code);
			if (result1.contains("FAILED") || result1.endsWith("=")) {
				String result2 = httpRequest("sh" + code);
				if (result2.contains("FAILED") || result2.endsWith("=")) {
					String result3 = httpRequest("sz" + code);
					if (result3.contains("FAILED") || result3.endsWith("=")) {
						return null;
					} else {
						return "sz" + code;
					}
				} else {
					return "sh" + code;
				}
			} else {
				return code;
			}
		} catch (Exception e) {
			return null;
		}

	}

	public static ArrayList<StockBean> getCurrentStock(String result) {

		try {
			// The text before the first "=" becomes the code, and the text after it is split on
			// commas. Any field from 0 to 31 that is missing throws, and the method returns null.
			String[] codeS = result.split("=");
			String[] infoS = codeS[1].split(",");

			ArrayList<StockBean> array = new ArrayList<StockBean>();
			StockBean bean = new StockBean();
			bean.setCode(codeS[0]);// 代码
			bean.setName(infoS[0]);// 名称 0
			bean.setTdPrice(infoS[1]);// 今开 1
			bean.setYtdPrice(infoS[2]);// 昨收 2
			bean.setCurPrice(infoS[3]);// 最近 3
			bean.setMaxPrice(infoS[4]);// 最高 4
			bean.setMinPrice(infoS[5]);// 最低 5
			bean.setBuyPrice(infoS[6]);// 未知 6
			bean.setSalePrice(infoS[7]);// 未知 7
			bean.setDealCount(infoS[8]);// 成交 8
			bean.setDealMoney(infoS[9]);// 金额 9
			bean.setBuy1Count(infoS[10]);// 买一 10
			bean.setBuy1Price(infoS[11]);// 买一 11
			bean.setBuy2Count(infoS[12]);// 买二 12
			bean.setBuy2Price(infoS[13]);// 买二 13
			bean.setBuy3Count(infoS[14]);// 买三 14
			bean.setBuy3Price(infoS[15]);// 买三 15
			bean.setBuy4Count(infoS[16]);// 买四 16
			bean.setBuy4Price(infoS[17]);// 买四 17
			bean.setBuy5Count(infoS[18]);// 买五 18
			bean.setBuy5Price(infoS[19]);// 买五 19
			bean.setSale1Count(infoS[20]);// 卖一 20
			bean.setSale1Price(infoS[21]);// 卖一 21
			bean.setSale2Count(infoS[22]);// 卖二 22
			bean.setSale2Price(infoS[23]);// 卖二 23
			bean.setSale3Count(infoS[24]);// 卖三 24
			bean.setSale3Price(infoS[25]);// 卖三 25
			bean.setSale4Count(infoS[26]);// 卖四 26
			bean.setSale4Price(infoS[27]);// 卖四 27
			bean.setSale5Count(infoS[28]);// 卖五 28
			bean.setSale5Price(infoS[29]);// 卖五 29
			bean.setDate(infoS[30]);// 日期 30
			bean.setTime(infoS[31]);// 时间 31

			array.add(bean);
			return array;

		} catch (Exception e) {
			return null;
		}

	}

	public static String httpRequest(String stockID) throws IOException {
		// The code is appended to the query unencoded.
		URL url = new URL("http://hq.sinajs.cn/format=text&list=" + stockID);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		InputStream inputStream = connection.getInputStream();
		// The body is decoded as GB2312 so that the Chinese names come through.
		InputStreamReader isr = new InputStreamReader(inputStream, "GB2312");
		BufferedReader br = new BufferedReader(isr);
		String temp = null;
		String result = "";
		while ((temp = br.readLine()) != null) {
			// Lines are joined with no separator, so a multi-line body becomes one string.
			result += temp;
		}
		br.close();
		return result;

	}

}
