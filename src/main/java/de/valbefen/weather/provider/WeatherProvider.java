/*
 * Base class for weather sources. It keeps the current location ids and the raw text of the last
 * answers, and offers retrieveInformations, which downloads a URL directly or through an HTTP
 * proxy. The constructor reads the default location from Config and, when proxy auto-detection is
 * on, asks PlatformProxy for the connection type and writes the matching proxy settings back into
 * Config. retrieveInformations reads those Config values on every call, so detection run by one
 * provider's constructor affects every provider. Subclasses implement the fetch, location and
 * parsing steps.
 */
package de.valbefen.weather.provider;

import de.beauco.proxyhandler.PlatformProxy;
import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.preferences.SystemStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class WeatherProvider {

	/**
	 * In milliseconds; applied separately to connecting and to each blocking read.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;

	protected String yahooID = null;
	protected String osmId = null;
	/**
	 * Raw response text, kept from retrieveWeatherInformation until getWeatherConditions parses
	 * it.
	 */
	protected String currentApiAnswer;
	protected String placeAnswer;
	protected String forecastAnswer;

	public WeatherProvider(){
		super();
		
		//Set new standard location
		yahooID = Config.getInstance().getString(Constants.CONFIG_GEO_CODE);
		osmId = Config.getInstance().getString(Constants.CONFIG_GEO_ID);
		
		System.out.println("########################");
		
		//Check location if proxy must be initialized
		if(Config.getInstance().getBool(Constants.PROXY_AUTO_DETECT)){
			configureConnectionMode();
		}
		
		System.out.println("########################");
	}
	
	
	/**
	 * Reads the whole page at the given address, using the configured proxy if enabled.
	 * @param address url
	 * @return String datapage, or null if the page could not be read
	 */
	protected String retrieveInformations(String address) {
		String answer = "";
		try {
			URL url = new URL(address);
			URLConnection connection = null;
			
			//Detect http connection type (PROXY or DIRECT)
			if(Config.getInstance().getBool(Constants.USE_PROXY)){
				String proxyHost = Config.getInstance().getString(Constants.PROXY_URL);
				String proxyPort = Config.getInstance().getString(Constants.PROXY_PORT);

				// The port is kept as a string in Config and parsed on each call.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort)));
				connection = url.openConnection(proxy);
			}else{
				connection = url.openConnection();
			}
			//A service that stops answering must not hold the updater
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(CONNECTION_TIMEOUT);
			
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String dataCache = null;
				// Lines are joined without line breaks, which is fine for JSON bodies; an empty
				// body yields "" rather than null.
				while((dataCache = in.readLine()) != null){answer += dataCache;}
			}
			// Every call updates the shared network flag: true after a full read, false on a URL
			// or I/O error.
			SystemStatus.NETWORK_AVAILABLE = true;
			System.out.println(answer);
		} catch (MalformedURLException e) {
			SystemStatus.NETWORK_AVAILABLE = false;
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			SystemStatus.NETWORK_AVAILABLE = false;
			System.err.println("Could not read from URL");
			return null;
		}
		return answer;
	}
	
	private void configureConnectionMode() {
		System.out.println("Configure connection mode...");
		PlatformProxy pp = PlatformProxy.getInstance();
		PlatformProxy.AVAILABLE_CONNECTION_TYPE connectionType = pp.getConnectionTypeStatus();
		
		// NONE and UNKOWN leave the proxy settings in Config unchanged.
		switch (connectionType) {
		
		case NONE:
			System.err.println("No connection!");
			break;
		case DIRECT:
			System.out.println("Using connection mode DIRECT");
			//disable proxy config
			disableProxyConfig();
			break;
		case PROXY:
			System.out.println("Using connection mode PROXY");
			//update proxy config
			setProxyConfiguration();
			break;
		case UNKOWN:
			System.err.println("Could not determine conection mode!");
			break;
		}
	}

	private void setProxyConfiguration() {
		System.out.print("Configure proxy...");
		//Checking proxy settings
		Proxy p = PlatformProxy.getInstance().getSytemProxy(Proxy.Type.HTTP);
		// When the platform reports no HTTP proxy, direct mode is set even though the connection
		// type was PROXY.
		if(p != null){
			InetSocketAddress addr = (InetSocketAddress) p.address();
			String name = addr.getHostName();
			int port = addr.getPort();
			enableProxyConfig(name, port);
			System.out.println("system proxy "+name+" at port "+port+" will be used for web connections.");
		}else{
			Config.getInstance().setString(Constants.USE_PROXY, "false");
			System.err.println("no proxy found for http connections... using DIRECT_MODE.");
		}
	}
	
	private void enableProxyConfig(String name, int port) {
		Config.getInstance().setString(Constants.PROXY_URL, name);
		Config.getInstance().setString(Constants.PROXY_PORT, String.valueOf(port));
		Config.getInstance().setString(Constants.USE_PROXY, "true");
	}
	
	private void disableProxyConfig() {
		Config.getInstance().setString(Constants.USE_PROXY, "false");
	}


	/**
	 * Implementations download the raw data for the current location and report whether it
	 * arrived; the handler calls getWeatherConditions only after this returns true.
	 */
	public abstract boolean retrieveWeatherInformation();

	public abstract void setLocation(String id);
	public abstract List<Place> getPlaceList(String location);
	public abstract WeatherConditions getWeatherConditions();

}
