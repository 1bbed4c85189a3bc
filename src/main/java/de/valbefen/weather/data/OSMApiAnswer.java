package de.valbefen.weather.data;

import org.json.simple.JSONObject;

/**
 * The two answers of OpenWeatherMap for a place: the current conditions and the daily forecast.
 */
public class OSMApiAnswer {

	private JSONObject currentCondition;
	private JSONObject forecastCondition;

	public OSMApiAnswer(JSONObject currentCondition, JSONObject forecastCondition) {
		this.currentCondition = currentCondition;
		this.forecastCondition = forecastCondition;
	}

	public JSONObject getCurrentCondition() {
		return currentCondition;
	}

	public JSONObject getForecastCondition() {
		return forecastCondition;
	}
}
