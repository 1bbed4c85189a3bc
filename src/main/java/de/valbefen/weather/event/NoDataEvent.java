/*
 * Event that carries only its type, declared together with nine WeatherEventType constants.
 */
package de.valbefen.weather.event;

import javafx.event.Event;
import javafx.event.EventType;

public class NoDataEvent extends AWeatherEvent {

	private static final long serialVersionUID = 7428641020162217066L;

	/**
	 * Each constant is its own instance of an empty class, so the constants differ only by
	 * identity. The constructor below accepts any JavaFX EventType, not these constants.
	 */
	public static final WeatherEventType<NoDataEvent> REFRESH = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> SEND_TO_BACK = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> CONTROL_DRAG_DROP_START = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> CONTROL_DRAG_DROP_END = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> EXIT = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> RESET_GUI_POSITIONS = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> SAVE_SETTINGS = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> HIDE_INPUT = new WeatherEventType<>();
	public static final WeatherEventType<NoDataEvent> LOCALE_CHANGED = new WeatherEventType<>();

	public NoDataEvent(EventType<? extends Event> eventType) {
		super(eventType);
	}

}
