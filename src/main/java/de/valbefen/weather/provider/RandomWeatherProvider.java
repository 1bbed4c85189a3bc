/*
 * Generates made-up weather conditions for debug runs without network access.
 * retrieveWeatherInformation always reports success, and getWeatherConditions draws every value
 * from createRandomIntBetween. getPlaceList returns null, which the handler never sees because it
 * asks only OpenWeatherMap providers for places.
 */
package de.valbefen.weather.provider;

import de.valbefen.weather.Constants;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;

import java.util.Date;
import java.util.List;

public class RandomWeatherProvider extends WeatherProvider {

	@Override
	public boolean retrieveWeatherInformation() {
		return true;
	}

	@Override
	public void setLocation(String id) {
	}

	@Override
	public List<Place> getPlaceList(String location) {
		return null;
	}

	@Override
	public WeatherConditions getWeatherConditions() {
		int temp = createRandomIntBetween(-25, 36);
		// The bounds keep min ≤ temp ≤ max, e.g. temp 10 gives a minimum in 0..10 and a maximum in
		// 10..22.
		int minTemperature = createRandomIntBetween(temp-10, temp);
		int maxTemperature = createRandomIntBetween(temp, temp+12);
		
		Constants.WEATHER_TYPE weatherType = Constants.WEATHER_TYPE.values()[createRandomIntBetween(0, Constants.WEATHER_TYPE.values().length-1)];
		
		String places[] = new String[]{"Bamberg", "Honolulu", "Paris", "Hallstadt", "M\u00fcnchen", "Hong Kong", "London", "Bischberg", "Neustadt an der Aisch", "Frankfurt am Main"};
		String place = places[createRandomIntBetween(0, places.length-1)];
		
		int windDir = createRandomIntBetween(0, 360);
		String windDirText = WeatherConditions.getWindDirectionClassification(windDir);
		int windSpeed = createRandomIntBetween(0, 180);
		
		int humidity = createRandomIntBetween(0, 99);
		
		int pressure = createRandomIntBetween(900, 1050);
		
		int cloudiness = createRandomIntBetween(0, 100);
		
		// Between 10800000 and 32400000 ms, i.e. 3 to 9 hours; one date is set that far before now
		// and one that far after.
		long offset = createRandomIntBetween(10800000, 32400000);
		
		return new WeatherConditions(temp, minTemperature, maxTemperature, 0, weatherType.toString().toLowerCase(), place, windDirText, windDir, windSpeed, humidity, pressure, cloudiness, new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()-offset), new Date(System.currentTimeMillis()+offset), Constants.PROVIDER_NAMES.WeatherGURU.toString());
	}

	
	public static int createRandomIntBetween(int start, int end) {
        // Includes both ends: Math.random() lies in [0,1), so for 0..3 the product stays below 4
        // and truncates to 0, 1, 2 or 3 with equal chance.
        return start + (int)(Math.random() * (end - start + 1));
    }

}
