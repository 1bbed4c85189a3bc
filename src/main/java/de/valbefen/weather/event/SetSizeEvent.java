/*
 * Event of WeatherGadgetEvent's GADGET_SIZE type carrying a single double; the constructor applies
 * no range check to it.
 */
package de.valbefen.weather.event;

import de.valbefen.weather.ui.WeatherGadgetEvent;

import javafx.event.EventType;

public class SetSizeEvent extends AWeatherEvent {

	private static final long serialVersionUID = 7465229519607795439L;

	public static final EventType<WeatherGadgetEvent> GADGET_SIZE = WeatherGadgetEvent.GADGET_SIZE;
	
	double value;

	public SetSizeEvent(double value) {
		super(GADGET_SIZE);
		this.value = value;
	}

	public double getValue() {
		return value;
	}

}
