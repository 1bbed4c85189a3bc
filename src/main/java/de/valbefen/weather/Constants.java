/*
 * Holds the gadget's shared constants: provider and weather-type enums, a few fixed program
 * values, and typed ConfigEntry objects that each pair a property key with its default value.
 * Classes implement the interface, as WeatherControl does, to use these names without qualifying
 * them.
 */
package de.valbefen.weather;

import de.valbefen.weather.config.ConfigEntry;
import de.valbefen.weather.log.LoggerHandler;

public interface Constants {

	/**
	 * The name() strings of these constants serve as default config values (PROVIDER_OPTION,
	 * LOG_DEFAULT_PROVIDER), so renaming a constant changes what those defaults hold.
	 */
	public enum PROVIDER_NAMES {
		WeatherGURU, Yahoo, OSM_ONLY
	}

	public enum WEATHER_TYPE {
		HEITER, SONNIG, WOLKIG, BEDECKT, NEBEL, SCHNEE, REGEN, UNWETTER, NODATA
	};

	public static final String PROGRAM_NAME = "Weather Gadget";
	public static final String PROGRAM_WEBSITE = "http://www.weather-gadget.example/p/blog-page.html";
	/**
	 * In milliseconds: 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	public static final int MIN_SLEEP_TIME = 5 * 60 * 1000;
	/**
	 * The default interval is 10 * 60 * 1000 = 600000 ms, ten minutes, which is twice
	 * MIN_SLEEP_TIME.
	 */
	public static final ConfigEntry<Integer> CONFIG_SLEEP_TIME = new ConfigEntry<Integer>("sleep.time", 10 * 60 * 1000);
	/**
	 * Unlike the sleep times, this value is in minutes: 6 * 60 = 360 minutes, or six hours.
	 */
	public static final ConfigEntry<Integer> CONFIG_DATA_OUTDATED_AFTER_MINUTES = new ConfigEntry<Integer>("data.outdated.min", 6 * 60);
	public static final ConfigEntry<String> PROVIDER_OPTION = new ConfigEntry<String>("provider.option", PROVIDER_NAMES.OSM_ONLY.name());
	
	public static final ConfigEntry<String> CONFIG_YAHOO_NAME = new ConfigEntry<String>("file.yahoo", "yahoo.xml");
	/**
	 * The prefix ends in a query parameter with no value, so any value joined to it must come
	 * straight after the final equals sign.
	 */
	public static final ConfigEntry<String> CONFIG_YAHOO_PREFIX = new ConfigEntry<String>("prefix.yahoo",
			"http://weather.yahooapis.com/forecastrss?u=c&w=");
	public static final ConfigEntry<String> CONFIG_GEO_CODE = new ConfigEntry<String>("geo.code", "636766");
	
	public static final ConfigEntry<String> CONFIG_OSM_NAME = new ConfigEntry<String>("file.osm", "osm.json");
	public static final ConfigEntry<String> CONFIG_OSM_Q_FILE = new ConfigEntry<String>("file.osm.query", "osmQuery.json");
	/**
	 * The OSM prefixes likewise each end in an open parameter, and the query prefix takes a place
	 * name where the other two take an id.
	 */
	public static final ConfigEntry<String> CONFIG_OSM_PREFIX = new ConfigEntry<String>("prefix.osm",
			"http://api.openweathermap.org/data/2.5/weather?lang=de&id=");
	public static final ConfigEntry<String> CONFIG_OSM_Q_PREFIX = new ConfigEntry<String>("prefix.osm.query", "http://api.openweathermap.org/data/2.5/find?type=like&q=");
	public static final ConfigEntry<String> CONFIG_OSM_F_PREFIX = new ConfigEntry<String>("prefix.osm.forecast", "http://api.openweathermap.org/data/2.5/forecast/daily?id=");
	public static final ConfigEntry<String> CONFIG_GEO_CITY = new ConfigEntry<String>("geo.city", "Bamberg");
	public static final ConfigEntry<String> CONFIG_GEO_ID = new ConfigEntry<String>("geo.id", "2952984");

	public static final ConfigEntry<Boolean> DEBUG_MODE = new ConfigEntry<Boolean>("debug", false);
	public static final ConfigEntry<Boolean> LOG_MODE = new ConfigEntry<Boolean>("log.mode", true);
	/**
	 * The logger type is stored as a string built from the LoggerHandler enum, so it must match
	 * one of that enum's names.
	 */
	public static final ConfigEntry<String> LOG_OPTION = new ConfigEntry<String>("log.option", LoggerHandler.LOGGER_TYPES.TXT.toString());
	public static final ConfigEntry<String> LOG_TXT_TARGET = new ConfigEntry<String>("log.txt.path", "log.txt");
	public static final ConfigEntry<String> LOG_SQL_TARGET = new ConfigEntry<String>("log.sql.path", "log.db");
	public static final ConfigEntry<String> LOG_DEFAULT_PROVIDER = new ConfigEntry<String>("log.provider", PROVIDER_NAMES.WeatherGURU.toString());
	
	/**
	 * A comma-separated list of language codes, held as a single string.
	 */
	public static final ConfigEntry<String> CONFIG_LANGUAGES = new ConfigEntry<String>("languages", "de,en");
	public static final ConfigEntry<Boolean> USE_PROXY = new ConfigEntry<Boolean>("http.use.proxy", false);
	public static final ConfigEntry<Boolean> PROXY_AUTO_DETECT = new ConfigEntry<Boolean>("http.autodetect.proxy", true);
	public static final ConfigEntry<String> PROXY_URL = new ConfigEntry<String>("http.url.proxy", "10.0.0.2");
	public static final ConfigEntry<String> PROXY_PORT = new ConfigEntry<String>("http.port.proxy", "8080");
	
	/**
	 * In whole degrees Celsius this is absolute zero, which lies below any real reading.
	 */
	public static final int MINIMUM_TEMP_DEF = -273 ;
	
}
