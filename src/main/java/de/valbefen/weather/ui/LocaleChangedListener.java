/*
 * Single-method callback; implementers reload their texts through loadTextsFromResourceBundle.
 */
package de.valbefen.weather.ui;

public interface LocaleChangedListener {

	void loadTextsFromResourceBundle();

}
