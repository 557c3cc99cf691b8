/*
 * Shows two system tray icons with one shared image, each with its own Config and Exit popup, then
 * starts a TrayUpdate thread that keeps redrawing both. Clicks from either icon come to this
 * object's actionPerformed, which tells them apart only by action command.
 */
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class Tray implements ActionListener {
	
	String code;
	TrayIcon trayIcon1;
	TrayIcon trayIcon2;
	SystemTray tray1;
	SystemTray tray2;
	public static Thread startThread;
	
	public Tray() throws Exception {
		// With no system tray the constructor returns early, so no icons are added and no update
		// thread starts.
		if(!SystemTray.isSupported()) {
			System.out.println("System Tray is not supported");
			return;
		}
		MenuItem exitItem1 = new MenuItem("Exit");
		MenuItem configItem1 = new MenuItem("Config");
		exitItem1.addActionListener(this);
		configItem1.addActionListener(this);
		exitItem1.setActionCommand("Exit");
		configItem1.setActionCommand("Config");
		
		// A second set of items is needed because an AWT menu item can belong to only one popup
		// menu at a time.
		MenuItem exitItem2 = new MenuItem("Exit");
		MenuItem configItem2 = new MenuItem("Config");
		exitItem2.addActionListener(this);
		configItem2.addActionListener(this);
		exitItem2.setActionCommand("Exit");
		configItem2.setActionCommand("Config");
		
		PopupMenu popupMenu1 = new PopupMenu();
		PopupMenu popupMenu2 = new PopupMenu();
		
		popupMenu1.add(configItem1);
		popupMenu1.add(exitItem1);
		
		popupMenu2.add(configItem2);
		popupMenu2.add(exitItem2);
		
		String currentDir = System.getProperty("user.dir");
		// The path is the working directory plus backslash separators; this image only shows until
		// the update thread replaces it.
		Image image = new ImageIcon(currentDir + "\\src\\bg.png").getImage();
		trayIcon1 = new TrayIcon(image,null,popupMenu1);
		trayIcon1.setImageAutoSize(true);
		tray1 = SystemTray.getSystemTray();
		tray1.add(trayIcon1);
		trayIcon2 = new TrayIcon(image,null,popupMenu2);
		trayIcon2.setImageAutoSize(true);
		tray2 = SystemTray.getSystemTray();
		tray2.add(trayIcon2);
		// Called last, so the update thread gets icons that are already in the tray.
		startStock();	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if(action.equals("Exit")) {
			System.exit(0);
		} 
		if(action.equals("Config")) {
			ConfigGui config = new ConfigGui();
			config.setVisible(true);
		} 
	}
	
	public void startStock() throws Exception {
		startThread = new Thread(new TrayUpdate(trayIcon1, trayIcon2));
		startThread.start();
	}
	
	public static void main(String[] args) throws Exception {
		new Tray();
	}
}
