/*
 * Common JavaFX Event base for the weather events; it passes the event type unchanged to Event.
 */
package de.valbefen.weather.event;

import javafx.event.Event;
import javafx.event.EventType;

public abstract class AWeatherEvent extends Event {

	private static final long serialVersionUID = -2290366217891177037L;

	public AWeatherEvent(EventType<? extends Event> eventType) {
		super(eventType);
	}

}
