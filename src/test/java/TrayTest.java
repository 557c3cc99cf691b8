/*
 * Runs the whole program in one JVM against a local quote server that rereads a quotes file on
 * every request, so tests change the price by rewriting that file and then wait for the tray to
 * catch up. One Tray is built for the class, and the tests drive it only through its popup menus
 * and the Config window's buttons and fields. The tests share the tray, the quotes file and
 * stock.txt, so each writes the settings it needs first and puts the price back to 4.120 before it
 * ends.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.RepaintManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs, run as the program joins them: the tray started against the quote server's stand-in,
 * its menu, and the Config window's buttons.
 */
public class TrayTest {

	/**
	 * The same path FileUtil reads and writes.
	 */
	static final Path SETTINGS = Paths.get(System.getProperty("user.dir"), "stock.txt");
	static final Path QUOTES = Paths.get("target", "test-quotes.txt");
	/**
	 * The tooltip for price 4.120: 4.120 − 3.980 = 0.14, and 0.14 / 3.980 = 3.52%.
	 */
	static final String TIP = "财信发展    sz000838    0.14    3.52%  14:30:00  ";
	static Tray tray;
	static String savedAtStart;

	@BeforeClass
	public static void startTray() throws Exception {
		writeQuotes("4.120");
		int port;
		// Port 0 makes the system pick a free port; the socket is closed again so the quote server
		// can bind to that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The quote server stays up until the JVM ends, as the tray keeps polling it.
		QuoteServer.main(new String[] { "" + port, QUOTES.toString() });
		// Routes the program's HTTP requests through the local server, whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		// With no settings file, the Tray saves its default code, which savedAtStart captures.
		Files.deleteIfExists(SETTINGS);
		assertTrue("needs a display with a system tray", SystemTray.isSupported());
		tray = new Tray();
		savedAtStart = FileUtil.readTxtFile();
		// The first poll has to fill TrayUpdate.list before any test reads prices.
		waitFor(() -> TrayUpdate.list != null);
	}

	@AfterClass
	public static void pauseTray() throws IOException {
		// Stops the polling before the settings file is removed.
		TrayUpdate.isStop = true;
		Files.deleteIfExists(SETTINGS);
	}

	/** A 32-field quote whose previous close is 3.980. */
	static String quote(String code, String price, String buy, String time) {
		// After the code come 32 fields: name, open 4.010, close 3.980, price, high, low, buy,
		// sell, two volume figures, five buy levels, five sell levels, date and time.
		return code + "=财信发展,4.010,3.980," + price + ",4.150,3.960," + buy + ",4.120,12345600,50123456.780,"
				+ "3200,4.110,1500,4.100,2100,4.090,800,4.080,900,4.070,"
				+ "1000,4.120,2500,4.130,1800,4.140,700,4.150,600,4.160,2026-12-17," + time;
	}

	static void writeQuotes(String price) throws IOException {
		Path tmp = Paths.get("target", "test-quotes.tmp");
		// The file is written to a temporary name and moved into place atomically, so a request
		// never reads a half-written quotes file.
		Files.write(tmp, Arrays.asList(quote("sz000838", price, "4.110", "14:30:00"),
				quote("sh000001", "3312.876", "0", "14:30:00"), quote("sz000001", "11.500", "0", "14:30:00"),
				quote("sz399001", "10560.772", "0", "14:30:00")), UTF_8);
		Files.move(tmp, QUOTES, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		// Polls every 100 ms for up to 300 tries, about 30 seconds, then fails if the condition
		// still does not hold.
		for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ok.getAsBoolean());
	}

	static void choose(MenuItem item) {
		// Calls the item's first listener directly with an action event carrying the item's
		// command, as a click on the menu would.
		item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	static ConfigGui openConfig() {
		choose(tray.trayIcon1.getPopupMenu().getItem(0));
		// Item 0 of the first icon's menu opens the Config window; get() fails the test if no
		// visible one appears.
		return (ConfigGui) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ConfigGui && f.isVisible()).findFirst().get();
	}

	/**
	 * Collects the components depth first, so fields and labels come back in layout order.
	 */
	static List<Component> all(Container c) {
		List<Component> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof Container) {
				found.addAll(all((Container) child));
			}
		}
		return found;
	}

	static List<JTextField> fields(Container c) {
		// In the Config window index 0 is the code, 1 the count, 2 the cost, 3 the maximum and 4
		// the minimum.
		return all(c).stream().filter(x -> x instanceof JTextField).map(x -> (JTextField) x).collect(Collectors.toList());
	}

	static String labels(Container c) {
		return all(c).stream().filter(x -> x instanceof JLabel).map(x -> ((JLabel) x).getText()).collect(Collectors.joining("|"));
	}

	static AbstractButton button(Container c, String text) {
		// Button text is trimmed before comparing; get() fails the test if no button matches.
		return (AbstractButton) all(c).stream().filter(x -> x instanceof AbstractButton && ((AbstractButton) x).getText().trim().equals(text)).findFirst().get();
	}

	static List<TipWindow> tips() {
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof TipWindow && w.isVisible()).map(w -> (TipWindow) w).collect(Collectors.toList());
	}

	static int[] pixels(Image img) {
		// Reads all 32 × 32 pixels, the size StringToImage draws.
		return ((BufferedImage) img).getRGB(0, 0, 32, 32, null, 0, 32);
	}

	@Test
	public void startSavesDefaultCodeAndShowsItsPrice() throws Exception {
		assertEquals("sz000838", new JSONObject(savedAtStart).getString("code"));
		waitFor(() -> TIP.equals(tray.trayIcon1.getToolTip()) && TIP.equals(tray.trayIcon2.getToolTip()));
		StringToImage draw = new StringToImage();
		// At 4.120 the first icon shows "12" and the second "4", both in red since the price is
		// above the close.
		assertTrue(Arrays.equals(pixels(draw.StrToImg("12", 1)), pixels(tray.trayIcon1.getImage())));
		assertTrue(Arrays.equals(pixels(draw.StrToImg("4", 1)), pixels(tray.trayIcon2.getImage())));
		// A poll that fails, here on a price with one decimal, is tried again.
		FileUtil.contentToTxt("{\"code\":\"sz000838\"}");
		// A one-decimal price makes the poll fail. After it, 4.200 must still appear: 0.22 / 3.980
		// = 5.53%.
		writeQuotes("4.1");
		Thread.sleep(3000);
		writeQuotes("4.200");
		waitFor(() -> tray.trayIcon1.getToolTip().contains("5.53%"));
		writeQuotes("4.120");
		waitFor(() -> TIP.equals(tray.trayIcon1.getToolTip()));
	}

	@Test
	public void configShowsQuoteAndSavedSettings() {
		FileUtil.contentToTxt("{\"code\":\"sz000838\",\"max\":\"4.5\",\"min\":\"3.5\"}");
		ConfigGui gui = openConfig();
		assertEquals("Stock Code Config", gui.getTitle());
		String shown = labels(gui);
		// Parts of the joined label text: the index line, the tooltip with the price, the quote
		// fields, and a zero holding when none is saved.
		for (String part : new String[] { "上证   3312.876          深证   10560.772", TIP + "  4.120", "今开   4.010",
				"昨收   3.980", "最高   4.150", "最低   3.960", "成交数   12345600", "成交额   50123456.780",
				"买一   4.110  3200", "买五   4.070  900", "卖一   4.120  1000", "卖五   4.160  600",
				"持有   0       成本   0.0       收益   0.0" }) {
			assertTrue(part, shown.contains(part));
		}
		assertEquals(Arrays.asList("sz000838", "", "", "4.5", "3.5"),
				fields(gui).stream().map(JTextField::getText).collect(Collectors.toList()));
		gui.dispose();
	}

	@Test
	public void startButtonTriesCodeAsTypedThenShThenSz() throws Exception {
		// 000001 is known as both sh000001 and sz000001; an empty or unknown code keeps the file.
		String[][] cases = { { "000001", "sh000001" }, { "399001", "sz399001" }, { "999999", "sz399001" },
				{ "", "sz399001" }, { "sz000838", "sz000838" } };
		for (String[] c : cases) {
			ConfigGui gui = openConfig();
			fields(gui).get(0).setText(c[0]);
			button(gui, "START").doClick();
			assertFalse(gui.isDisplayable());
			// START replaces the whole settings file with only the code that was found.
			assertEquals("{\"code\":\"" + c[1] + "\"}", FileUtil.readTxtFile());
			waitFor(() -> tray.trayIcon1.getToolTip().contains(c[1]));
		}
	}

	@Test
	public void setSavesHoldingAndShowsProfit() {
		FileUtil.contentToTxt("{\"code\":\"sz000838\",\"max\":\"4.5\"}");
		ConfigGui gui = openConfig();
		// A count without a cost, or a count with a fraction, leaves the file untouched.
		fields(gui).get(1).setText("100");
		button(gui, "SET").doClick();
		assertEquals("{\"code\":\"sz000838\",\"max\":\"4.5\"}", FileUtil.readTxtFile());
		fields(gui).get(1).setText("100.5");
		fields(gui).get(2).setText("3.9");
		button(gui, "SET").doClick();
		assertEquals("{\"code\":\"sz000838\",\"max\":\"4.5\"}", FileUtil.readTxtFile());
		fields(gui).get(1).setText("100");
		button(gui, "SET").doClick();
		gui.dispose();
		JSONObject saved = new JSONObject(FileUtil.readTxtFile());
		assertEquals("100", saved.getString("count"));
		assertEquals("3.9", saved.getString("cost"));
		assertEquals("4.5", saved.getString("max"));
		gui = openConfig();
		// The profit (4.120 − 3.9) × 100 = 22 is shown as 21.999979.
		assertTrue(labels(gui).contains("持有   100       成本   3.9       收益   21.999979"));
		assertEquals("100", fields(gui).get(1).getText());
		gui.dispose();
	}

	@Test
	public void warnSavesLimitsAndResetsFlags() {
		FileUtil.contentToTxt("{\"code\":\"sz000838\",\"count\":\"100\",\"maxW\":1,\"minW\":1}");
		ConfigGui gui = openConfig();
		// A maximum without a minimum leaves the file untouched.
		fields(gui).get(3).setText("9");
		button(gui, "WARN").doClick();
		assertEquals("{\"code\":\"sz000838\",\"count\":\"100\",\"maxW\":1,\"minW\":1}", FileUtil.readTxtFile());
		fields(gui).get(4).setText("1");
		button(gui, "WARN").doClick();
		gui.dispose();
		JSONObject saved = new JSONObject(FileUtil.readTxtFile());
		assertEquals("9", saved.getString("max"));
		assertEquals("1", saved.getString("min"));
		// Saving new limits resets both alert flags to 0 and keeps the other settings.
		assertEquals(0, saved.getInt("maxW"));
		assertEquals(0, saved.getInt("minW"));
		assertEquals("100", saved.getString("count"));
	}

	@Test
	public void priceAlertShowsOncePerBoundUntilClosed() throws Exception {
		// At 4.120 both bounds are reached, since 4.120 ≥ 4.1 and 4.120 ≤ 4.2.
		FileUtil.contentToTxt("{\"code\":\"sz000838\",\"max\":\"4.1\",\"min\":\"4.2\",\"maxW\":0,\"minW\":0}");
		waitFor(() -> tips().size() == 2);
		// Several more polls pass, but the flags saved as 1 stop a third or fourth notice.
		Thread.sleep(4000);
		assertEquals(2, tips().size());
		JSONObject saved = new JSONObject(FileUtil.readTxtFile());
		assertEquals(1, saved.getInt("maxW"));
		assertEquals(1, saved.getInt("minW"));
		String shown = tips().stream().map(TrayTest::labels).collect(Collectors.joining("|"));
		assertTrue(shown.contains("恭喜！ 已到价格上限<br>14:30:00"));
		assertTrue(shown.contains("警告！ 已到价格下限<br>14:30:00"));
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		for (TipWindow tip : tips()) {
			assertEquals(screen.x + screen.width, tip.getX() + tip.getWidth());
			assertEquals(screen.y + screen.height, tip.getY() + tip.getHeight());
			AbstractButton close = button(tip, "CLOSE");
			// The close button is clicked through a raw mouse event, and no notice may stay
			// visible afterwards.
			close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		}
		assertTrue(tips().isEmpty());
	}

	@Test
	public void runRebuildsWindowUntilStopOrCloseOrStart() throws Exception {
		List<Thread> offEventThread = new CopyOnWriteArrayList<>();
		// Records every repaint requested from a thread named "Timer-", the naming java.util.Timer
		// gives its threads, so the window must be updated only from the event thread.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (Thread.currentThread().getName().startsWith("Timer-")) {
					offEventThread.add(Thread.currentThread());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		FileUtil.contentToTxt("{\"code\":\"sz000838\"}");
		ConfigGui gui = openConfig();
		button(gui, "RUN").doClick();
		writeQuotes("4.200");
		waitFor(() -> labels(gui).contains("5.53%"));
		// After STOP, the window keeps showing 5.53% even once the tray shows 4.120 again.
		button(gui, "STOP").doClick();
		writeQuotes("4.120");
		waitFor(() -> TIP.equals(tray.trayIcon1.getToolTip()));
		Thread.sleep(3000);
		assertTrue(labels(gui).contains("5.53%"));

		button(gui, "RUN").doClick();
		waitFor(() -> labels(gui).contains("3.52%"));
		// Closing the window stops its updates in the same way.
		gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
		writeQuotes("4.200");
		waitFor(() -> tray.trayIcon1.getToolTip().contains("5.53%"));
		Thread.sleep(3000);
		assertTrue(labels(gui).contains("3.52%"));
		gui.dispose();
		writeQuotes("4.120");
		waitFor(() -> TIP.equals(tray.trayIcon1.getToolTip()));

		ConfigGui started = openConfig();
		button(started, "RUN").doClick();
		// Pressing START while the window is updating stops those updates too.
		button(started, "START").doClick();
		writeQuotes("4.200");
		waitFor(() -> tray.trayIcon1.getToolTip().contains("5.53%"));
		Thread.sleep(3000);
		assertTrue(labels(started).contains("3.52%"));
		writeQuotes("4.120");
		RepaintManager.setCurrentManager(null);
		assertTrue(offEventThread.isEmpty());
	}

	@Test
	public void exitMenuQuits() {
		// Allows every permission but turns System.exit into an exception that carries the exit
		// status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Item 1 of the second icon's menu has to call System.exit(0).
			choose(tray.trayIcon2.getPopupMenu().getItem(1));
			fail("Exit did not quit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in every case, so later code can exit normally.
			System.setSecurityManager(null);
		}
	}
}
