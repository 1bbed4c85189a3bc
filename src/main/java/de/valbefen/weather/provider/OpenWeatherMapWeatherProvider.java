package de.valbefen.weather.provider;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.OSMApiAnswer;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class OpenWeatherMapWeatherProvider extends WeatherProvider {

	@Override
	public List<Place> getPlaceList(String cityName) {
		
		String originalQuery = cityName;
		
		try {
			cityName = URLEncoder.encode(cityName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		
		List<Place> places = new ArrayList<Place>();
		String query = Config.getInstance().getString(Constants.CONFIG_OSM_Q_PREFIX);
		System.out.println(query+cityName);
		placeAnswer = retrieveInformations(query+cityName);
		if (placeAnswer != null) {
			JSONObject o1 = null;
			try {
				o1 = (JSONObject) new JSONParser().parse(placeAnswer);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(o1 == null){
				return new ArrayList<Place>();
			}
			JSONArray a1 = (JSONArray) o1.get("list");
			if(a1 != null){
				for (int i=0;i<a1.size();i++) {
				    JSONObject event = (JSONObject) a1.get(i);
	
				   //Check for data
				   String country = null;
				   String id = null;
				   String name = null;
				   
				   try {
					   country = (String) ((JSONObject) event.get("sys")).get("country").toString();
					   id = (String) event.get("id").toString();
					   name = (String) event.get("name").toString();
				   } catch (NullPointerException e) {
				   }
				   
				   if(name != null && id != null && country!=null){
					   places.add(new Place(originalQuery, name, country, id));
				   }
				}
			}
			
		}
		return places;
	}


	@Override
	public boolean retrieveWeatherInformation() {
		String curent = Config.getInstance().getString(Constants.CONFIG_OSM_PREFIX);
		String forecast = Config.getInstance().getString(Constants.CONFIG_OSM_F_PREFIX);
		System.out.println(curent+osmId+" | "+forecast+osmId);
		this.currentApiAnswer = retrieveInformations(curent+osmId);
		this.forecastAnswer = retrieveInformations(forecast+osmId);

		return ((this.currentApiAnswer != null) && (this.forecastAnswer != null));
	}

	@Override
	public void setLocation(String id) {
		System.out.println("Location set by context menu action: "+id);
		try {
			osmId = URLEncoder.encode(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println("Unsupported Enconding "+e.getLocalizedMessage());
		}
		return;
	}

	@Override
	public WeatherConditions getWheatherConditions() {
		JSONObject weatherInfo = null, weatherForecast = null;
		try {
			weatherInfo = (JSONObject) new JSONParser().parse(this.currentApiAnswer);
			weatherForecast = (JSONObject) new JSONParser().parse(this.forecastAnswer);
		} catch (ParseException e) {
			System.out.println("Empty answer caught: "+e.getLocalizedMessage());
		}
		return new WeatherConditions(new OSMApiAnswer(weatherInfo, weatherForecast));
	}
}
