/*
 * Points the provider prefixes back at their default addresses and sets localhost at stub's port
 * as the proxy. It then expects the thermometer to show 12,0 °C and the place search for Paris to
 * give two places. With auto-detect on, each new OpenWeatherMapWeatherProvider reads the system
 * proxy again: without one, USE_PROXY turns false; once http.proxyHost and http.proxyPort are set,
 * it turns true and the host and port are copied into the config.
 */
package de.valbefen.weather.provider;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.config.ConfigEntry;

import org.junit.jupiter.api.Test;

public class ProxyTest {

	@Test
	public void theServicesAddressesGoThroughTheProxy() throws Exception {
		prepare();
		Config config = Config.getInstance();
		// The port is taken from stub so that the proxy setting matches the port it listens on.
		String port = String.valueOf(stub.getAddress().getPort());
		// the services' real addresses, through the stand-in as proxy on this machine
		for (ConfigEntry<String> prefix : java.util.Arrays.asList(Constants.CONFIG_OSM_PREFIX, Constants.CONFIG_OSM_F_PREFIX,
				Constants.CONFIG_OSM_Q_PREFIX, Constants.CONFIG_YAHOO_PREFIX)) {
			config.setString(prefix, prefix.getDefaultValue());
		}
		// Auto-detect is off here, so the manual proxy values below are used as given.
		config.setString(Constants.PROXY_AUTO_DETECT, "false");
		config.setString(Constants.USE_PROXY, "true");
		config.setString(Constants.PROXY_URL, "localhost");
		config.setString(Constants.PROXY_PORT, port);
		start();
		waitFor("the stand-in's weather", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));
		assertEquals("[Paris, FR, Paris, US]", new OpenWeatherMapWeatherProvider().getPlaceList("Paris").toString());

		// detected: no system proxy turns the proxy off, the system's proxy is taken over
		config.setString(Constants.PROXY_AUTO_DETECT, "true");
		// Built only for its effect on the config; with no system proxy named, USE_PROXY must turn
		// false.
		new OpenWeatherMapWeatherProvider();
		assertFalse(config.getBool(Constants.USE_PROXY));
		// These are Java's standard http proxy properties, which ProxySelector.getDefault() reads;
		// they stay set for the rest of this JVM.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", port);
		new OpenWeatherMapWeatherProvider();
		assertTrue(config.getBool(Constants.USE_PROXY));
		assertEquals("localhost", config.getString(Constants.PROXY_URL));
		assertEquals(port, config.getString(Constants.PROXY_PORT));
	}
}
