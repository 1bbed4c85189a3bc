/*
 * Fetches a weather answer by joining a configured URL prefix with the inherited yahooID, and
 * keeps the raw text in currentApiAnswer. getWeatherConditions then parses that stored text as XML
 * with dom4j and wraps the document in WeatherConditions, so the fetch has to run before parsing.
 */
package de.valbefen.weather.provider;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class YahooWeatherProvider extends WeatherProvider {

	@Override
	public List<Place> getPlaceList(String location) {
		return new ArrayList<>();
	}

	@Override
	public boolean retrieveWeatherInformation() {
		
		String prefix = Config.getInstance().getString(Constants.CONFIG_YAHOO_PREFIX);
		
		currentApiAnswer = retrieveInformations(prefix + yahooID);
		// Reports success only when retrieveInformations gave back a non-null answer.
		return currentApiAnswer != null;
	}
	
	@Override
	public void setLocation(String location) {
	}
	
	@Override
	public WeatherConditions getWeatherConditions() {
		Document document = null;
		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		try {
			// External general and parameter entities and external DTD loading are switched off,
			// so parsing reads only the stored string.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = reader.read(new StringReader(currentApiAnswer));
		} catch (DocumentException e) {
			e.printStackTrace();
			System.err.println("Error XML parsing");
		} catch (SAXException e) {
			e.printStackTrace();
			System.err.println("Error XML parsing");
		}
		// If parsing threw, document is still null here and that null is what WeatherConditions
		// receives.
		return new WeatherConditions(document);
	}

}
