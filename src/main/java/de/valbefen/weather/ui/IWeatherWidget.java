package de.valbefen.weather.ui;

import de.valbefen.weather.data.TranslatePosition2D;

import javafx.beans.property.SimpleBooleanProperty;

/**
 * this interface must be implemented in order to be displayable from the apps pseudo dialog menu
 *
 */
public interface IWeatherWidget {

	/**
	 * name or id, this must be unique
	 * @return
	 */
	public String getWidgetId();

	/**
	 * so that when dialog appears in dialog menu it also must know where to be positioned
	 * @return TranslatePosition2D
	 */
	public TranslatePosition2D getDefaultPosition2D();
	
	/**
	 * widget itself must hold this visibility property to notify the caller/main-controller.
	 * @return SimpleBooleanProperty
	 */
	public SimpleBooleanProperty widgetVisibilityProperty();
}
