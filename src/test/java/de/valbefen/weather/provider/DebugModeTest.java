/*
 * With DEBUG_MODE set to true, the provider submenu must list two entries. Refreshing through the
 * context menu, up to ten times and 1.5 s apart, must at some point show WeatherGURU's data, and
 * the forecast image URL must then end in wetter_<type>.png for the shown description.
 */
package de.valbefen.weather.provider;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;

import org.junit.jupiter.api.Test;

public class DebugModeTest {

	@Test
	public void debugModeShowsRandomWeatherToo() throws Exception {
		prepare();
		Config.getInstance().setString(Constants.DEBUG_MODE, "true");
		start();
		assertEquals(2, submenu("ContextMenuHandler_context_menu_provider").size());
		// the random provider comes after OpenWeatherMap; now and then it has no data, then the next round shows it
		for (int round = 0; round < 10 && !Constants.PROVIDER_NAMES.WeatherGURU.name().equals(shown().getProvider()); round++) {
			click(menuItem("ContextMenuHandler_context.menu.refresh"));
			Thread.sleep(1500);
		}
		assertEquals(Constants.PROVIDER_NAMES.WeatherGURU.name(), shown().getProvider());
		// The description is kept in a local variable so that the lambda compares against the
		// value shown at this moment.
		String type = shown().getDescription();
		waitFor("the random forecast image", () -> child(de.valbefen.weather.ui.ForecastImage.class).imageProperty().get().getUrl()
				.endsWith("/wetter_" + type + ".png"));
	}
}
