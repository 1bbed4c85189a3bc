/*
 * Runs one scenario against each LOGGER_TYPES value, chosen through LOG_OPTION. It logs two
 * Frankfurt observations an hour apart plus one for Bamberg, rejects a repeat, and reads back the
 * last item and ranges filtered by provider. A fresh LoggerHandler must then read the stored log
 * again. The run files are deleted before each type so that each starts empty, and the checks
 * after the loop rely on the files that the final pass leaves behind.
 */
package de.valbefen.weather.log;

import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.Constants;
import de.valbefen.weather.GadgetTestSupport;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

public class LoggerHandlerTest {

	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000L;
	// 14:10 in Frankfurt, an observation hour there, and an hour later
	private static final Date FRANKFURT_HOUR = new Date(1796908200000L);
	/**
	 * 1796908200000 + 3600000 = 1796911800000.
	 */
	private static final Date LATER = new Date(FRANKFURT_HOUR.getTime() + HOUR);

	@Test
	public void everyLogKeepsEachObservationOnceAndGivesItBack() throws Exception {
		GadgetTestSupport.prepare();
		for (LoggerHandler.LOGGER_TYPES type : LoggerHandler.LOGGER_TYPES.values()) {
			for (String name : GadgetTestSupport.RUN_FILES) {
				// The result of delete is ignored, so a file that does not exist yet is no error.
				new File(name).delete();
			}
			Config.getInstance().setString(Constants.LOG_OPTION, type.name());
			LoggerHandler logger = new LoggerHandler();

			assertTrue(logger.log(observation(14.5, FRANKFURT_HOUR)), type.name());
			// The same time and location a second time makes log return false.
			assertFalse(logger.log(observation(14.5, FRANKFURT_HOUR)), type + " logs an observation once");
			assertTrue(logger.log(observation(16, LATER)), type.name());
			// Bamberg shares LATER with Frankfurt's second observation but has another location,
			// so it counts as new.
			assertTrue(logger.log(observation(3, LATER, "Bamberg")), type.name());

			// Gives Frankfurt's latest entry, 16 at LATER, and not Bamberg's 3 at the same time.
			WeatherConditions last = logger.lastKnownItem("Frankfurt am Main");
			assertEquals(16, last.getTemperature(), type.name());
			assertEquals("Frankfurt am Main", last.getLocation(), type.name());
			assertTrue(last.isFilled(), type.name());

			// The range from seven days before up to LATER holds both Frankfurt observations,
			// oldest first; min 10 and max 18 are the fixed values from observation.
			List<WeatherConditions> week = logger.query("Frankfurt am Main", "OSM_ONLY", new Date(FRANKFURT_HOUR.getTime() - 7 * 24 * HOUR), LATER);
			assertEquals(2, week.size(), type.name());
			assertEquals(14.5, week.get(0).getTemperature(), type.name());
			assertEquals(10, week.get(0).getMinTemperature(), type.name());
			assertEquals(18, week.get(0).getMaxTemperature(), type.name());
			// A range from LATER to LATER still finds the observation at LATER, so both bounds are
			// inclusive.
			assertEquals(1, logger.query("Frankfurt am Main", "OSM_ONLY", LATER, LATER).size(), type.name());
			// Every observation was logged as OSM_ONLY, so a YAHOO_ONLY filter finds nothing.
			assertTrue(logger.query("Frankfurt am Main", "YAHOO_ONLY", FRANKFURT_HOUR, LATER).isEmpty(), type.name());
			// An unknown location gives an item whose location is "nodata", not null.
			assertEquals("nodata", logger.lastKnownItem("Paris").getLocation(), type.name());

			// a restart reads the log back, but for the volatile one
			WeatherConditions restored = new LoggerHandler().lastKnownItem("Frankfurt am Main");
			// VOL keeps its data only in the instance that logged it, so the new handler finds
			// nothing; the other types must restore description, pressure and wind direction.
			if (type == LoggerHandler.LOGGER_TYPES.VOL) {
				assertFalse(restored.isFilled());
			} else {
				assertEquals(16, restored.getTemperature(), type.name());
				assertEquals("regen", restored.getDescription(), type.name());
				assertEquals(1013, restored.getPressure(), type.name());
				restored.updateProperties();
				assertEquals("Süd", restored.qualWindDirectionProperty().get(), type.name());
			}
		}
		// ALL wrote every log; the text log holds one line an observation, Frankfurt's log only the observation hour
		assertEquals(3, Files.readAllLines(new File("log.txt").toPath()).size());
		// Of the three observations, only the one at FRANKFURT_HOUR ends up in Frankfurt_log.txt.
		List<String> frankfurtHours = Files.readAllLines(new File("Frankfurt_log.txt").toPath());
		assertEquals(1, frankfurtHours.size());
		// Either decimal separator is accepted, so the check holds whichever one the formatting
		// uses.
		assertTrue(frankfurtHours.get(0).contains("temperature=14,5") || frankfurtHours.get(0).contains("temperature=14.5"));
		assertTrue(new File("log.db").length() > 0);
	}

	private static WeatherConditions observation(double temperature, Date date) {
		return observation(temperature, date, "Frankfurt am Main");
	}

	/**
	 * Apart from temperature, date and location, all values are fixed: min 10, max 18, "regen",
	 * "Süd" at 200°, pressure 1013 and provider OSM_ONLY; the two extra dates lie 6 hours before
	 * and 3 hours after date.
	 */
	private static WeatherConditions observation(double temperature, Date date, String location) {
		return new WeatherConditions(temperature, 10, 18, 0, "regen", location, "Süd", 200, 5.1, 64, 1013, 90, date,
				new Date(date.getTime() - 6 * HOUR), new Date(date.getTime() + 3 * HOUR), "OSM_ONLY");
	}
}
