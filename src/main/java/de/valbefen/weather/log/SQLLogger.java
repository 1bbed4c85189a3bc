/*
 * Stores weather records in an SQLite database file whose path comes from the LOG_SQL_TARGET
 * setting. The constructor loads the SQLite JDBC driver and creates the weather_condition table if
 * it is absent. Every later method opens its own connection, runs one statement and closes it
 * again. Timestamps are written and read as text in the pattern yy-MM-dd HH:mm:ss, so equality,
 * range and ordering all work on those strings. SQL and parse errors are printed and turned into
 * false, null or an empty list rather than thrown.
 */
package de.valbefen.weather.log;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLLogger implements Logger {
	private static final String WEATHER_CONDITION_TABLE = "weather_condition";

	/**
	 * Read from the configuration when the instance is created, before the constructor body runs.
	 */
	private String path = Config.getInstance().getString(Constants.LOG_SQL_TARGET);

	public SQLLogger() {
		// If the driver class cannot be loaded, the constructor returns without creating the
		// table; later calls still try to connect.
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			System.err.println("Failed to load JDBC-Driver");
			e.printStackTrace();
			return;
		}
		try (Connection conn = openDB()) {
			Statement stat = conn.createStatement();
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			// Column order here is the order the 14 placeholders in log fill. minTemperature,
			// maxTemperature and the wind, humidity, pressure and cloudiness columns allow NULL.
			stat.execute("CREATE TABLE IF NOT EXISTS " + WEATHER_CONDITION_TABLE + "("
			        + "time TIMESTAMP NOT NULL , " + "sunrise TIMESTAMP NOT NULL , "
			        + "sunset TIMESTAMP NOT NULL , " + "temperature DOUBLE NOT NULL, "
			        + "minTemperature DOUBLE, " 
			        + "maxTemperature DOUBLE, " 
			        + "description TEXT NOT NULL, "
			        + "location TEXT NOT NULL, " + "winDir DOUBLE, " + "winSpeed DOUBLE, "
			        + "humidity DOUBLE, " + "pressure DOUBLE, " + "cloudiness DOUBLE, "
			        + "provider TEXT NOT NULL" + ")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints and rethrows a failure, so each caller's own handler still sees it.
	 */
	private Connection openDB() throws SQLException {
		try {
			return DriverManager.getConnection("jdbc:sqlite:" + path);
		} catch (SQLException e) {
			System.err.println("Failed to get DB-Connection");
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * A record counts as known when a row has the same location text and the same time formatted
	 * to whole seconds: a time of 14:07:09.850 is matched as 14:07:09. A null location is compared
	 * as the text null.
	 */
	public boolean isKnown(WeatherConditions currentWeatherConditions) {
		Connection conn = null;
		try {
			conn = openDB();
			PreparedStatement stat = conn.prepareStatement("SELECT * FROM " + WEATHER_CONDITION_TABLE
			        + " WHERE location=? AND time=?");
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			stat.setString(1, String.valueOf(currentWeatherConditions.getLocation()));
			stat.setString(2, sdf.format(currentWeatherConditions.getDate()));
			ResultSet rs = stat.executeQuery();

			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// If openDB threw, conn is still null, and the resulting NullPointerException from
			// close is caught and printed as well; the method then ends in the false below.
			try {
				conn.close();
			} catch (SQLException | NullPointerException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean log(WeatherConditions currentWeatherConditions) {
		// A record with a location and time already stored is not inserted and is reported as
		// false, the same as a failed insert.
		if (isKnown(currentWeatherConditions)) {
			return false;
		}
		try (Connection conn = openDB()) {
			PreparedStatement stat = conn.prepareStatement("INSERT INTO " + WEATHER_CONDITION_TABLE
			        + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			// The three timestamps are stored as yy-MM-dd HH:mm:ss text, matching what isKnown and
			// query compare against.
			stat.setString(1, sdf.format(currentWeatherConditions.getDate()));
			stat.setString(2, sdf.format(currentWeatherConditions.getSunrise()));
			stat.setString(3, sdf.format(currentWeatherConditions.getSunset()));
			stat.setObject(4, currentWeatherConditions.getTemperature());
			stat.setObject(5, currentWeatherConditions.getMinTemperature());
			stat.setObject(6, currentWeatherConditions.getMaxTemperature());
			// String.valueOf turns a null description, location or provider into the text null, so
			// the NOT NULL columns still accept the row.
			stat.setString(7, String.valueOf(currentWeatherConditions.getDescription()));
			stat.setString(8, String.valueOf(currentWeatherConditions.getLocation()));
			stat.setObject(9, currentWeatherConditions.getWindDir());
			stat.setObject(10, currentWeatherConditions.getWindSpeed());
			stat.setObject(11, currentWeatherConditions.getHumidity());
			stat.setObject(12, currentWeatherConditions.getPressure());
			stat.setObject(13, currentWeatherConditions.getCloudiness());
			stat.setString(14, String.valueOf(currentWeatherConditions.getProvider()));
			stat.execute();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public List<WeatherConditions> query(String location, String provider,
	        Date startDate, Date endDate) {
		List<WeatherConditions> result = new ArrayList<WeatherConditions>();
		try (Connection conn = openDB()) {
			// BETWEEN includes both bounds. Both it and ORDER BY compare the formatted strings,
			// and rows come back ordered by that text.
			PreparedStatement stat = conn.prepareStatement("SELECT * FROM "
			        + WEATHER_CONDITION_TABLE + " WHERE location=? AND provider=?"
			        + " AND (time BETWEEN ? AND ?) ORDER BY time");
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			stat.setString(1, String.valueOf(location));
			stat.setString(2, String.valueOf(provider));
			stat.setString(3, sdf.format(startDate));
			stat.setString(4, sdf.format(endDate));
			ResultSet rs = stat.executeQuery();
			while (rs.next()) {
				// getDouble and getInt return 0 for SQL NULL, so missing optional columns come
				// back as zero; winDir is read as an int.
				result.add(new WeatherConditions(rs.getDouble("temperature"), 
						rs.getDouble("minTemperature"), 
						rs.getDouble("maxTemperature"), 
						WeatherConditions.DEFAULTVALUE_NOVALUE, 
						rs.getString("description"), 
						rs.getString("location"), 
						null, 
						rs.getInt("winDir"), 
						rs.getDouble("winSpeed"), 
						rs.getDouble("humidity"), 
						rs.getDouble("pressure"), 
						rs.getDouble("cloudiness"), 
						sdf.parse(rs.getString("time")), 
						sdf.parse(rs.getString("sunrise")), 
						sdf.parse(rs.getString("sunset")), 
						rs.getString("provider")));
			}
		} catch (SQLException | ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public WeatherConditions lastItem() {
		Connection conn = null;
		try {
			conn = openDB();
			Statement stat = conn.createStatement();
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			// Sorted newest first, so only the first row is needed; an empty table gives null.
			ResultSet rs = stat.executeQuery("SELECT * FROM "
			        + WEATHER_CONDITION_TABLE + " ORDER BY time DESC");
			if (rs.next()) {
				return new WeatherConditions(rs.getDouble("temperature"), 
						rs.getDouble("minTemperature"), 
						rs.getDouble("maxTemperature"), 
						WeatherConditions.DEFAULTVALUE_NOVALUE, 
						rs.getString("description"), 
						rs.getString("location"), 
						null, 
						rs.getInt("winDir"), 
						rs.getDouble("winSpeed"), 
						rs.getDouble("humidity"), 
						rs.getDouble("pressure"), 
						rs.getDouble("cloudiness"), 
						sdf.parse(rs.getString("time")), 
						sdf.parse(rs.getString("sunrise")), 
						sdf.parse(rs.getString("sunset")), 
						rs.getString("provider"));
			} else {
				return null;
			}
		} catch (SQLException | ParseException e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
			} catch (SQLException | NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public WeatherConditions lastItem(String location) {
		Connection conn = null;
		try {
			conn = openDB();
			// Same as lastItem but limited to one location compared as text, so a null location
			// matches rows stored as the text null.
			PreparedStatement stat = conn.prepareStatement("SELECT * FROM "
			        + WEATHER_CONDITION_TABLE + " WHERE location=? ORDER BY time DESC");
			stat.setQueryTimeout(30); // set timeout to 30 sec.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			stat.setString(1, String.valueOf(location));
			ResultSet rs = stat.executeQuery();
			if (rs.next()) {
				return new WeatherConditions(rs.getDouble("temperature"), 
						rs.getDouble("minTemperature"), 
						rs.getDouble("maxTemperature"), 
						WeatherConditions.DEFAULTVALUE_NOVALUE, 
						rs.getString("description"), 
						rs.getString("location"), 
						null, 
						rs.getInt("winDir"), 
						rs.getDouble("winSpeed"), 
						rs.getDouble("humidity"), 
						rs.getDouble("pressure"), 
						rs.getDouble("cloudiness"), 
						sdf.parse(rs.getString("time")), 
						sdf.parse(rs.getString("sunrise")), 
						sdf.parse(rs.getString("sunset")), 
						rs.getString("provider"));
			} else {
				return null;
			}
		} catch (SQLException | ParseException e) {
			e.printStackTrace();
		} finally {
			try {
				conn.close();
			} catch (SQLException | NullPointerException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
