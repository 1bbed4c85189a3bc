/*
 * Fetches place search results, current weather and forecast from the OpenWeatherMap web API
 * through the base class's retrieveInformations. setLocation stores the URL-encoded place id in
 * osmId. retrieveWeatherInformation downloads both answers for that id into fields, and
 * getWeatherConditions parses those stored answers, so it depends on a preceding retrieve.
 * getPlaceList works on its own: it queries by name and turns each complete JSON entry into a
 * Place.
 */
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
		
		// Kept unencoded so each Place reports the text the user typed.
		String originalQuery = cityName;
		
		try {
			// UTF-8 is always supported, so this exception is not expected; if it were thrown, the
			// name would stay unencoded.
			cityName = URLEncoder.encode(cityName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		
		List<Place> places = new ArrayList<Place>();
		String query = Config.getInstance().getString(Constants.CONFIG_OSM_Q_PREFIX);
		System.out.println(query+cityName);
		// Null means the request failed, and the method then returns an empty list.
		placeAnswer = retrieveInformations(query+cityName);
		if (placeAnswer != null) {
			JSONObject answerRoot = null;
			try {
				answerRoot = (JSONObject) new JSONParser().parse(placeAnswer);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(answerRoot == null){
				return new ArrayList<Place>();
			}
			// Matches come under the "list" key; a missing key gives an empty result.
			JSONArray placeNodes = (JSONArray) answerRoot.get("list");
			if(placeNodes != null){
				for (int i=0;i<placeNodes.size();i++) {
				    JSONObject placeNode = (JSONObject) placeNodes.get(i);
	
				   //Check for data
				   String country = null;
				   String id = null;
				   String name = null;
				   
				   try {
					   // A missing "sys", "country", "id" or "name" throws NullPointerException
					   // here, leaving a field null so the check below skips this entry, e.g. an
					   // entry without "sys" is dropped while later entries are still read.
					   country = ((JSONObject) placeNode.get("sys")).get("country").toString();
					   id = placeNode.get("id").toString();
					   name = placeNode.get("name").toString();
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
		String current = Config.getInstance().getString(Constants.CONFIG_OSM_PREFIX);
		String forecast = Config.getInstance().getString(Constants.CONFIG_OSM_F_PREFIX);
		System.out.println(current+osmId+" | "+forecast+osmId);
		this.currentApiAnswer = retrieveInformations(current+osmId);
		this.forecastAnswer = retrieveInformations(forecast+osmId);

		// Both requests must succeed; a failed forecast makes the whole update count as failed
		// even when the current answer arrived.
		return ((this.currentApiAnswer != null) && (this.forecastAnswer != null));
	}

	@Override
	public void setLocation(String id) {
		System.out.println("Location set by context menu action: "+id);
		try {
			// The id is appended to URL prefixes, so it is encoded once here rather than on every
			// request.
			osmId = URLEncoder.encode(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println("Unsupported Enconding "+e.getLocalizedMessage());
		}
	}

	@Override
	public WeatherConditions getWeatherConditions() {
		JSONObject weatherInfo = null, weatherForecast = null;
		try {
			// If parsing fails, the JSON objects that were not parsed stay null and are still
			// handed to OSMApiAnswer.
			weatherInfo = (JSONObject) new JSONParser().parse(this.currentApiAnswer);
			weatherForecast = (JSONObject) new JSONParser().parse(this.forecastAnswer);
		} catch (ParseException e) {
			System.out.println("Empty answer caught: "+e.getLocalizedMessage());
		}
		return new WeatherConditions(new OSMApiAnswer(weatherInfo, weatherForecast));
	}
}
