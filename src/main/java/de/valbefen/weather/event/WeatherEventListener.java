/*
 * Callback that WeatherEventDispatcher invokes with each matching event.
 */
package de.valbefen.weather.event;

public interface WeatherEventListener {
	public void handle(AWeatherEvent event);
}
