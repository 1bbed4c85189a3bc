/*
 * Event of WeatherGadgetEvent's OPEN_WEBSITE type that carries a URL string, stored as given and
 * returned by getUrl.
 */
package de.valbefen.weather.event;

import de.valbefen.weather.ui.WeatherGadgetEvent;

import javafx.event.EventType;

public class OpenWebsiteEvent extends AWeatherEvent {

	private static final long serialVersionUID = -7154169142884812640L;

	public static final EventType<WeatherGadgetEvent> OPEN_WEBSITE = WeatherGadgetEvent.OPEN_WEBSITE;

	private String url;
	
	public OpenWebsiteEvent(String url) {
		super(OPEN_WEBSITE);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
