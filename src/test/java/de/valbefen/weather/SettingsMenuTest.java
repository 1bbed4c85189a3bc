/*
 * Exercises the context menu's settings on one gadget, started once in startGadget. The tests run
 * in the order of their Order values and build on each other. Opacity 40 %, the small scale, the
 * hidden wind rose, German and the reset stage position are what saveSettingsAndRestart expects to
 * find after it saves and starts again. Reordering the tests or running one alone changes what the
 * later ones see.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.Windrose;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The context menu's settings, one test each, on one gadget; the last one saves and restarts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SettingsMenuTest {

	/**
	 * BeforeAll runs this static method once for the class, so every test works on the same stage
	 * and control.
	 */
	@BeforeAll
	public static void startGadget() throws Exception {
		prepare();
		start();
		waitFor("the weather", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));
	}

	@Test
	@Order(1)
	public void opacity() throws Exception {
		// The 40% entry must change both the live node and the preference that a save writes out;
		// 0.4 is checked again after the restart.
		click(find(submenu("ContextMenuHandler_context_menu_opacity"), "40%"));
		assertEquals(0.4, control.getOpacity(), 0.001);
		assertEquals(0.4, GuiPreferences.getInstance().getOpacity(), 0.001);
	}

	@Test
	@Order(2)
	public void scale() throws Exception {
		click(menuItem("ContextMenuHandler_context_menu_scale_small"));
		assertEquals(0.7, control.getScaleX());
		assertEquals(0.7, control.getScaleY());
		assertEquals(0.7, GuiPreferences.getInstance().getScale());
	}

	@Test
	@Order(3)
	public void visibleWidgets() throws Exception {
		// The submenu is read after a right click on the gadget, the way a user reaches it.
		rightClick();
		MenuItem[] items = submenu("VisibleWidgetsMenu_title").toArray(new MenuItem[0]);
		// The array is taken once and holds the same five items through all the clicks below, one
		// per widget StartTest lists.
		assertEquals(5, items.length);
		click(find(submenu("VisibleWidgetsMenu_title"), Messages.get("Widget_windrose")));
		waitFor("the wind rose to go", () -> !child(Windrose.class).isVisible());
		// Hides each still-selected widget except the last item's; the wind rose is already off
		// and is skipped. With one widget left, its item must be disabled.
		for (int i = 0; i < items.length - 1; i++) {
			if (((RadioMenuItem) items[i]).isSelected()) {
				click(items[i]);
			}
		}
		// the last visible one can't be hidden
		assertTrue(items[items.length - 1].isDisable());
		// Turns the first four back on except the wind rose; each was deselected above, so a click
		// toggles it on, and the last item must then be enabled again.
		for (int i = 0; i < items.length - 1; i++) {
			if (!items[i].getText().equals(Messages.get("Widget_windrose"))) {
				click(items[i]);
			}
		}
		assertFalse(items[items.length - 1].isDisable());
		waitFor("the others back", () -> thermometer().isVisible() && !child(Windrose.class).isVisible());

		// hidden and shown again by the widget itself
		fx(() -> {
			// setVisibility called on the widget itself, not through the menu, must also hide and
			// show it.
			thermometer().setVisibility(false);
			return null;
		});
		waitFor("the thermometer to go", () -> !thermometer().isVisible());
		fx(() -> {
			thermometer().setVisibility(true);
			return null;
		});
		waitFor("the thermometer back", () -> thermometer().isVisible());
	}

	@Test
	@Order(4)
	public void language() throws Exception {
		// After the switch Messages.get returns German texts, so menuItem finds the rebuilt items
		// by their new labels; the locale is also stored in GuiPreferences for the restart.
		click(find(submenu("ContextMenuHandler_context_menu_lanuage"), Messages.getLanguageForKey("de")));
		assertEquals("de", Messages.getCurrentLocale());
		assertEquals("Aktualisieren", menuItem("ContextMenuHandler_context.menu.refresh").getText());
		assertTrue(texts(thermometer()).contains("Aktuell"));
		assertEquals("de", GuiPreferences.getInstance().getLocale());
	}

	@Test
	@Order(5)
	public void movingTheWindowAndAWidget() throws Exception {
		Node container = container();
		double stageX = stage.getX();
		double stageY = stage.getY();
		// A plain drag on the container moves the whole stage: from 500,500 to 550,530 is +50 in x
		// and +30 in y, and the new x is kept in the preferences.
		mouse(container, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 500, 500, false);
		mouse(container, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 550, 530, false);
		assertEquals(stageX + 50, stage.getX(), 0.5);
		assertEquals(stageY + 30, stage.getY(), 0.5);
		assertEquals(stage.getX(), GuiPreferences.getInstance().getStagePosition().getX(), 0.5);

		Node border = control.getChildren().get(0);
		double thermometerX = thermometer().getTranslateX();
		// With control held, the drag from 100 to 140 moves only the thermometer, by +40 in
		// translate x, and the stage stays where the first drag put it; the border, the control's
		// first child, shows during the drag and hides on release.
		mouse(thermometer(), MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 100, 200, true);
		mouse(thermometer(), MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 140, 200, true);
		assertEquals(thermometerX + 40, thermometer().getTranslateX(), 0.5);
		assertEquals(stageX + 50, stage.getX(), 0.5);
		assertTrue(border.isVisible());
		mouse(thermometer(), MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 140, 200, true);
		assertFalse(border.isVisible());
	}

	@Test
	@Order(6)
	public void sendToBackAndWebsite() throws Exception {
		click(menuItem("ContextMenuHandler_context.menu.send_to_back"));
		// sentToBack is set by the Stage subclass that GadgetTestSupport.start creates, whose
		// toBack override records the call.
		assertTrue(sentToBack);
		// opens the browser where the desktop can; no exception where it can't
		click(menuItem("ContextMenuHandler_context_menu_website"));
		assertTrue(fx(() -> stage.isShowing()));
	}

	@Test
	@Order(7)
	public void resetPositions() throws Exception {
		// The moved position is put back after the reset so the thermometer is off its default
		// again for the last test.
		double movedX = thermometer().getTranslateX();
		click(menuItem("ContextMenuHandler_context_menu_reset_positions"));
		assertEquals(thermometer().getDefaultPosition2D().getX(), thermometer().getTranslateX());
		// Resetting also puts the stage at 0,0, which the restart in the last test must keep.
		assertEquals(0, stage.getX());
		assertEquals(0, stage.getY());
		fx(() -> {
			thermometer().setTranslateX(movedX);
			return null;
		});
	}

	@Test
	@Order(8)
	public void saveSettingsAndRestart() throws Exception {
		// one widget left visible
		rightClick();
		List<MenuItem> items = submenu("VisibleWidgetsMenu_title");
		// Deselects each selected item except the last, leaving one widget visible before the
		// save.
		for (int i = 0; i < items.size() - 1; i++) {
			if (((RadioMenuItem) items.get(i)).isSelected()) {
				click(items.get(i));
			}
		}
		click(menuItem("ContextMenuHandler_context_menu_save_settings"));
		// After saving, the settings file must hold the weather service prefix key.
		assertTrue(Files.readString(new File("config.properties").toPath()).contains("prefix.osm="));
		// moved again after a first save, saved again
		double movedX = thermometer().getTranslateX() + 10;
		fx(() -> {
			thermometer().setTranslateX(movedX);
			return null;
		});
		click(menuItem("ContextMenuHandler_context_menu_save_settings"));

		// start() builds a new stage and gadget from the saved files in this same JVM, so the
		// checks below read restored values.
		start();
		assertEquals(0.4, control.getOpacity(), 0.001);
		assertEquals(0.7, control.getScaleX());
		assertEquals("de", GuiPreferences.getInstance().getLocale());
		assertFalse(child(Windrose.class).isVisible());
		assertEquals(movedX, thermometer().getTranslateX());
		assertEquals(0, stage.getX());
		assertTrue(((RadioMenuItem) find(submenu("ContextMenuHandler_context_menu_opacity"), "40%")).isSelected());
		assertTrue(((RadioMenuItem) menuItem("ContextMenuHandler_context_menu_scale_small")).isSelected());
		// which can't be hidden after the restart either
		rightClick();
		// The new menu is indexed with the old menu's count, so both must list the widgets in the
		// same order.
		MenuItem last = submenu("VisibleWidgetsMenu_title").get(items.size() - 1);
		assertTrue(((RadioMenuItem) last).isSelected());
		assertTrue(last.isDisable());
	}
}
