/*
 * Checks WeatherConditions on fixed input: OpenWeatherMap answers built from JSON by osm and
 * current, where only the weather id varies; the wind-direction sectors; and a Yahoo RSS feed
 * parsed with dom4j. Each case pairs an input with its expected German type or direction name, and
 * the assertion message names the failing input.
 */
package de.valbefen.weather.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.dom4j.io.SAXReader;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

public class WeatherConditionsTest {

	@Test
	public void openWeatherMapIdsGiveTheirWeatherType() throws Exception {
		// ids and types are parallel arrays, so entry i of one belongs to entry i of the other;
		// 211 and 902 both give "unwetter", while 803 gives "wolkig" and 804 gives "bedeckt".
		long[] ids = { 211, 313, 501, 601, 741, 800, 801, 802, 803, 804, 902 };
		String[] types = { "unwetter", "regen", "regen", "schnee", "nebel", "sonnig", "heiter", "wolkig", "wolkig", "bedeckt", "unwetter" };
		for (int i = 0; i < ids.length; i++) {
			WeatherConditions conditions = osm(ids[i]);
			assertEquals(types[i], conditions.getDescription(), "id " + ids[i]);
			assertTrue(conditions.isFilled());
		}
		// Kelvin to °C
		assertEquals(12.35, osm(800).getTemperature(), 0.001);
		// With null as the forecast there are no min and max temperatures, so isFilled must be
		// false.
		WeatherConditions withoutForecast = new WeatherConditions(new OSMApiAnswer(current(800), null));
		assertFalse(withoutForecast.isFilled());
	}

	@Test
	public void windDirectionsAreClassifiedBySector() {
		// The values probe sector edges: 22.4 is still Nord and 22.5 is Nordost, 337.4 is Nordwest
		// and 337.5 is Nord again. The sectors are 45° wide and centred on the compass points,
		// with the lower edge inclusive. 360 is outside the range and gives null.
		double[] degrees = { 0, 22.4, 22.5, 90, 157.5, 200, 247.5, 300, 337.4, 337.5, 359.9 };
		String[] names = { "Nord", "Nord", "Nordost", "Ost", "Süd", "Süd", "West", "Nordwest", "Nordwest", "Nord", "Nord" };
		for (int i = 0; i < degrees.length; i++) {
			assertEquals(names[i], WeatherConditions.getWindDirectionClassification(degrees[i]), degrees[i] + "°");
		}
		assertNull(WeatherConditions.getWindDirectionClassification(360));
	}

	@Test
	public void yahooFeedGivesTemperaturesTypeAndWind() throws Exception {
		String feed = "<rss xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>"
				+ "<yweather:location city=\"Bamberg\"/><yweather:wind direction=\"100\" speed=\"13\"/>"
				+ "<yweather:atmosphere humidity=\"71\" pressure=\"1016\"/><item>"
				+ "<yweather:condition code=\"32\" temp=\"12\" date=\"Thu, 10 Dec 2026 5:50 PM UTC\"/>"
				+ "<yweather:forecast low=\"8\" high=\"15\"/><yweather:forecast low=\"1\" high=\"2\"/></item></channel></rss>";
		WeatherConditions conditions = new WeatherConditions(new SAXReader().read(new StringReader(feed)));
		assertTrue(conditions.isFilled());
		assertEquals("sonnig", conditions.getDescription());
		// The first forecast (low 8, high 15) gives min and max; the second one (1, 2) is not
		// used.
		assertEquals(8, conditions.getMinTemperature());
		assertEquals(15, conditions.getMaxTemperature());
		assertEquals("Bamberg", conditions.getLocation());
		// The expected value equals the dt of 1796925000 seconds used for OpenWeatherMap, times
		// 1000 milliseconds.
		assertEquals(1796925000000L, conditions.getDate().getTime());
		// updateProperties must run before the property is read; a direction of 100° lies in the
		// Ost sector, 67.5° to 112.5°.
		conditions.updateProperties();
		assertEquals("Ost", conditions.qualWindDirectionProperty().get());
	}

	/**
	 * The forecast list holds min 280.0 K and max 290.0 K.
	 */
	private static WeatherConditions osm(long weatherId) throws Exception {
		return new WeatherConditions(new OSMApiAnswer(current(weatherId),
				(JSONObject) new JSONParser().parse("{\"list\":[{\"temp\":{\"min\":280.0,\"max\":290.0}}]}")));
	}

	/**
	 * The current temperature is 285.5 K, so the expected 12.35 °C is 285.5 − 273.15.
	 */
	private static JSONObject current(long weatherId) throws Exception {
		return (JSONObject) new JSONParser().parse("{\"name\":\"Bamberg\",\"main\":{\"temp\":285.5,\"humidity\":71,\"pressure\":1016},"
				+ "\"wind\":{\"speed\":3.6,\"deg\":90},\"weather\":[{\"id\":" + weatherId + "}],\"dt\":1796925000}");
	}
}
