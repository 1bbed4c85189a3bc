/*
 * Runs the update loop on its own thread. Each round asks every configured provider to download
 * data, turns a successful answer into WeatherConditions and publishes it through a JavaFX
 * property, then sleeps. With logging on, results pass through a LoggerHandler first, and the view
 * shows what the log returns for that location; the log also serves as the fallback when a
 * download fails. setLocation and refresh interrupt the thread to start the next round at once,
 * while getListForPlaceName and lookupDatabase are called from other threads and read the provider
 * list and logger.
 */
package de.valbefen.weather.provider;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.log.LoggerHandler;
import de.valbefen.weather.preferences.SystemStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class WeatherProviderHandler extends Thread {

	public static final String YAHOO_ONLY = "YAHOO_ONLY";
	public static final String OSM_ONLY = "OSM_ONLY";
	public static final String ALL = "ALL";

	private boolean stopped = false;
	private boolean logging = false;

	private Place currentRequestPlace = null;

	private LoggerHandler logger = new LoggerHandler();

	private ObjectProperty<WeatherConditions> currentWeatherConditionsProperty = new SimpleObjectProperty<WeatherConditions>(new WeatherConditions());

	private ArrayList<WeatherProvider> providerList = new ArrayList<WeatherProvider>();

	/**
	 * A PROVIDER_OPTION matching none of the three constants adds no real provider, leaving only
	 * the random one in debug mode or none at all.
	 */
	public WeatherProviderHandler() {
		String providerOption = Config.getInstance().getString(Constants.PROVIDER_OPTION);
		if(providerOption.equals(YAHOO_ONLY)){
			providerList.add(new YahooWeatherProvider());
		}else if(providerOption.equals(OSM_ONLY)){
			providerList.add(new OpenWeatherMapWeatherProvider());
		}else if(providerOption.equals(ALL)){
			providerList.add(new YahooWeatherProvider());
			providerList.add(new OpenWeatherMapWeatherProvider());
		}
		
		if(Config.getInstance().getBool(Constants.DEBUG_MODE)){
			providerList.add(new RandomWeatherProvider());
		}

		logging = Config.getInstance().getBool(Constants.LOG_MODE);
	}

	public ObjectProperty<WeatherConditions> getCurrentWeatherConditions() {
		return this.currentWeatherConditionsProperty;
	}

	private void setCurrent(final WeatherConditions current) {
		current.updateProperties();
		// The query string falls back to the configured default city until a place has been chosen
		// with setLocation.
		current.setQueryString(currentRequestPlace != null ? currentRequestPlace.getOriginalQuery() : Config.getInstance().getString(Constants.CONFIG_GEO_CITY));
		System.out.println("Setting view to "+current.getLocation()+" "+current.getTemperature()+"|"+current.getWindDir()+"|"+current.getDescription());
		//The widgets are JavaFX nodes: show the conditions on the FX application thread
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				currentWeatherConditionsProperty.set(current);
			}
		});
	}

	@Override
	public void run(){

		while (!stopped) {
			try {
				for(WeatherProvider p : providerList){
					try {
						System.out.println("Retrieving Information from "+p.getClass()+" ...");

						//If network present
						if(p.retrieveWeatherInformation()){

							SystemStatus.NETWORK_AVAILABLE = true;
							
							System.out.println("Extracting data...");

							WeatherConditions current = p.getWeatherConditions();

							// Conditions that are not filled are dropped, and the view keeps its
							// previous value.
							if(current.isFilled()){
								if(logging){
									logger.log(current);
									// Shows the log's last item for the location rather than the
									// fresh object, so the view reflects what the log holds; a
									// duplicate is not stored again.
									setCurrent(logger.lastKnownItem(current.getLocation()));
								}else{
									setCurrent(current);
								}
							}

						}else{

							SystemStatus.NETWORK_AVAILABLE = false;

							if(logging){
								if(currentRequestPlace != null){
									// On a failed download the view falls back to the last logged
									// item for the chosen place, or for the default city; without
									// logging the view stays unchanged.
									setCurrent(logger.lastKnownItem(currentRequestPlace.getPlaceName()));
								}else{
									setCurrent(logger.lastKnownItem(Config.getInstance().getString(Constants.CONFIG_GEO_CITY)));
								}
							}
						}
					} catch (Exception e){
						// Caught per provider, so one failing provider does not stop the others in
						// the same round.
						System.err.println("Failed to get conditions from provider: "+e.toString());
						e.printStackTrace();
					}
				}

				//Wait until the next update
				Thread.sleep(Math.max(Constants.MIN_SLEEP_TIME, Config.getInstance().getInt(Constants.CONFIG_SLEEP_TIME)));

			} catch (InterruptedException e) {
				// An interrupt from setLocation or refresh ends the sleep early, and the loop
				// starts a new round at once. If the interrupt arrives while providers are
				// fetching, the flag stays set and the next sleep throws immediately, so the extra
				// round still happens. The sleep is never shorter than MIN_SLEEP_TIME, whatever
				// the config says.
				System.out.println("Interrupted!");
			}
		}
	}

	public void setLocation(Place place){
		for(WeatherProvider wp : providerList){
			//Currently there is only one provider which is able to work with places
			if(wp instanceof OpenWeatherMapWeatherProvider){
				// Only the id goes to the provider; the Place itself is kept below for query
				// strings and fallback lookups.
				wp.setLocation(place.getId());
			}
		}
		currentRequestPlace = place;
		// Wakes the loop so the new place is fetched without waiting out the sleep.
		this.interrupt();
	}

	public List<Place> getListForPlaceName(String query) {
		List<Place> list = new ArrayList<Place>();
		for(WeatherProvider w : providerList){
			if(w instanceof OpenWeatherMapWeatherProvider){
				// Only OpenWeatherMap providers are asked, since RandomWeatherProvider returns
				// null for place lists.
				list.addAll(w.getPlaceList(query));
			}
		}
		return list;
	}

	public void refresh(){
		this.interrupt();
	}

	public List<WeatherConditions> lookupDatabase(String location, String provider, Date from, Date till) {
		// Without logging nothing is stored, so an empty list is returned.
		if(logging){
			return logger.query(location, provider, from, till);
		}else{
			return new ArrayList<WeatherConditions>();
		}
	}
}
