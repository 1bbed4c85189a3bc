/*
 * Checks that the gadget falls back to logged conditions. It logs two eight-hour-old observations,
 * stops the stub service and starts the gadget, which must show Bamberg's logged values with an
 * outdated note. It then opens and closes the all-values dialog and switches to a favourite with
 * nothing logged to see the no-data state. Last, it points the weather and forecast prefixes at a
 * socket that never answers and expects the gadget to fall back to London's logged values.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.log.LoggerHandler;
import de.valbefen.weather.ui.AllValuesDialog;
import de.valbefen.weather.ui.Location;
import de.valbefen.weather.ui.WeatherGadgetEvent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class OfflineAndAllValuesTest {

	@Test
	public void showsTheLastLoggedConditionsWhenTheServiceIsDown() throws Exception {
		prepare();
		// The entries are logged before start, so they are already there when the gadget's
		// requests fail.
		Date eightHoursAgo = new Date(System.currentTimeMillis() - 8 * 60 * 60 * 1000L);
		new LoggerHandler().log(new WeatherConditions(7, 2, 9, 0, "nebel", "Bamberg", "Nord", 10, 1.2, 90, 1021, 100, eightHoursAgo,
				eightHoursAgo, eightHoursAgo, "OSM_ONLY"));
		new LoggerHandler().log(new WeatherConditions(5, 3, 6, 0, "regen", "London", "West", 270, 8, 88, 1004, 100, eightHoursAgo,
				eightHoursAgo, eightHoursAgo, "OSM_ONLY"));
		// stop(0) shuts the server down without delay, so the gadget's requests to it fail from
		// the start.
		stub.stop(0);

		start();
		waitFor("the logged temperature", () -> "7,0 °C".equals(thermometer().currentTempTextProperty().get()));
		assertEquals("nebel", shown().getDescription());
		waitFor("the outdated note", () -> texts(child(Location.class)).stream().anyMatch(text -> text.startsWith(Messages.get("Location_last_data"))));
		assertTrue(fx(() -> stage.isShowing()));

		// all values of the logged conditions, and closed again
		click(menuItem("ContextMenuHandler_context_menu_all_values"));
		AllValuesDialog dialog = child(AllValuesDialog.class);
		assertTrue(texts(dialog).contains("Bamberg"));
		assertTrue(texts(dialog).contains("Nord"));
		assertTrue(texts(dialog).contains("1021.0"));
		// The same menu item closes the dialog again.
		click(menuItem("ContextMenuHandler_context_menu_all_values"));
		assertNull(child(AllValuesDialog.class));

		// a favourite with no logged conditions: no data, the no-data image and all values of no data
		fx(() -> {
			control.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.FAVORITE, new Place("Paris", "Paris", "FR", "2988507")));
			return null;
		});
		// Paris has no logged entry and the service is down, so the thermometer must show its
		// no-data text.
		waitFor("no data", () -> "- ? -".equals(thermometer().currentTempTextProperty().get()));
		assertEquals("nodata", shown().weatherDescriptionProperty().getValue());
		click(menuItem("ContextMenuHandler_context_menu_all_values"));
		dialog = child(AllValuesDialog.class);
		assertTrue(texts(dialog).contains("nodata"));
		assertTrue(texts(dialog).contains("-3200.0"));

		// a service that takes the request and never answers: the gadget gives up on it and shows the log
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			String address = "http://localhost:" + silent.getLocalPort();
			Config.getInstance().setString(Constants.CONFIG_OSM_PREFIX, address + "/data/2.5/weather?lang=de&id=");
			Config.getInstance().setString(Constants.CONFIG_OSM_F_PREFIX, address + "/data/2.5/forecast/daily?id=");
			fx(() -> {
				control.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.FAVORITE, new Place("London", "London", "GB", "2643743")));
				return null;
			});
			// The sleep plus waitFor's own 20 s give the gadget up to 40 s to give up on the
			// silent request before the logged 5,0 °C must show.
			Thread.sleep(20000);
			waitFor("the logged London", () -> "5,0 °C".equals(thermometer().currentTempTextProperty().get()));
		}
	}
}
