/*
 * With YAHOO_ONLY, the thermometer and the shown data must match the London feed: 9, 6 and 11 °C,
 * "bedeckt", wind 30 and pressure 1004. The test then switches to ALL with a new text log and
 * waits for one line per provider, London from Yahoo and Bamberg from the other provider.
 */
package de.valbefen.weather.provider;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class YahooProviderTest {

	@Test
	public void yahooOnlyShowsTheFeedAndAllLogsBothProviders() throws Exception {
		prepare();
		Config.getInstance().setString(Constants.PROVIDER_OPTION, WeatherProviderHandler.YAHOO_ONLY);
		// Yahoo asks for the Yahoo location id of London, GB; geo.city stays Bamberg
		Config.getInstance().setString(Constants.CONFIG_GEO_CODE, "100105");
		start();
		// The temperature text uses a decimal comma and " °C", so 9 shows as "9,0 °C".
		waitFor("the feed's temperature", () -> "9,0 °C".equals(thermometer().currentTempTextProperty().get()));
		assertEquals("6,0 °C", thermometer().minTempTextProperty().get());
		assertEquals("11,0 °C", thermometer().maxTempTextProperty().get());
		assertEquals("London", shown().getLocation());
		assertEquals("bedeckt", shown().getDescription());
		assertEquals(30, shown().getWindSpeed());
		assertEquals(1004, shown().getPressure());

		Config.getInstance().setString(Constants.PROVIDER_OPTION, WeatherProviderHandler.ALL);
		// A separate log target, deleted first, keeps lines from earlier runs out of the count of
		// two.
		Config.getInstance().setString(Constants.LOG_TXT_TARGET, "all-log.txt");
		new File("all-log.txt").delete();
		new WeatherProviderHandler().start();
		File log = new File("all-log.txt");
		// The wait ends only once the file holds exactly two lines, one per provider.
		waitFor("both observations", () -> log.exists() && Files.readAllLines(log.toPath()).size() == 2);
		String logged = Files.readString(log.toPath());
		// The whole log is passed as the failure message so that a mismatch shows what was
		// written.
		assertTrue(logged.contains("description=bedeckt location=London"), logged);
		assertTrue(logged.contains("description=wolkig location=Bamberg"), logged);
	}
}
