/*
 * Event of WeatherGadgetEvent's OPACITY type carrying a single double; the constructor applies no
 * range check to it.
 */
package de.valbefen.weather.event;

import de.valbefen.weather.ui.WeatherGadgetEvent;

import javafx.event.EventType;

public class SetOpacityEvent extends AWeatherEvent {

	private static final long serialVersionUID = -7154169142884812640L;

	public static final EventType<WeatherGadgetEvent> OPACITY = WeatherGadgetEvent.OPACITY;

	double value;

	public SetOpacityEvent(double value) {
		super(OPACITY);
		this.value = value;
	}

	public double getValue() {
		return value;
	}

}
