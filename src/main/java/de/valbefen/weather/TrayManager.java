/*
 * Puts a system tray icon in place with a three-item popup menu. The AWT listeners pass each
 * action to the JavaFX thread through Platform.runLater, because stage and scene calls belong on
 * that thread. The menu items are kept in static fields so that loadTrayMenuItemTexts can relabel
 * them after a language change. Until initializeTray has built them, or when no tray is supported,
 * relabeling does nothing.
 */
package de.valbefen.weather;

import de.valbefen.weather.utils.ResourceHelper;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.application.Platform;
import javafx.stage.Stage;

public class TrayManager {

	/**
	 * The icon path comes from ResourceHelper with no prefix and is loaded through the AWT Toolkit
	 * when the class initialises.
	 */
	private static final String ICONFILENAME = ResourceHelper.getImageResourceString("roseTray.png", ResourceHelper.RESPREFIX.NOPREFIX);
	private static final Image ICON = Toolkit.getDefaultToolkit().getImage(ICONFILENAME);

	private static SystemTray tray;
	private static MenuItem itemResetPositions;
	private static MenuItem itemShow;
	private static MenuItem itemExit;

	public static void initializeTray(final Stage stage, final WeatherControl weatherControl) {

		if (SystemTray.isSupported()) {
			tray = SystemTray.getSystemTray();

			PopupMenu menu = new PopupMenu();
			itemResetPositions = new MenuItem(Messages.get("WeatherGadgetStarter_tray_reset_positions"));
			itemShow = new MenuItem(Messages.get("WeatherGadgetStarter_tray_show_hide"));
			itemExit = new MenuItem(Messages.get("WeatherGadgetStarter_tray_exit"));

			menu.add(itemResetPositions);
			menu.add(itemShow);
			menu.add(itemExit);

			// PROGRAM_NAME becomes the icon's tooltip.
			TrayIcon icon = new TrayIcon(ICON, Constants.PROGRAM_NAME, menu);
			ActionListener exitListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							weatherControl.finishProgram();
						}
					});
				}
			};
			ActionListener resetListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							weatherControl.resetAllWidgetPositions();
						}
					});
				}
			};
			
			ActionListener showListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							// Whether the window is hidden or shown depends on its state at the
							// moment of the click, so one listener serves as a toggle.
							if (stage.isShowing()) {
								stage.hide();
							} else {
								stage.show();
							}
						}
					});

				}
			};

			// The icon's own action event, which the platform fires on activation, and the
			// show/hide item share the same toggle listener.
			icon.addActionListener(showListener);
			itemExit.addActionListener(exitListener);
			itemShow.addActionListener(showListener);
			itemResetPositions.addActionListener(resetListener);

			// A failure to add the icon is only printed, and the program keeps running without a
			// tray icon.
			try {
				tray.add(icon);
			} catch (Exception e) {
				System.err.println("Can't add to tray");
			}
		} else {
			System.err.println("Tray unavailable");
		}
	}

	public static void reloadTrayMenu() {
		if(SystemTray.isSupported()){
			loadTrayMenuItemTexts();
		}
	}

	public static void loadTrayMenuItemTexts() {
		// The items stay null until initializeTray has run on a platform with tray support.
		// Checking one item is enough, because all three are created together.
		if(itemResetPositions!=null){
			itemResetPositions.setLabel(Messages.get("WeatherGadgetStarter_tray_reset_positions"));
			itemShow.setLabel(Messages.get("WeatherGadgetStarter_tray_show_hide"));
			itemExit.setLabel(Messages.get("WeatherGadgetStarter_tray_exit"));
		}
	}
}
