/*
 * Callback that receives a place to add as a new favorite.
 */
package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.data.Place;

public interface NewFavoriteListener {

	public void addNewFavorite(final Place place);

}
