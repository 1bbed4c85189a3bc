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
		return;
	}

	@Override
	public List<Place> getPlaceList(String location) {
		return null;
	}

	@Override
	public WeatherConditions getWheatherConditions() {
		int temp = createRandomIntBetween(-25, 36);
		int dewPoint = createRandomIntBetween(temp-10, temp);
		int heatIndex = createRandomIntBetween(temp, temp+12);
		
		Constants.WEATHER_TYPE val = Constants.WEATHER_TYPE.values()[createRandomIntBetween(0, Constants.WEATHER_TYPE.values().length-1)];
		
		String words[] = new String[]{"Bamberg", "Honolulu", "Paris", "Hallstadt", "M\u00fcnchen", "Hong Kong", "London", "Bischberg", "Neustadt an der Aisch", "Frankfurt am Main"};
		String place = words[createRandomIntBetween(0, words.length-1)];
		
		int windDir = createRandomIntBetween(0, 360);
		String windDirText = WeatherConditions.getWindDirectionClassification(windDir);
		int windSpeed = createRandomIntBetween(0, 180);
		
		int humidity = createRandomIntBetween(0, 99);
		
		int pressure = createRandomIntBetween(900, 1050);
		
		int ceiling = createRandomIntBetween(0, 100);
		
		long offset = createRandomIntBetween(10800000, 32400000);
		
		return new WeatherConditions(temp, dewPoint, heatIndex, 0, val.toString().toLowerCase(), place, windDirText, windDir, windSpeed, humidity, pressure, ceiling, new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()-offset), new Date(System.currentTimeMillis()+offset), Constants.PROVIDER_NAMES.WeatherGURU.toString());
	}

	
	public static int createRandomIntBetween(int start, int end) {
        return start + (int)(Math.random() * (end - start + 1));
    }

}
