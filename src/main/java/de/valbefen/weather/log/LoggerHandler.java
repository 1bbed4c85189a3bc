/*
 * Front for the log backends chosen by the LOG_OPTION setting: TXT, SQL or VOL selects one logger,
 * and ALL selects all three. Writes go to every selected backend, while reads ask them in the
 * order TXT, SQL, VOL and stop at the first useful answer. Any other option value creates no
 * backend, so log returns true, query returns an empty list and the lookups return a new
 * WeatherConditions.
 */
package de.valbefen.weather.log;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoggerHandler {
	/**
	 * The option string is read once in the constructor. Only the loggers it selects are non-null,
	 * and each method tests the same string before touching one.
	 */
	String logOption = null;
	VolatileLogger volLog = null;
	TxtLogger txtLog = null;
	SQLLogger sqlLog = null;

	public enum LOGGER_TYPES {
		TXT, SQL, VOL, ALL
	}

	public LoggerHandler() {
		logOption = Config.getInstance().getString(Constants.LOG_OPTION);
		if (logOption.equals(LOGGER_TYPES.TXT.toString())) {
			txtLog = new TxtLogger();
		}
		if (logOption.equals(LOGGER_TYPES.SQL.toString())) {
			sqlLog = new SQLLogger();
		}
		if (logOption.equals(LOGGER_TYPES.VOL.toString())) {
			volLog = new VolatileLogger();
		}
		if (logOption.equals(LOGGER_TYPES.ALL.toString())) {
			txtLog = new TxtLogger();
			sqlLog = new SQLLogger();
			volLog = new VolatileLogger();
		}
	}

	public boolean log(WeatherConditions currentWeatherConditions) {
		// Starts true and is combined with each result using the non-short-circuit &=. Under ALL
		// every logger still writes even after one returns false; the order there is SQL,
		// volatile, then text.
		boolean success = true;
		if (logOption.equals(LOGGER_TYPES.VOL.toString())) {
			success &= volLog.log(currentWeatherConditions);
		}
		if (logOption.equals(LOGGER_TYPES.TXT.toString())) {
			success &= txtLog.log(currentWeatherConditions);
		}
		if (logOption.equals(LOGGER_TYPES.SQL.toString())) {
			success &= sqlLog.log(currentWeatherConditions);
		}
		if (logOption.equals(LOGGER_TYPES.ALL.toString())) {
			success &= sqlLog.log(currentWeatherConditions);
			success &= volLog.log(currentWeatherConditions);
			success &= txtLog.log(currentWeatherConditions);
		}
		return success;
	}

	public WeatherConditions lastKnownItem() {
		WeatherConditions result;

		if (logOption.equals(LOGGER_TYPES.TXT.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = txtLog.lastItem();
			if (result != null) {
				return result;
			}
		}
		if (logOption.equals(LOGGER_TYPES.SQL.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = sqlLog.lastItem();
			if (result != null) {
				return result;
			}
		}
		if (logOption.equals(LOGGER_TYPES.VOL.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = volLog.lastItem();
			if (result != null) {
				return result;
			}
		}
		// Falls back to an empty WeatherConditions instead of null when no selected logger has a
		// record.
		return new WeatherConditions();
	}

	/**
	 * @return weather conditions found in the given boundaries, an empty
	 *         list if there are none
	 */
	public List<WeatherConditions> query(String location, String provider,
	        Date startDate, Date endDate) {
		List<WeatherConditions> result = new ArrayList<WeatherConditions>();

		// Each later backend is asked only while the result is still empty. Under ALL, an empty
		// text result falls through to SQL and then to the volatile log.
		if ((logOption.equals(LOGGER_TYPES.TXT.toString()) || logOption
		        .equals(LOGGER_TYPES.ALL.toString()))
		        && result.isEmpty()) {
			result = txtLog.query(location, provider, startDate, endDate);
		}
		if ((logOption.equals(LOGGER_TYPES.SQL.toString()) || logOption
		        .equals(LOGGER_TYPES.ALL.toString())) && result.isEmpty()) {
			result = sqlLog.query(location, provider, startDate, endDate);
		}
		if ((logOption.equals(LOGGER_TYPES.VOL.toString()) || logOption
		        .equals(LOGGER_TYPES.ALL.toString())) && result.isEmpty()) {
			result = volLog.query(location, provider, startDate, endDate);
		}
		return result;
	}

	/**
	 * 
	 * @return last item existing in this log
	 */
	public WeatherConditions lastKnownItem(String location) {
		WeatherConditions result;

		if (logOption.equals(LOGGER_TYPES.TXT.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = txtLog.lastItem(location);
			if (result != null) {
				return result;
			}
		}
		if (logOption.equals(LOGGER_TYPES.SQL.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = sqlLog.lastItem(location);
			if (result != null) {
				return result;
			}
		}
		if (logOption.equals(LOGGER_TYPES.VOL.toString())
		        || logOption.equals(LOGGER_TYPES.ALL.toString())) {
			result = volLog.lastItem(location);
			if (result != null) {
				return result;
			}
		}
		return new WeatherConditions();
	}

}
