/*
 * Starts the gadget against the stub weather service and checks that the configured city's current
 * conditions reach the thermometer, the wind rose, the forecast image and the data-origin label.
 * It then edits the stub's data file and uses the context menu's Refresh to check that the new
 * values appear without a restart.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.ui.DataOriginLocation;
import de.valbefen.weather.ui.ForecastImage;
import de.valbefen.weather.ui.Windrose;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.junit.jupiter.api.Test;

public class CurrentWeatherTest {

	@Test
	public void showsTheConfiguredCityAndRefreshes() throws Exception {
		prepare();
		start();

		// The weather arrives asynchronously, so the test polls for the current value; once it is
		// there, the min and max texts are read without waiting.
		waitFor("the current temperature", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));
		assertEquals("8,0 °C", thermometer().minTempTextProperty().get());
		assertEquals("15,0 °C", thermometer().maxTempTextProperty().get());

		WeatherConditions shown = shown();
		assertEquals("Bamberg", shown.getLocation());
		assertEquals(240, shown.getWindDir());
		assertEquals("Südwest", shown.qualWindDirectionProperty().get());
		assertEquals("wolkig", shown.getDescription());

		// The needle's rotation is the wind direction plus a half turn, 240 + 180 = 420, compared
		// as it is and not reduced to 60.
		waitFor("the needle turned to the wind", () -> needle().getRotate() == 240 + 180);
		waitFor("the forecast image", () -> child(ForecastImage.class).imageProperty().get().getUrl().endsWith("/wetter_wolkig.png"));
		waitFor("the data-origin label", () -> texts(child(DataOriginLocation.class)).contains("Bamberg"));

		// Bamberg gets warmer and rainy: Refresh shows it at once
		setCityValue("2952984", 3, "291.15");
		setCityValue("2952984", 10, "501");
		click(menuItem("ContextMenuHandler_context.menu.refresh"));
		waitFor("the refreshed temperature", () -> "18,0 °C".equals(thermometer().currentTempTextProperty().get()));
		waitFor("the refreshed forecast image", () -> child(ForecastImage.class).imageProperty().get().getUrl().endsWith("/wetter_regen.png"));
	}

	/**
	 * Finds the needle by position: the third child of the wind rose's first child, so any change
	 * in the wind rose's node order breaks this lookup.
	 */
	private static Node needle() {
		Parent rose = (Parent) child(Windrose.class).getChildrenUnmodifiable().get(0);
		return rose.getChildrenUnmodifiable().get(2);
	}
}
