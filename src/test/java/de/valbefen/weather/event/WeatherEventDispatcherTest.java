/*
 * Checks that WeatherEventDispatcher hands an event only to the listeners registered for that
 * event's type. A list is registered for FAVORITE, then one favorite event and four events of
 * other types are dispatched, and the list must hold just the favorite, once.
 */
package de.valbefen.weather.event;

import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.data.Place;
import de.valbefen.weather.ui.WeatherGadgetEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class WeatherEventDispatcherTest {

	@Test
	public void tellsTheListenersOfTheEventsType() {
		WeatherEventDispatcher dispatcher = new WeatherEventDispatcher();
		List<AWeatherEvent> heard = new ArrayList<AWeatherEvent>();
		// heard::add serves as the listener, so the list records each delivery in the order it
		// arrives.
		dispatcher.registerListener(FavoriteEvent.FAVORITE, heard::add);
		FavoriteEvent favorite = new FavoriteEvent(new Place("Paris", "Paris", "FR", "2988507"));
		dispatcher.dispatchEvent(favorite);
		// events of other types, of every kind, reach no listener of it
		dispatcher.dispatchEvent(new NoDataEvent(WeatherGadgetEvent.REFRESH));
		dispatcher.dispatchEvent(new SetOpacityEvent(0.5));
		dispatcher.dispatchEvent(new SetSizeEvent(0.7));
		dispatcher.dispatchEvent(new OpenWebsiteEvent("http://localhost/"));
		assertEquals(Arrays.asList(favorite), heard);
	}
}
