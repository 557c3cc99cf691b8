/*
 * Checks, without the tray, the rules the polling jobs rest on: how HttpUtil.getCurrentStock
 * parses a reply into StockBean fields, and how TrayUpdate derives colour, tooltip, shown price
 * and saved alert flags from it. Replies come from TrayTest.quote, whose previous close is 3.980.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: reading a quote, colour, tooltip, shown price and the alert limits. */
public class RulesTest {

	/**
	 * Runs both before and after each test, so checkLimit never starts from settings left by
	 * another test.
	 */
	@Before
	@After
	public void removeSettings() throws IOException {
		Files.deleteIfExists(TrayTest.SETTINGS);
	}

	static ArrayList<StockBean> quote(String price, String buy, String time) {
		return HttpUtil.getCurrentStock(TrayTest.quote("sz000838", price, buy, time));
	}

	@Test
	public void quoteFieldsAreReadInOrderAndShortReplyIsNull() {
		// Fields f0 to f31 are all distinct, so a field read into the wrong getter shows in the
		// array comparison.
		StringBuilder reply = new StringBuilder("sz000838=");
		String[] expected = new String[32];
		for (int i = 0; i < 32; i++) {
			expected[i] = "f" + i;
			reply.append(expected[i]).append(",");
		}
		StockBean b = HttpUtil.getCurrentStock(reply.toString()).get(0);
		assertEquals("sz000838", b.getCode());
		assertArrayEquals(expected, new String[] { b.getName(), b.getTdPrice(), b.getYtdPrice(), b.getCurPrice(),
				b.getMaxPrice(), b.getMinPrice(), b.getBuyPrice(), b.getSalePrice(), b.getDealCount(), b.getDealMoney(),
				b.getBuy1Count(), b.getBuy1Price(), b.getBuy2Count(), b.getBuy2Price(), b.getBuy3Count(),
				b.getBuy3Price(), b.getBuy4Count(), b.getBuy4Price(), b.getBuy5Count(), b.getBuy5Price(),
				b.getSale1Count(), b.getSale1Price(), b.getSale2Count(), b.getSale2Price(), b.getSale3Count(),
				b.getSale3Price(), b.getSale4Count(), b.getSale4Price(), b.getSale5Count(), b.getSale5Price(),
				b.getDate(), b.getTime() });
		// Cut just before f31 the reply holds 31 fields, and "sz000838=" holds none; both parse to
		// null, not a partial bean.
		assertNull(HttpUtil.getCurrentStock(reply.substring(0, reply.lastIndexOf("f31"))));
		assertNull(HttpUtil.getCurrentStock("sz000838="));
	}

	@Test
	public void colourAndTooltipFollowThePreviousClose() {
		// Against 3.980, a higher price gives 1, a lower gives -1 and an equal one 0. For 3.950
		// the change is -0.03, and -0.03 / 3.980 = -0.754%, shown as -0.75%.
		assertEquals(1, TrayUpdate.getColor(quote("4.120", "4.110", "14:30:00")));
		assertEquals(-1, TrayUpdate.getColor(quote("3.950", "4.110", "14:30:00")));
		assertEquals(0, TrayUpdate.getColor(quote("3.980", "4.110", "14:30:00")));
		assertEquals("财信发展    sz000838    -0.03    -0.75%  14:30:00  ",
				TrayUpdate.getToolTips(quote("3.950", "4.110", "14:30:00")));
	}

	@Test
	public void zeroPriceShowsTheBuyPriceOnlyBeforeTheOpen() {
		// currentPrice reads the list set here. At 09:25:00 a zero price falls back to the buy
		// price 4.050, giving 0.07 and 1.76%; at 09:30:00 the zero stays.
		TrayUpdate.list = quote("0.000", "4.050", "09:25:00");
		assertEquals("4.050", TrayUpdate.currentPrice("0.000"));
		assertEquals(1, TrayUpdate.getColor(TrayUpdate.list));
		assertEquals("财信发展    sz000838    0.07    1.76%  09:25:00  ", TrayUpdate.getToolTips(TrayUpdate.list));

		TrayUpdate.list = quote("0.000", "4.050", "09:30:00");
		assertEquals("0.000", TrayUpdate.currentPrice("0.000"));
		assertEquals(0, TrayUpdate.getColor(TrayUpdate.list));
		assertEquals("财信发展    sz000838    0%    0  ", TrayUpdate.getToolTips(TrayUpdate.list));
	}

	@Test
	public void limitAlertsWhenPriceReachesMaxOrMin() {
		String limits = "{\"code\":\"sz000838\",\"max\":\"4.1\",\"min\":\"3.5\",\"maxW\":0,\"minW\":0}";
		FileUtil.contentToTxt(limits);
		// Prices just inside 3.5 to 4.1 leave the file unchanged and open no notice.
		TrayUpdate.checkLimit("4.099", "14:30:00");
		TrayUpdate.checkLimit("3.501", "14:30:00");
		assertEquals(limits, FileUtil.readTxtFile());
		assertEquals(0, TrayTest.tips().size());

		// Reaching a bound exactly counts, and each bound sets only its own flag.
		TrayUpdate.checkLimit("4.1", "14:30:00");
		JSONObject saved = new JSONObject(FileUtil.readTxtFile());
		assertEquals(1, saved.getInt("maxW"));
		assertEquals(0, saved.getInt("minW"));
		TrayUpdate.checkLimit("3.5", "14:31:00");
		assertEquals(1, new JSONObject(FileUtil.readTxtFile()).getInt("minW"));
		assertEquals(2, TrayTest.tips().size());
		TrayTest.tips().forEach(TipWindow::close);
	}
}
