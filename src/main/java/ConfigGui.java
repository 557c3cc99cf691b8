/*
 * Builds a fixed-size Swing window that shows the first quote in TrayUpdate.list, two index prices
 * and the profit on a holding. It also lets the user choose a stock code, save a holding count and
 * cost, save upper and lower limits, and switch on a two-second refresh. The constructor reads the
 * saved JSON text through FileUtil into the f-fields, and ConfigurationPanel then builds every row
 * from those fields and the current bean. Each button reaches actionPerformed with its own action
 * command, and three of the branches write JSON back through FileUtil. The refresh timer rebuilds
 * the whole panel, and closing the window or pressing START cancels it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;

public class ConfigGui extends JFrame {

	private static final long serialVersionUID = -6324130816194166022L;

	/**
	 * Holds the code input. It is assigned by ConfigurationPanel, so each rebuild replaces it with
	 * a new field refilled from fCode.
	 */
	private JTextField textField;
	private ConfigurationPanel mPanel;
	private StockBean bean;
	private JSONObject fileJson;
	// File
	String fCode = "";
	/**
	 * These saved values are read once, in the constructor, and are "" when the file or key is
	 * absent. Later saves do not update them, so every rebuilt panel refills its fields and the
	 * profit line from these values.
	 */
	String fCount = "";
	String fCost = "";
	String fMax = "";
	String fMin = "";

	// auto
	private boolean isAuto = false;
	/**
	 * Stays null until RUN is first pressed. Each RUN creates a new Timer.
	 */
	private Timer timer;

	public ConfigGui() {
		// Needs TrayUpdate.list to hold at least one quote, because index 0 is read with no check.
		bean = TrayUpdate.list.get(0);

		try {
			String r = FileUtil.readTxtFile();
			if (r != null && !r.equals("")) {
				fileJson = new JSONObject(r);
			} else {
				fileJson = new JSONObject();
			}
			// optString gives "" for a missing key, so each field is read on its own.
			fCode = fileJson.optString("code");
			fCount = fileJson.optString("count");
			fCost = fileJson.optString("cost");
			fMax = fileJson.optString("max");
			fMin = fileJson.optString("min");
		} catch (Exception e) {
		}

		setTitle("Stock Code Config");
		// 设置窗口大小
		setSize(500, 400);
		setResizable(false);
		mPanel = new ConfigurationPanel();
		add(mPanel, BorderLayout.CENTER);

		// Cancelling here stops the refresh thread once the window closes, so it cannot keep
		// rebuilding a closed frame.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (timer != null) {
					timer.cancel();
				}
			}
		});
	}

	/**
	 * Lays out nine rows top to bottom in a vertical BoxLayout. The rows use two alternating grey
	 * backgrounds. The panel is created anew on each refresh, so every label shows the values of
	 * the bean at the moment it is built.
	 */
	class ConfigurationPanel extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;
		private JTextField countText;
		private JTextField costText;
		private JTextField maxText;
		private JTextField minText;
		private JButton autoBtn;

		public ConfigurationPanel() {

			// Panel 1
			JPanel codePanel = new JPanel();
			JLabel codeDesc = new JLabel("Stock Code: ");
			textField = new JTextField(8);
			textField.setText(fCode);
			JButton btn = new JButton("START");
			btn.setActionCommand("code");
			btn.addActionListener(this);
			FlowLayout codeLayout = new FlowLayout();
			codePanel.setBackground(Color.decode("#dfdfdf"));
			codePanel.setLayout(codeLayout);
			codePanel.add(codeDesc);
			codePanel.add(textField);
			codePanel.add(btn);

			// Panel 2
			JPanel daPanel = new JPanel();
			// Fetches both index prices each time it is built, so a refresh makes two extra HTTP
			// requests. A failed request leaves a blank instead of a number.
			JLabel daLabel = new JLabel("上证   " + getSH() + "          深证   " + getSZ());
			FlowLayout daLayout = new FlowLayout();
			daPanel.setBackground(Color.decode("#afafaf"));
			daPanel.setLayout(daLayout);
			daPanel.add(daLabel);

			// Panel 3
			JPanel stockPanel = new JPanel();
			JLabel nameLabel = new JLabel(TrayUpdate.getToolTips(TrayUpdate.list) + "  " + bean.getCurPrice());
			FlowLayout nameLayout = new FlowLayout();
			stockPanel.setBackground(Color.decode("#afafaf"));
			stockPanel.setLayout(nameLayout);
			stockPanel.add(nameLabel);

			// Panel 4
			JPanel infoPanel = new JPanel();
			JLabel tdPriceLabel = new JLabel("今开   " + bean.getTdPrice());
			JLabel ytdPriceLabel = new JLabel("昨收   " + bean.getYtdPrice());
			JLabel maxPriceLabel = new JLabel("最高   " + bean.getMaxPrice());
			JLabel minPriceLabel = new JLabel("最低   " + bean.getMinPrice());
			JLabel dealCountLabel = new JLabel("成交数   " + bean.getDealCount());
			JLabel dealMoneyLabel = new JLabel("成交额   " + bean.getDealMoney());
			// The grid is two rows by three columns and is filled row by row. The top row is open,
			// high and volume, and the bottom row is previous close, low and turnover.
			GridLayout infoLayout = new GridLayout(2, 3, 1, 5);
			infoPanel.setBackground(Color.decode("#dfdfdf"));
			infoPanel.setLayout(infoLayout);
			infoPanel.add(tdPriceLabel);
			infoPanel.add(maxPriceLabel);
			infoPanel.add(dealCountLabel);
			infoPanel.add(ytdPriceLabel);
			infoPanel.add(minPriceLabel);
			infoPanel.add(dealMoneyLabel);

			// Panel 5
			JPanel pricePanel = new JPanel();
			JLabel buy1 = new JLabel("买一   " + bean.getBuy1Price() + "  " + bean.getBuy1Count());
			JLabel buy2 = new JLabel("买二   " + bean.getBuy2Price() + "  " + bean.getBuy2Count());
			JLabel buy3 = new JLabel("买三   " + bean.getBuy3Price() + "  " + bean.getBuy3Count());
			JLabel buy4 = new JLabel("买四   " + bean.getBuy4Price() + "  " + bean.getBuy4Count());
			JLabel buy5 = new JLabel("买五   " + bean.getBuy5Price() + "  " + bean.getBuy5Count());
			JLabel sale1 = new JLabel("卖一   " + bean.getSale1Price() + "  " + bean.getSale1Count());
			JLabel sale2 = new JLabel("卖二   " + bean.getSale2Price() + "  " + bean.getSale2Count());
			JLabel sale3 = new JLabel("卖三   " + bean.getSale3Price() + "  " + bean.getSale3Count());
			JLabel sale4 = new JLabel("卖四   " + bean.getSale4Price() + "  " + bean.getSale4Count());
			JLabel sale5 = new JLabel("卖五   " + bean.getSale5Price() + "  " + bean.getSale5Count());
			// Five rows by two columns, so the buy levels form the left column and the sale levels
			// the right column, with level one at the top.
			GridLayout priceLayout = new GridLayout(5, 2, 30, 5);
			pricePanel.setBackground(Color.decode("#afafaf"));
			pricePanel.setLayout(priceLayout);
			pricePanel.add(buy1);
			pricePanel.add(sale1);
			pricePanel.add(buy2);
			pricePanel.add(sale2);
			pricePanel.add(buy3);
			pricePanel.add(sale3);
			pricePanel.add(buy4);
			pricePanel.add(sale4);
			pricePanel.add(buy5);
			pricePanel.add(sale5);

			// Panel 6
			JPanel earnPanel = new JPanel();
			// An empty saved value counts as zero. For example, count 100, cost 10.5 and a current
			// price of 11.0 give a profit of 100 * (11.0 - 10.5) = 50.0.
			int count = fCount.equals("") ? 0 : Integer.parseInt(fCount);
			float cost = fCost.equals("") ? 0 : Float.parseFloat(fCost);
			float cur = Float.parseFloat(TrayUpdate.currentPrice(bean.getCurPrice()));
			String earn = "持有   " + count + "       成本   " + cost + "       收益   " + count * (cur - cost);
			JLabel earnLabel = new JLabel(earn);
			FlowLayout earnLayout = new FlowLayout();
			earnPanel.setBackground(Color.decode("#dfdfdf"));
			earnPanel.setLayout(earnLayout);
			earnPanel.add(earnLabel);

			// Panel 8
			JPanel myPanel = new JPanel();
			JLabel countLable = new JLabel("持有");
			countText = new JTextField(8);
			countText.setText(fCount);
			JLabel costLable = new JLabel("    成本");
			costText = new JTextField(8);
			costText.setText(fCost);
			JButton myBtn = new JButton("  SET  ");
			myBtn.setActionCommand("my");
			myBtn.addActionListener(this);
			FlowLayout myLayout = new FlowLayout();
			myPanel.setBackground(Color.decode("#dfdfdf"));
			myPanel.setLayout(myLayout);
			myPanel.add(countLable);
			myPanel.add(countText);
			myPanel.add(costLable);
			myPanel.add(costText);
			myPanel.add(myBtn);

			// Panel 9
			JPanel limitPanel = new JPanel();
			JLabel maxLable = new JLabel("上限");
			maxText = new JTextField(8);
			maxText.setText(fMax);
			JLabel minLable = new JLabel("    下限");
			minText = new JTextField(8);
			minText.setText(fMin);
			JButton limitBtn = new JButton("WARN");
			limitBtn.setActionCommand("limit");
			limitBtn.addActionListener(this);
			FlowLayout limitLayout = new FlowLayout();
			limitPanel.setBackground(Color.decode("#afafaf"));
			limitPanel.setLayout(limitLayout);
			limitPanel.add(maxLable);
			limitPanel.add(maxText);
			limitPanel.add(minLable);
			limitPanel.add(minText);
			limitPanel.add(limitBtn);

			// Panl 10
			JPanel refreshPanel = new JPanel();
			String str = "";
			// A rebuild during auto refresh reads isAuto as true, so the new button shows STOP.
			if (!isAuto) {
				str = "RUN";
			} else {
				str = "STOP";
			}
			autoBtn = new JButton(str);
			autoBtn.setActionCommand("auto");
			autoBtn.addActionListener(this);
			FlowLayout autoLayout = new FlowLayout();
			refreshPanel.setLayout(autoLayout);
			refreshPanel.add(autoBtn);

			// add Panel
			JPanel mainPanel = new JPanel();
			BoxLayout mainGrid = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
			mainPanel.setLayout(mainGrid);
			mainPanel.add(codePanel);
			mainPanel.add(daPanel);
			mainPanel.add(stockPanel);
			mainPanel.add(infoPanel);
			mainPanel.add(pricePanel);
			mainPanel.add(earnPanel);
			mainPanel.add(myPanel);
			mainPanel.add(limitPanel);
			mainPanel.add(refreshPanel);
			this.add(mainPanel);

		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Any button press clears TrayUpdate.isStop before the command is dispatched.
			TrayUpdate.isStop = false;

			if ("code".equals(e.getActionCommand())) {
				String input = textField.getText().trim();
				if (!input.equals("")) {
					// Returns the code with any prefix that made it known, or null. A null result
					// leaves the saved file and TrayUpdate.code unchanged.
					String code = HttpUtil.verifyCode(input);
					if (code != null) {
						// Writes a new object that holds only the code, so a saved count, cost and
						// limits are replaced with it.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code", code);
						FileUtil.contentToTxt(jsonObject.toString());
						TrayUpdate.code = code;
					}
				}
				// Closes the window even when the input was empty or not found, and stops its refresh.
				if (timer != null) {
					timer.cancel();
				}
				dispose();
			}

			if ("my".equals(e.getActionCommand())) {
				String count = countText.getText().trim();
				String cost = costText.getText().trim();
				if (!"".equals(count) && !"".equals(cost)) {
					try {
						// The window reads count as a whole number and cost as a number, so other
						// text throws here and nothing is saved.
						Integer.parseInt(count);
						Float.parseFloat(cost);
						String r = FileUtil.readTxtFile();
						JSONObject jsonObject;
						// Merges into the stored object so that the code and limits already saved
						// survive. An empty or missing file starts a new object.
						if (r != null && !r.equals("")) {
							jsonObject = new JSONObject(r);
						} else {
							jsonObject = new JSONObject();
						}
						jsonObject.put("count", count);
						jsonObject.put("cost", cost);
						FileUtil.contentToTxt(jsonObject.toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			if ("limit".equals(e.getActionCommand())) {
				String max = maxText.getText().trim();
				String min = minText.getText().trim();
				// Unlike the holding branch, this one saves max and min as entered text with no
				// numeric check. It resets maxW and minW to 0 at the same time.
				if (!"".equals(max) && !"".equals(min)) {
					try {
						String r = FileUtil.readTxtFile();
						JSONObject jsonObject;
						if (r != null && !r.equals("")) {
							jsonObject = new JSONObject(r);
						} else {
							jsonObject = new JSONObject();
						}
						jsonObject.put("max", max);
						jsonObject.put("min", min);
						jsonObject.put("maxW", 0);
						jsonObject.put("minW", 0);
						FileUtil.contentToTxt(jsonObject.toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			if ("auto".equals(e.getActionCommand())) {
				// On stop, the label is set directly because no later rebuild will change it. On
				// start, the first rebuild runs at once and switches the label to STOP.
				if (isAuto) {
					isAuto = false;
					timer.cancel();
					autoBtn.setText("RUN");
				} else {
					isAuto = true;
					autoRefreshTask();
				}
			}
		}
	}

	public void autoRefreshTask() {
		timer = new Timer();
		// The first run is due at the current time and later runs follow every 2000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The window is rebuilt on the event thread, as Swing asks.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						bean = TrayUpdate.list.get(0);
						// Clears the old panel, then builds a fresh one from the bean just read
						// and adds it in the centre of the frame.
						mPanel.removeAll();
						mPanel = new ConfigurationPanel();
						add(mPanel, BorderLayout.CENTER);
						mPanel.revalidate();
						mPanel.repaint();
					}
				});
			}

		}, new Date(), 2 * 1000);
	}

	public String getSH() {
		try {
			// Returns the current price of the index quote. Any failure, including a null list
			// from StockHttp, returns "".
			ArrayList<StockBean> list = HttpUtil.StockHttp("sh000001");
			return list.get(0).getCurPrice();
		} catch (Exception e) {

		}
		return "";
	}

	public String getSZ() {
		try {
			ArrayList<StockBean> list = HttpUtil.StockHttp("sz399001");
			return list.get(0).getCurPrice();
		} catch (Exception e) {

		}
		return "";
	}

}
