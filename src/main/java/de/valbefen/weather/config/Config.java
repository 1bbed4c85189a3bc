/*
 * Holds the settings as string pairs in one shared object that is created lazily. The first
 * getInstance call reads the properties file. The typed getters turn stored text into values or
 * fall back on the entry's default. setString changes only the copy in memory until saveProperties
 * writes everything back. The object also carries the WeatherControl set at startup, so other code
 * can reach it.
 */
package de.valbefen.weather.config;

import de.valbefen.weather.WeatherControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings, kept in a properties file in the working directory.
 * A key that the file does not hold gives the default of its entry.
 */
public class Config {

	private static final String FILE_NAME = "config.properties";

	private static Config instance;

	private Properties properties = new Properties();
	private WeatherControl weatherControl;

	private Config() {
		File file = new File(FILE_NAME);
		// A missing file is no error; every getter then gives its entry's default.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				System.err.println("Cannot read settings file " + FILE_NAME);
				e.printStackTrace();
			}
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public String getString(ConfigEntry<String> entry) {
		return properties.getProperty(entry.getKey(), entry.getDefaultValue());
	}

	public Boolean getBool(ConfigEntry<Boolean> entry) {
		String value = properties.getProperty(entry.getKey());
		return value == null ? entry.getDefaultValue() : Boolean.valueOf(value.trim());
	}

	public Integer getInt(ConfigEntry<Integer> entry) {
		String value = properties.getProperty(entry.getKey());
		// Spaces are trimmed first, so " 12 " gives 12, while text that is no integer, such as
		// "12a", makes Integer.valueOf throw NumberFormatException.
		return value == null ? entry.getDefaultValue() : Integer.valueOf(value.trim());
	}

	public void setString(ConfigEntry<?> entry, String value) {
		properties.setProperty(entry.getKey(), value);
	}

	public void saveProperties() {
		try (OutputStream out = new FileOutputStream(FILE_NAME)) {
			properties.store(out, "Weather Gadget");
			System.out.println("...saved settings");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public WeatherControl getWeatherControl() {
		return weatherControl;
	}

	public void setWeatherControl(WeatherControl weatherControl) {
		this.weatherControl = weatherControl;
	}
}
