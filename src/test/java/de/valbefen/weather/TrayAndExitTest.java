/*
 * Tests the two ways the gadget ends, the context-menu close and the tray's exit item. Each ends
 * with runChild, whose result must be 0, and then assertSavedOnExit checks that config.properties
 * holds the thermometer at x 77. The tray test needs a tray host: startTrayHost launches trayer or
 * skips the test, and stopTrayHost removes the icons and kills trayer after all tests. In between,
 * the tray test drives show/hide, reset positions and the language switch in this JVM, using
 * prepare and start from GadgetTestSupport.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.preferences.GuiPreferenceStore;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.IWeatherWidget;

import java.awt.SystemTray;
import java.io.File;

import javafx.beans.property.SimpleBooleanProperty;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

public class TrayAndExitTest {

	/**
	 * Stays null when the tray test is skipped or never started, which stopTrayHost checks before
	 * touching the tray.
	 */
	private static Process trayer;

	@Test
	public void closeFromTheMenuSavesAndEndsWithStatusZero() throws Exception {
		assertEquals(0, runChild("close"));
		assertSavedOnExit();
	}

	@Test
	public void trayShowsAndHidesResetsAndExits() throws Exception {
		startTrayHost();
		prepare();
		start();
		assertTrue(SystemTray.isSupported());
		// start must have put exactly one icon into the tray, the gadget's own.
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);

		// Show/Hide hides the window, the program keeps running, and shows it again
		trayItem("WeatherGadgetStarter_tray_show_hide").getActionListeners()[0].actionPerformed(null);
		waitFor("the window hidden", () -> !stage.isShowing());
		// The provider handler thread stays alive, which shows that hiding the window does not end
		// the program.
		assertTrue(control.weatherProviderHandler.isAlive());
		trayItem("WeatherGadgetStarter_tray_show_hide").getActionListeners()[0].actionPerformed(null);
		waitFor("the window shown", () -> stage.isShowing());

		// The thermometer is moved off its default to x 90 on the FX thread so that the reset has
		// something to undo; the lambda returns null because fx takes a callable that gives a
		// value.
		fx(() -> {
			thermometer().setTranslateX(90);
			return null;
		});
		trayItem("WeatherGadgetStarter_tray_reset_positions").getActionListeners()[0].actionPerformed(null);
		// Compares with the widget's own default position, not a literal, so the check follows
		// whatever that default is.
		waitFor("the default positions", () -> thermometer().getTranslateX() == thermometer().getDefaultPosition2D().getX());

		// the tray follows the language
		click(find(submenu("ContextMenuHandler_context_menu_lanuage"), Messages.getLanguageForKey("de")));
		// After switching to German the exit item reads "Beenden", so the tray labels change along
		// with the context menu.
		assertEquals("Beenden", trayItem("WeatherGadgetStarter_tray_exit").getLabel());

		assertEquals(0, runChild("tray"));
		assertSavedOnExit();
	}

	/**
	 * Reloads the stored preferences and expects x 77 for the widget id "thermometer". The
	 * anonymous widget supplies only that id, and its other members return null.
	 */
	private static void assertSavedOnExit() {
		assertTrue(new File("config.properties").exists());
		GuiPreferenceStore.loadPreferences();
		IWeatherWidget thermometer = new IWeatherWidget() {
			public String getWidgetId() {
				return "thermometer";
			}

			public TranslatePosition2D getDefaultPosition2D() {
				return null;
			}

			public SimpleBooleanProperty widgetVisibilityProperty() {
				return null;
			}
		};
		assertEquals(77, GuiPreferences.getInstance().getWidgetPosition(thermometer).getX());
	}

	private static void startTrayHost() throws Exception {
		// Only the fixed path /usr/bin/trayer is checked; without it, assumeTrue ends the test as
		// skipped, not failed.
		boolean installed = new File("/usr/bin/trayer").canExecute();
		assumeTrue(installed, "trayer, the tray host, is not installed");
		trayer = new ProcessBuilder("trayer").inheritIO().start();
		// The 1.5 s pause gives trayer time to come up before start looks for a system tray.
		Thread.sleep(1500);
	}

	/**
	 * Runs once after all tests; the icons are removed from the tray before the host process is
	 * destroyed.
	 */
	@AfterAll
	public static void stopTrayHost() {
		if (trayer != null) {
			for (java.awt.TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
				SystemTray.getSystemTray().remove(icon);
			}
			trayer.destroy();
		}
	}
}
