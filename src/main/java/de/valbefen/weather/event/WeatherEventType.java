/*
 * Empty generic class whose instances are told apart only by identity.
 */
package de.valbefen.weather.event;

public class WeatherEventType<T extends AWeatherEvent> {

}
