package de.valbefen.weather.config;

/**
 * A setting of the program: its key in the settings file and its default value.
 */
public class ConfigEntry<T> {

	private String key;
	private T defaultValue;

	public ConfigEntry(String key, T defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public T getDefaultValue() {
		return defaultValue;
	}
}
