/*
 * Contract for a weather log. It covers a duplicate check, a support flag, appending a record,
 * fetching the newest record overall or per location, and a range query by location and provider.
 */
package de.valbefen.weather.log;

import de.valbefen.weather.data.WeatherConditions;

import java.util.Date;
import java.util.List;

public interface Logger {
    public boolean isKnown(WeatherConditions currentWeatherConditions);
    public boolean isSupported();
    public boolean log(WeatherConditions currentWeatherConditions);
    public WeatherConditions lastItem();
    public WeatherConditions lastItem(String location);
    public List<WeatherConditions> query(String location, String provider, Date startDate, Date endDate);
}
