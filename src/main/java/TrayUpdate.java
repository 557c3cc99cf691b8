/*
 * Polls a quote for the code kept in the settings file and paints the price onto two tray icons:
 * the first two digits after the point on the first, the integer part on the second, tinted by the
 * change from the ytd price. The constructor loads or seeds the code, then run loops forever,
 * pausing 2000 ms between polls; code, list and isStop are public statics shared with the helper
 * methods. Each poll also checks the stored max and min limits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.json.JSONObject;

public class TrayUpdate implements Runnable{
	
	public static String code;
	public static ArrayList<StockBean> list;
	TrayIcon trayIcon1;
	TrayIcon trayIcon2;
	
	public static boolean isStop = false;
	
	public TrayUpdate(TrayIcon trayIcon1, TrayIcon trayIcon2) throws Exception {
		this.trayIcon1 = trayIcon1;
		this.trayIcon2 = trayIcon2;
		
		String r = FileUtil.readTxtFile();
		// Empty or missing content falls back to the default code, which is written back so later
		// reads find it.
		if(r!=null&&!r.equals("")){
			JSONObject jsonObject = new JSONObject(r);
			code = jsonObject.getString("code");
		} else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", "sz000838");
			FileUtil.contentToTxt(jsonObject.toString());
			
			code = "sz000838";
		}
	}

	@Override
	public void run() {
		StringToImage formatImg = new StringToImage();
		while(true) {
			try {
				// While isStop is set the loop only sleeps and polls nothing until the flag is
				// cleared.
				if(!isStop) {
					list = HttpUtil.StockHttp(code);
					
					checkLimit(list.get(0).getCurPrice(),list.get(0).getTime());
					
					String currentPrice = currentPrice(list.get(0).getCurPrice());
					// For "12.345", prices[0] is "12" and prices[1].substring(0,2) is "34".
					String[] prices = currentPrice.split("\\.");
					Image img1 = formatImg.StrToImg(prices[1].substring(0,2),getColor(list));
					Image img2 = formatImg.StrToImg(prices[0],getColor(list));
					trayIcon1.setImage(img1);
					trayIcon1.setToolTip(getToolTips(list));
					trayIcon2.setImage(img2);
					trayIcon2.setToolTip(getToolTips(list));
					
					// A quote time in the 15: hour sets isStop, so this is the last update.
					if(list.get(0).getTime().startsWith("15:")) isStop = true;
				}
				Thread.sleep(2000);
			} catch (Exception e) {
				// A failed poll is reported and tried again after the usual wait.
				e.printStackTrace();
				// Only an interrupt during this back-off sleep ends the thread; one during the
				// normal sleep lands in the outer catch and the loop goes on.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}
	
	/**
	 * Each limit alerts once: its maxW or minW flag is then stored as 1 in the file, so later
	 * polls skip it. The min check runs only when max is non-empty, and any parse or missing-key
	 * error ends the check silently.
	 */
	public static void checkLimit(String curPrice, String time) {
		try {
			float p = Float.parseFloat(curPrice);
			String r = FileUtil.readTxtFile();
			if(r!=null&&!r.equals("")){
				JSONObject jsonObject = new JSONObject(r);
				String max = jsonObject.getString("max");
				String min = jsonObject.getString("min");
				int maxW = jsonObject.getInt("maxW");
				int minW = jsonObject.getInt("minW");
				if(!"".equals(max)) {
					if(maxW!=1){
						if((p>=Float.parseFloat(max))) {
							showLimitDialog(1,time);
							jsonObject.put("maxW",1);
							FileUtil.contentToTxt(jsonObject.toString());
						}
					}
					if(minW!=1) {
						if(p<=Float.parseFloat(min)) {
							showLimitDialog(0,time);
							jsonObject.put("minW",1);
							FileUtil.contentToTxt(jsonObject.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	private static void showLimitDialog(int type, String time) {
		TipWindow tw = new TipWindow(200,100);
		JPanel headPan = new JPanel();
		JPanel btnPan = new JPanel();
		JButton closeBtn = new JButton("CLOSE");
		JLabel head = new JLabel();
		
		// Type 0 gives the green lower-limit text, type 1 the red upper-limit text; any other
		// value leaves the label empty.
		if(type == 0) { 
			head.setForeground(Color.green);
			head.setText("<html>警告！ 已到价格下限<br>"+time+"</html>");
		} else if(type == 1) {
			head.setForeground(Color.red);
			head.setText("<html>恭喜！ 已到价格上限<br>"+time+"</html>");
		}
		
		headPan.add(head);
		btnPan.add(closeBtn);
		
		closeBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				tw.close();
			}
		});
		
		tw.add(headPan,BorderLayout.CENTER);
		tw.add(btnPan,BorderLayout.SOUTH);
		tw.setAlwaysOnTop(true);
		tw.setResizable(false); 
		tw.setVisible(true);
		tw.run();
		
	}

	public static String currentPrice(String price) {
		float f1 = Float.parseFloat(list.get(0).getCurPrice());
		// A zero current price with a time starting 09:1 or 09:2 is replaced by the buy price;
		// values come from the static list set by run.
		if(f1==0F&&(list.get(0).getTime().startsWith("09:1")||list.get(0).getTime().startsWith("09:2"))) {
			return list.get(0).getBuyPrice();
		}
		return list.get(0).getCurPrice();
	}
	
	public static int getColor(ArrayList<StockBean> list) {
		float f1 = Float.parseFloat(list.get(0).getCurPrice());
		float f2 = Float.parseFloat(list.get(0).getYtdPrice());
		if(f1==0F) {
			if((list.get(0).getTime().startsWith("09:1")||list.get(0).getTime().startsWith("09:2"))) {
				f1 = Float.parseFloat(list.get(0).getBuyPrice());
			} else {
				return 0;
			}
		}
		// Example: 10.5 against a ytd price of 10.0 gives 1. A zero price outside 09:1x or 09:2x
		// gives 0.
		if(f1-f2>0F) {
			return 1;
		} else if(f1-f2<0F) {
			return -1;
		} else {
			return 0;
		}
	}
	
	public static String getToolTips(ArrayList<StockBean> list) {
		float f1 = Float.parseFloat(list.get(0).getCurPrice());
		float f2 = Float.parseFloat(list.get(0).getYtdPrice());
		if(f1==0F) {
			if((list.get(0).getTime().startsWith("09:1")||list.get(0).getTime().startsWith("09:2"))) {
				f1 = Float.parseFloat(list.get(0).getBuyPrice());
			} else {
				return list.get(0).getName()+"    "+list.get(0).getCode()+"    "+"0"+"%    "+"0"+"  ";
			}
		}
		float[] f = new float[2];
		// For 10.5 against 10.0, f[0] is 0.5 and f[1] is 5, shown as "0.5    5%".
		f[0] = f1-f2;
		f[1] = f[0]/f2*100;
		return list.get(0).getName()+"    "+list.get(0).getCode()+"    "+getTwo(f[0])+"    "+getTwo(f[1])
		+"%  "+list.get(0).getTime()+"  ";
	}
	
	/** 保留2位小数 */
	public static String getTwo(float f) {
	    // Trailing zeros are dropped and rounding is half-even, so 0.456 gives "0.46" and 2.0
	    // gives "2".
	    DecimalFormat df = new DecimalFormat("#.##");
	    return df.format(f);
	}

}
