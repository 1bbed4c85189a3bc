/*
 * Declares access to all widgets and a show-or-hide action selected by widget id.
 */
package de.valbefen.weather.ui;

import java.util.List;

public interface IWidgetManager {
	List<IWeatherWidget> getWidgets();
	void showHideWidget(String widgetId);
}
