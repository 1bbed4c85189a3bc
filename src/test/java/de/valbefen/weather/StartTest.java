/*
 * Starts the gadget once and checks its shape: a showing transparent stage whose control is the
 * one registered in Config, five widgets in a fixed order, the thermometer's localized caption,
 * the presence of each listed context-menu item and, for the second group of items, an icon image
 * that loaded.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.ui.IWeatherWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.Test;

public class StartTest {

	@Test
	public void startsWithItsWidgetsAndContextMenu() throws Exception {
		prepare();
		start();

		assertTrue(fx(() -> stage.isShowing()));
		assertEquals(StageStyle.TRANSPARENT, stage.getStyle());
		assertSame(control, Config.getInstance().getWeatherControl());

		List<String> widgetIds = new ArrayList<String>();
		// The ids come in the container's widget order, so comparing the lists also fixes that
		// order.
		for (IWeatherWidget widget : container().getWidgets()) {
			widgetIds.add(widget.getWidgetId());
		}
		assertEquals(Arrays.asList("imageView", "windrose", "location", "thermometer", "dataOriginLocation"), widgetIds);
		assertTrue(texts(thermometer()).contains(Messages.get("Thermometer_current")));

		for (String key : new String[] { "ContextMenuHandler_context_menu_provider", "ContextMenuHandler_context.menu.send_to_back",
				"ContextMenuHandler_context_menu_opacity", "ContextMenuHandler_context_menu_reset_positions",
				"ContextMenuHandler_context_menu_website", "ContextMenuHandler_context_menu_scale",
				"ContextMenuHandler_context_menu_all_values", "ContextMenuHandler_context_menu_statistics" }) {
			assertNotNull(menuItem(key), key);
		}
		for (String key : new String[] { "ContextMenuHandler_context_menu_favorites", "ContextMenuHandler_context_menu_location",
				"ContextMenuHandler_context.menu.refresh", "VisibleWidgetsMenu_title", "ContextMenuHandler_context_menu_lanuage",
				"ContextMenuHandler_context_menu_save_settings", "ContextMenuHandler_context_menu_close_gadget" }) {
			// Each of these items must have an ImageView as its graphic, as any other graphic
			// fails the cast; isError is true when the icon image did not load.
			MenuItem item = menuItem(key);
			assertFalse(((ImageView) item.getGraphic()).getImage().isError(), "icon of " + key);
		}
	}
}
