package de.valbefen.weather.event;

import javafx.event.EventType;

public class WeatherEventType<T extends AWeatherEvent> extends EventType<AWeatherEvent> {

}
