package de.valbefen.weather.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Up to five favorite places, the selected or newest one first: it is the place shown last.
 */
public class Favorites implements Serializable {

	private static final long serialVersionUID = -4380465377315766131L;

	private static final int MAX_PLACES = 5;

	private List<Place> places = new ArrayList<Place>();

	public boolean hasPlaces() {
		return !places.isEmpty();
	}

	public List<Place> getPlaces() {
		return places;
	}

	public void addFavoritePlace(Place place) {
		setPlaceSelected(place);
		if (places.size() > MAX_PLACES) {
			places.remove(MAX_PLACES);
		}
	}

	public void setPlaceSelected(Place place) {
		places.remove(place);
		places.add(0, place);
	}

	public Place getLastShownPlace() {
		return places.isEmpty() ? null : places.get(0);
	}
}
