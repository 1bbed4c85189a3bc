/*
 * Keeps listener lists keyed by event type and hands each dispatched event to every listener
 * registered for exactly its type, in registration order.
 */
package de.valbefen.weather.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventType;

public class WeatherEventDispatcher {

	private HashMap<EventType<? extends Event>, List<WeatherEventListener>> listeners = new HashMap<EventType<? extends Event>, List<WeatherEventListener>>();

	public void dispatchEvent(AWeatherEvent event) {
		// Only the exact type is looked up, so listeners registered for a supertype are not
		// called. A type with no registrations has no entry, and dispatching it does nothing.
		final List<WeatherEventListener> weatherEventListeners = listeners.get(event.getEventType());
		if(weatherEventListeners != null) {
			for(final WeatherEventListener weatherEventListener : weatherEventListeners) {
				weatherEventListener.handle(event);
			}
		}
	}

	/**
	 * Registering the same listener twice adds it twice, so it is called twice per event.
	 */
	public void registerListener(EventType<? extends Event> eventType, WeatherEventListener listener) {		
		List<WeatherEventListener> weatherEventListeners = listeners.get(eventType);
		if(weatherEventListeners == null) {
			weatherEventListeners = new ArrayList<WeatherEventListener>();
			listeners.put(eventType, weatherEventListeners);
		}
		weatherEventListeners.add(listener);
	}
}
