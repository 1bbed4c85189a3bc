/*
 * JavaFX event of the FAVORITE type, taken from WeatherGadgetEvent, carrying the Place it concerns
 * for its handlers to read.
 */
package de.valbefen.weather.event;

import de.valbefen.weather.data.Place;
import de.valbefen.weather.ui.WeatherGadgetEvent;

import javafx.event.EventType;

public class FavoriteEvent extends AWeatherEvent {

	private static final long serialVersionUID = 6900900930883117995L;

	public static final EventType<WeatherGadgetEvent> FAVORITE = WeatherGadgetEvent.FAVORITE;

	Place place;
	
	public FavoriteEvent(Place place) {
		super(FAVORITE);
		this.place = place;
	}

	public Place getPlace() {
		return place;
	}

}
