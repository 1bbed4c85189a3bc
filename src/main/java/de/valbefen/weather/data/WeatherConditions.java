/*
 * Holds one weather snapshot, built from one of four sources: an XML document, a pair of JSON
 * answers, a space-separated key=value string in the form that toString writes, or explicit
 * values. Every field starts at a sentinel (-3200, "nodata", or the epoch date). Each constructor
 * overwrites only what its source supplies and then sets isFilled through checkPartiallyFilled.
 * The JavaFX properties are not bound to the fields and change only when updateProperties copies
 * and formats them, so callers must call it before a view reads them. compareTo orders snapshots
 * by observation time in whole seconds.
 */
package de.valbefen.weather.data;

import de.valbefen.weather.Constants;
import de.valbefen.weather.Messages;
import de.valbefen.weather.config.Config;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyLongProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The natural order looks only at the timestamp, so two snapshots of different places taken in the
 * same second compare as equal.
 */
public class WeatherConditions implements Constants, Comparable<WeatherConditions> {

  /**
   * Sentinel for a missing number; every check uses a strict ">", so any value at or below it
   * counts as missing.
   */
  public static final int DEFAULTVALUE_NOVALUE = -3200;
  public static final String NO_VALID_VALUE_TEXT = "- ? -";

  private double temperature = DEFAULTVALUE_NOVALUE;
  private double minTemperature = DEFAULTVALUE_NOVALUE;
  private double maxTemperature = DEFAULTVALUE_NOVALUE;
  private double cloudiness = DEFAULTVALUE_NOVALUE;
  private int conditions = DEFAULTVALUE_NOVALUE;
  /**
   * The string fields use "nodata" as their missing marker, and checkPartiallyFilled tests for it
   * with equals.
   */
  private String description = "nodata";
  private String location = "nodata";
  private String qualWind = "nodata";
  private double windDir = DEFAULTVALUE_NOVALUE;
  private double windSpeed = DEFAULTVALUE_NOVALUE;
  private double humidity = DEFAULTVALUE_NOVALUE;
  private double pressure = DEFAULTVALUE_NOVALUE;

  /**
   * The epoch date marks a time that has not been set; updateProperties then publishes 0.
   */
  private Date currentDate = new Date(0);
	private Date sunrise = new Date(0);
	private Date sunset = new Date(0);

  /**
   * Stays at Long.MAX_VALUE unless a source supplies an observation time, so
   * getRequestAgeInMinutes then returns 153722867280912 and the snapshot reads as very old.
   */
  private long requestAge = Long.MAX_VALUE;
  private boolean isFilled = false;
  private String provider = "missing";

  /**
   * Display copies of the fields, refreshed only by updateProperties; the temperature properties
   * hold formatted text rather than numbers.
   */
  private SimpleStringProperty temperatureMinProperty = new SimpleStringProperty(null, "Min temperature", "---");
  private SimpleStringProperty temperatureMaxProperty = new SimpleStringProperty(null, "Max temperature", "---");
  private SimpleStringProperty temperatureProperty = new SimpleStringProperty(null, "Temperature", "---");
  private SimpleStringProperty descriptionProperty = new SimpleStringProperty(null, "Description", "nodata");
  private SimpleStringProperty locationProperty = new SimpleStringProperty(null, "Location", "nodata");
  /**
   * In this two-argument form the first argument is the bean and the second is the name, so the
   * value stays null until setQueryString is called.
   */
  private SimpleStringProperty queryProperty = new SimpleStringProperty("nodata", "Query");
  private SimpleStringProperty qualWindDirectionProperty = new SimpleStringProperty(null, "Qual wind direction", "nodata");
  private SimpleDoubleProperty windDirectionProperty = new SimpleDoubleProperty(null, "Wind direction", DEFAULTVALUE_NOVALUE);
  private SimpleDoubleProperty windSpeedProperty = new SimpleDoubleProperty(null, "Wind speed", DEFAULTVALUE_NOVALUE);
  private SimpleDoubleProperty humidityProperty = new SimpleDoubleProperty(null, "Humidity", DEFAULTVALUE_NOVALUE);
  private SimpleDoubleProperty pressureProperty = new SimpleDoubleProperty(null, "Pressure", DEFAULTVALUE_NOVALUE);
  private SimpleDoubleProperty cloudinessProperty = new SimpleDoubleProperty(null, "Cloudiness", DEFAULTVALUE_NOVALUE);
  private SimpleLongProperty dateTimeProperty = new SimpleLongProperty(null, "DateTime", 0);
	private SimpleLongProperty sunriseTimeProperty = new SimpleLongProperty(null, "DateTime", 0);
	private SimpleLongProperty sunsetTimeProperty = new SimpleLongProperty(null, "DateTime", 0);

  /**
   * Leaves every field at its sentinel, so isFilled stays false.
   */
  public WeatherConditions() {
  }

  /**
   * Stores the given values as they are and does not touch requestAge, which stays at
   * Long.MAX_VALUE.
   */
  public WeatherConditions(double temperature, double minTemperature, double maxTemperature, int conditions,
							             String description, String location, String qualWind, int windDir,
							             double windSpeed, double humidity,  double pressure, double cloudiness,
							             Date date, Date sunrise, Date sunset, String provider) {
    this.temperature = temperature;
		this.minTemperature = minTemperature;
		this.maxTemperature = maxTemperature;
    this.conditions = conditions;
		this.description = description;
		this.location = location;
		// A null qualWind is derived from the angle; for example, windDir 200 gives "Süd".
		this.qualWind = qualWind != null ? qualWind : getWindDirectionClassification(windDir);
		this.windDir = windDir;
		this.windSpeed = windSpeed;
		this.humidity = humidity;
		this.pressure = pressure;
    this.cloudiness = cloudiness;
		this.currentDate = date;
		this.sunset = sunset;
		this.sunrise = sunrise;
    this.provider = provider;

		this.isFilled = checkPartiallyFilled();
  }

  /**
   * The document must contain channel and item elements, because only the leaf elements below them
   * are null-checked. A null document leaves all weather fields at their sentinels but still reads
   * the provider.
   */
  public WeatherConditions(Document weatherDOM) {

		if (weatherDOM != null) {
    	Element rootElement = weatherDOM.getRootElement();
    	Element conditionNode = rootElement.element("channel").element("item").element("condition");
    	if (conditionNode != null) {
    		// Once a node is present, its attributes are required: a missing or non-numeric
    		// attribute makes the parse throw and aborts construction.
    		this.temperature = Double.parseDouble(conditionNode.attributeValue("temp"));
    		this.conditions = Integer.parseInt(conditionNode.attributeValue("code"));
    		// The numeric code chooses the description; for example, code 32 maps to SONNIG, which
    		// is stored lowercased.
    		this.description = getWeatherClassification(this.conditions).toString().toLowerCase();
    		String dateString = conditionNode.attributeValue("date");
    		
    		// The pattern expects English day and month names, a 12-hour clock with an AM/PM
    		// marker and a zone, so the English locale is fixed here regardless of the default
    		// locale.
    		SimpleDateFormat sourceFormat = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a z", new Locale("en"));
    		
    		try {
    			this.currentDate = sourceFormat.parse(dateString);
    			this.dateTimeProperty.set(currentDate.getTime());
			  } catch (ParseException e) {
					// On failure currentDate stays at the epoch, so the age computed next becomes
					// the time elapsed since the epoch.
					System.out.println("Error parsing Weather time: " + e.getLocalizedMessage());
    		}
    		
    		// Age in milliseconds; a reading 30 minutes old gives 1800000, which
    		// getRequestAgeInMinutes reports as 30.
    		this.requestAge = Calendar.getInstance().getTimeInMillis() - this.currentDate.getTime();
    	}
    	// dom4j's element(name) returns the first matching child, so only the first forecast
    	// supplies min and max.
    	Element forecastNode = rootElement.element("channel").element("item").element("forecast");
    	if (forecastNode != null) {
    		this.minTemperature = Double.parseDouble(forecastNode.attributeValue("low"));
    		this.maxTemperature = Double.parseDouble(forecastNode.attributeValue("high"));
    	}
    	Element locationNode = rootElement.element("channel").element("location");
    	if (locationNode != null) {
    		this.location = locationNode.attributeValue("city");
    	}
    	Element windNode = rootElement.element("channel").element("wind");
    	if (windNode != null) {
    		// The direction is parsed as an integer, so a value with a fraction throws here.
    		this.windDir = Integer.parseInt(windNode.attributeValue("direction"));
    		this.qualWind = getWindDirectionClassification(this.windDir);
    		this.windSpeed = Double.parseDouble(windNode.attributeValue("speed"));
    	}
    	Element atmosphereNode = rootElement.element("channel").element("atmosphere");
    	if (atmosphereNode != null) {
    		this.humidity = Double.parseDouble(atmosphereNode.attributeValue("humidity"));
    		this.pressure = Double.parseDouble(atmosphereNode.attributeValue("pressure"));
    	}
		}
  	// The provider always comes from the configuration, not from the document.
  	this.provider = Config.getInstance().getString(PROVIDER_OPTION);
	  this.isFilled = checkPartiallyFilled();
  }

  /**
   * Reads the forecast answer first, for min and max, and then the current-condition answer for
   * everything else. Either answer may be null.
   */
  public WeatherConditions(OSMApiAnswer osmApiAnswer) {
  	
  	JSONObject weatherJsonRoot  = osmApiAnswer.getCurrentCondition();  
  	JSONObject forecastJsonRoot = osmApiAnswer.getForecastCondition();
  	
  	System.out.println(forecastJsonRoot);
  	
  	if (forecastJsonRoot != null) {
  		// The list must hold at least one entry, because element 0 is read without a size check.
  		JSONArray forecastList = (JSONArray)  forecastJsonRoot.get("list");
  		JSONObject forecastNode = (JSONObject) forecastList.get(0);

    	if (forecastNode != null) {
    		JSONObject tempNode = (JSONObject) forecastNode.get("temp");
        	if (tempNode != null) {
        		// Source values are offset by 273.15; for example, 293.15 becomes 20.0.
        		this.minTemperature = Double.parseDouble(tempNode.get("min").toString()) - 273.15;
        		this.maxTemperature = Double.parseDouble(tempNode.get("max").toString()) - 273.15;
        		
        		System.out.println(this.minTemperature  +"|" + this.maxTemperature);
        	}
    	}
  	}
  	
  	if (weatherJsonRoot != null) {
  		Object cityNameNode = weatherJsonRoot.get("name");
    	if (cityNameNode != null) {
    		// The cast assumes the name is a JSON string.
    		this.location = (String) cityNameNode;
    	}
    	
    	Object sys = weatherJsonRoot.get("sys");
    	if (sys != null) {
	    	JSONObject sysNode = (JSONObject) sys;
	    	Object sunNode = sysNode.get("sunrise");
		    if (sunNode != null) {
		    	// Date takes milliseconds, so the seconds value is multiplied by 1000.
		    	this.sunrise = new Date(Long.parseLong(sunNode.toString()) * 1000);
		    }
		    sunNode = sysNode.get("sunset");
		    if (sunNode != null) {
		    	this.sunset = new Date(Long.parseLong(sunNode.toString()) * 1000);
		    }
    	}
    	
    	// These casts assume JSON objects; any other value type throws ClassCastException.
    	JSONObject cloudsNode = (JSONObject) weatherJsonRoot.get("clouds");
    	if (cloudsNode != null) {
    		Object allNode = cloudsNode.get("all");
    		if (allNode != null) {
    			this.cloudiness = Double.parseDouble(allNode.toString());
    		}
    	}
    	
    	JSONObject mainNode = (JSONObject) weatherJsonRoot.get("main");
    	if (mainNode != null) {
    		Object tempNode = mainNode.get("temp");
    		if (tempNode != null) {
    			this.temperature = Double.parseDouble(tempNode.toString()) - 273.15;
    		}
    		Object humidityNode = mainNode.get("humidity");
    		if (humidityNode != null) {
    			// Humidity is rounded to a whole number; for example, 67.6 becomes 68.0.
    			this.humidity = Math.round(Double.parseDouble(humidityNode.toString()));
    		}
    		Object pressureNode = mainNode.get("pressure");
    		if (pressureNode != null) {
    			this.pressure = Double.parseDouble(pressureNode.toString());
    		}
    	}
    	Object windNode = weatherJsonRoot.get("wind");
    	if (windNode != null) {
    		JSONObject windJsonNode = (JSONObject) windNode;
    		Object windDirNode = windJsonNode.get("deg");
    		if (windDirNode != null) {
    			// The angle keeps its fraction here, unlike in the XML path; for example, 350.0
    			// classifies as "Nord".
    			this.windDir = Double.parseDouble(windDirNode.toString());
    			this.qualWind = getWindDirectionClassification(this.windDir);
    		}
    		Object windSpeedNode = windJsonNode.get("speed");
    		if (windSpeedNode != null) {
    			this.windSpeed = Double.parseDouble(windSpeedNode.toString());
    		}
    	}
    	
    	// Only the first weather entry is used, and its id picks a range: 500 falls below 600 and
    	// gives REGEN, 802 falls below 804 and gives WOLKIG, and 900 gives UNWETTER. The ranges
    	// from 300 to 599 both give REGEN. The cast to long relies on json-simple parsing integers
    	// as Long.
    	Object conditionNodes = weatherJsonRoot.get("weather");
    	if (conditionNodes != null) {
        JSONArray jsonConditionArray = (JSONArray) conditionNodes;
        JSONObject conditionJsonNode = (JSONObject) jsonConditionArray.get(0);
        Object idNode = conditionJsonNode.get("id");
        if (idNode != null) {
        	long id = (long) idNode;
        	if (id < 300) {
        		description = WEATHER_TYPE.UNWETTER.toString().toLowerCase();
        	} else if (id < 400) {
        		description = WEATHER_TYPE.REGEN.toString().toLowerCase();
        	} else if (id < 600) {
        		description = WEATHER_TYPE.REGEN.toString().toLowerCase();
        	} else if (id < 700) {
        		description = WEATHER_TYPE.SCHNEE.toString().toLowerCase();
        	} else if (id < 800) {
        		description = WEATHER_TYPE.NEBEL.toString().toLowerCase();
        	} else if (id == 800) {
        		description = WEATHER_TYPE.SONNIG.toString().toLowerCase();
        	} else if (id == 801) {
        		description = WEATHER_TYPE.HEITER.toString().toLowerCase();
        	} else if (id < 804) {
        		description = WEATHER_TYPE.WOLKIG.toString().toLowerCase();
        	} else if (id == 804) {
        		description = WEATHER_TYPE.BEDECKT.toString().toLowerCase();
        	} else if (id > 804) {
        		description = WEATHER_TYPE.UNWETTER.toString().toLowerCase();
        	}
        }
      } else {
      	// If the weather entry is present but has no id, the description keeps its previous value;
      	// this branch runs only when the whole weather key is absent.
      	description = WEATHER_TYPE.NODATA.toString().toLowerCase();
      }

    	// Without "dt", both currentDate and requestAge keep their sentinels.
    	Object dtNode = weatherJsonRoot.get("dt");
    	if (dtNode != null) {
    		this.currentDate = new Date(Long.parseLong(dtNode.toString()) * 1000);
    		this.requestAge = Calendar.getInstance().getTimeInMillis() - this.currentDate.getTime();
    	}
    	
    } else {
    	// With no current-condition answer, only the forecast min and max can be set.
    	System.out.println("No such place in database!");
    }
    this.provider = Config.getInstance().getString(PROVIDER_OPTION);
	  this.isFilled = checkPartiallyFilled();
  }


  /**
   * Uses the German number format, so the decimal separator is a comma, and the pattern gives one
   * decimal place; for example, 20.0 becomes "20,0" followed by a space and the localized Celsius
   * text. The current temperature is formatted without a sentinel check, while min and max fall
   * back to "---".
   */
  public void updateProperties() {
    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.GERMAN);
    ((DecimalFormat)  formatter).applyPattern("##0.0");

    String degree = " " + Messages.get("Thermometer_celsius");

    this.temperatureProperty.set(formatter.format(this.temperature).concat(degree));
		
    if (this.minTemperature > DEFAULTVALUE_NOVALUE) {
      this.temperatureMinProperty.set(formatter.format(this.minTemperature).concat(degree));
		} else {
      this.temperatureMinProperty.set("---");
		}
    if (this.maxTemperature > DEFAULTVALUE_NOVALUE) {
      this.temperatureMaxProperty.set(formatter.format(this.maxTemperature).concat(degree));
		} else {
      this.temperatureMaxProperty.set("---");
		}
    this.descriptionProperty.set(this.description);
    this.locationProperty.set(this.location);
    // The time properties carry epoch milliseconds rather than Date objects.
    this.dateTimeProperty.set(this.currentDate.getTime());

    this.sunsetTimeProperty.set(this.sunset.getTime());
    this.sunriseTimeProperty.set(this.sunrise.getTime());
    this.qualWindDirectionProperty.set(this.qualWind);
    this.windDirectionProperty.set(this.windDir);
    this.windSpeedProperty.set(this.windSpeed);
    this.humidityProperty.set(this.humidity);
    this.pressureProperty.set(this.pressure);
    this.cloudinessProperty.set(this.cloudiness);
  }
  
  /**
   * Integer division truncates; for example, 119999 ms gives 1 minute.
   */
  public long getRequestAgeInMinutes() {
    return this.requestAge / 60000;
  }

  public boolean isFilled() {
    return this.isFilled;
  }
  
  /**
   * This is the test that isFilled stores in every constructor except the default one. It requires
   * temperature, min, max, description, location and wind angle, but not wind speed, humidity,
   * pressure, the direction text or the request age.
   */
  private boolean checkPartiallyFilled() {
		return (this.temperature > DEFAULTVALUE_NOVALUE
				&& this.minTemperature > DEFAULTVALUE_NOVALUE
				&& this.maxTemperature > DEFAULTVALUE_NOVALUE
				&& !this.description.equals("nodata")
				&& !this.location.equals("nodata")
				&& this.windDir > DEFAULTVALUE_NOVALUE);
	}

  private boolean checkFilled() {
		return (this.temperature > DEFAULTVALUE_NOVALUE
				&& this.minTemperature > DEFAULTVALUE_NOVALUE
				&& this.maxTemperature > DEFAULTVALUE_NOVALUE
				&& !this.description.equals("nodata")
				&& !this.location.equals("nodata")
				&& !this.qualWind.equals("nodata")
				&& this.windDir > DEFAULTVALUE_NOVALUE
				&& this.windSpeed > DEFAULTVALUE_NOVALUE
				&& this.humidity > DEFAULTVALUE_NOVALUE 
				&& this.pressure > DEFAULTVALUE_NOVALUE
				&& this.requestAge > DEFAULTVALUE_NOVALUE);
	}

	/**
	 * Splits the compass into 45-degree sectors centred on the eight directions, with strict upper
	 * bounds. For example, 22.5 already gives "Nordost", and 337.5 up to just below 360 wraps back
	 * to "Nord". Negative angles also give "Nord", while 360 and above return null.
	 */
	public static String getWindDirectionClassification(double windDir) {
		if (windDir < 22.5f) { // Nord wind
			return "Nord";
		} else if (windDir < 67.5f) { // Northeastern wind
			return "Nordost";
		} else if (windDir < 112.5f) { // east wind
			return "Ost";
		} else if (windDir < 157.5f) { // Southeastern wind;
			return "Südost";
		} else if (windDir < 202.5f) { // Südwind
			return "Süd";
		} else if (windDir < 247.5f) { // Southwestern wind
			return "Südwest";
		} else if (windDir < 292.5f) { // West wind
			return "West";
		} else if (windDir < 337.5f) { // Northwestern wind
			return "Nordwest";
		} else if (windDir < 360.0f) { // Nord wind
			return "Nord";
		} else { // undefined
			return null;
		}
	}

  /**
   * Maps codes 0 to 47 to a weather type, and any other code gives NODATA; for example, 44 gives
   * WOLKIG.
   */
  private WEATHER_TYPE getWeatherClassification(int yahooWetterEntry) {
		switch (yahooWetterEntry) {
		case 0:
			return WEATHER_TYPE.UNWETTER;
		case 1:
			return WEATHER_TYPE.UNWETTER;
		case 2:
			return WEATHER_TYPE.UNWETTER;
		case 3:
			return WEATHER_TYPE.UNWETTER;
		case 4:
			return WEATHER_TYPE.UNWETTER;
		// Regen
		case 5:
			return WEATHER_TYPE.REGEN;
		case 6:
			return WEATHER_TYPE.REGEN;
		// Schnee
		case 7:
			return WEATHER_TYPE.SCHNEE;
		case 8:
			return WEATHER_TYPE.SCHNEE;
		case 9:
			return WEATHER_TYPE.REGEN;
		case 10:
			return WEATHER_TYPE.REGEN;
		case 11:
			return WEATHER_TYPE.REGEN;
		case 12:
			return WEATHER_TYPE.REGEN;
		case 13:
			return WEATHER_TYPE.SCHNEE;
		case 14:
			return WEATHER_TYPE.SCHNEE;
		case 15:
			return WEATHER_TYPE.SCHNEE;
		case 16:
			return WEATHER_TYPE.SCHNEE;
		case 17:
			return WEATHER_TYPE.UNWETTER;
		case 18:
			return WEATHER_TYPE.UNWETTER;
		// Nebel
		case 19:
			return WEATHER_TYPE.NEBEL;
		case 20:
			return WEATHER_TYPE.NEBEL;
		case 21:
			return WEATHER_TYPE.NEBEL;
		case 22:
			return WEATHER_TYPE.NEBEL;
		case 23:
			return WEATHER_TYPE.UNWETTER;
		case 24:
			return WEATHER_TYPE.UNWETTER;
		case 25:
			return WEATHER_TYPE.UNWETTER;
		// Bedeckt
		case 26:
			return WEATHER_TYPE.BEDECKT;
		case 27:
			return WEATHER_TYPE.BEDECKT;
		case 28:
			return WEATHER_TYPE.BEDECKT;
		case 29:
			return WEATHER_TYPE.WOLKIG;
		case 30:
			return WEATHER_TYPE.WOLKIG;
		case 31:
			return WEATHER_TYPE.SONNIG;
		case 32:
			return WEATHER_TYPE.SONNIG;
		case 33:
			return WEATHER_TYPE.HEITER;
		case 34:
			return WEATHER_TYPE.HEITER;
		case 35:
			return WEATHER_TYPE.UNWETTER;
		case 36:
			return WEATHER_TYPE.SONNIG;
		// Gewitter
		case 37:
			return WEATHER_TYPE.UNWETTER;
		case 38:
			return WEATHER_TYPE.UNWETTER;
		case 39:
			return WEATHER_TYPE.UNWETTER;
		// Regen
		case 40:
			return WEATHER_TYPE.REGEN;
		// Schnee
		case 41:
			return WEATHER_TYPE.SCHNEE;
		case 42:
			return WEATHER_TYPE.SCHNEE;
		case 43:
			return WEATHER_TYPE.SCHNEE;
		case 44:
			return WEATHER_TYPE.WOLKIG;
		// Gewitter
		case 45:
			return WEATHER_TYPE.UNWETTER;
		// Schnee
		case 46:
			return WEATHER_TYPE.SCHNEE;
		// Gewitter
		case 47:
			return WEATHER_TYPE.UNWETTER;
		default:
			return WEATHER_TYPE.NODATA;
		}
	}




  /**
   * Parses the format that toString writes. The split happens only at a space followed by word
   * characters and "=", so a value with an inner space, such as a two-word location, stays whole.
   * Each token needs a value after "=", or indexing element 1 fails, and any text after a second
   * "=" is dropped. requestAge, conditions and the direction text are not read from the string.
   */
  public WeatherConditions(String weatherString) {
    // The date pattern has no zone and uses the default time zone, as toString does, so a round
    // trip keeps the time only within the same zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH:mm:ss");
    // Parsing uses the default locale's decimal separator, matching the formatter in toString.
    DecimalFormat df = new DecimalFormat("###0.#");
    String[] splitted = weatherString.split(" (?=\\w+=)");
    for (String param : splitted) {
      String[] paramsplit = param.split("=");
      if (paramsplit[0].equals("time")) {
      	try {
      		this.currentDate = sdf.parse(paramsplit[1]);
	    	} catch (ParseException e) {
	        System.err.println("Not a WeatherGadget-Timestamp!");
        }
      } else  if (paramsplit[0].equals("sunrise")) {
      	try {
        	this.sunrise = sdf.parse(paramsplit[1]);
      	} catch (ParseException e) {
    			System.err.println("Not a WeatherGadget-Timestamp!");
      	}
      } else  if (paramsplit[0].equals("sunset")) {
      	try {
        	this.sunset = sdf.parse(paramsplit[1]);
      	} catch (ParseException e) {
    			System.err.println("Not a WeatherGadget-Timestamp!");
      	}
      } else  if (paramsplit[0].equals("temperature")) {
    		try {
    			this.temperature = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
      } else  if (paramsplit[0].equals("minTemperature")) {
    		try {
    			this.minTemperature = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
    	} else  if (paramsplit[0].equals("maxTemperature")) {
    		try {
    			this.maxTemperature = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
    	} else  if (paramsplit[0].equals("windDir")) {
    		try {
    			// The angle is truncated to an int before it is classified; for example, 247.9
    			// becomes 247, which gives "Südwest".
    			this.windDir = df.parse(paramsplit[1]).intValue();
    			this.qualWind = getWindDirectionClassification(this.windDir);
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
    	} else  if (paramsplit[0].equals("windSpeed")) {
    		try {
    			this.windSpeed = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
    	} else  if (paramsplit[0].equals("humidity")) {
    		try {
    			this.humidity = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
    	} else  if (paramsplit[0].equals("pressure")) {
				try {
    			this.pressure = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
    			System.err.println("Not a WeatherGadget-Number!");
    		}
      } else  if (paramsplit[0].equals("cloudiness")) {
     		try {
    			this.cloudiness = df.parse(paramsplit[1]).doubleValue();
    		} catch (ParseException | ClassCastException e) {
          System.err.println("Not a WeatherGadget-Number!");
        }
      } else  if (paramsplit[0].equals("description")) {
    		this.description = paramsplit[1];
      } else  if (paramsplit[0].equals("location")) {
    		this.location = paramsplit[1];
      } else  if (paramsplit[0].equals("provider")) {
    		this.provider = paramsplit[1];
      }
    }
    this.isFilled = checkPartiallyFilled();
  }
  
  /**
   * Writes one line per snapshot, ending in a newline, that the string constructor can read back.
   * Numbers keep at most one decimal and drop a trailing ".0", so 20.0 is written as "20".
   * Cloudiness is written by plain double concatenation instead, for example "75.0".
   */
  @Override
  public String toString() {
    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH:mm:ss");
    DecimalFormat df = new DecimalFormat("###0.#");
    
		return "time=" + sdf.format(this.currentDate) 
    			+ " sunrise=" + sdf.format(this.sunrise)
    			+ " sunset=" + sdf.format(this.sunset)
    			+ " temperature=" + df.format(this.temperature) 
    			+ " minTemperature=" + df.format(this.minTemperature)
    			+ " maxTemperature=" + df.format(this.maxTemperature)
    			+ " description=" + this.description
    			+ " location=" + this.location 
    			+ " cloudiness=" + this.cloudiness
    			+ " windDir=" + df.format(this.windDir)
    			+ " windSpeed=" + df.format(this.windSpeed)
    			+ " humidity=" + df.format(this.humidity)
    			+ " pressure=" + df.format(this.pressure) 
    			+ " provider=" + this.provider + "\n";
  }
  
  
  //
	// Public access
	//

	public void setQueryString(final String query) {
		// The only place where the query property changes.
		this.queryProperty.setValue(query);
	}
	public double getTemperature() {
		return temperature;
	}

  public double getMinTemperature() {
		return minTemperature;
	}
  public double getMaxTemperature() {
		return maxTemperature;
	}

	public int getConditions() {
		return conditions;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public double getWindDir() {
		return windDir;
	}

	public double getWindSpeed() {
		return windSpeed;
	}

	public double getHumidity() {
		return humidity;
	}

	public double getPressure() {
		return pressure;
	}

	public double getCloudiness() {
    return cloudiness;
  }

  /**
   * Returns the stored Date itself, so changing it also changes this snapshot's order in
   * compareTo.
   */
  public Date getDate() {
		return currentDate;
	}

	public Date getSunset() {
		return sunset;
	}

	public Date getSunrise() {
		return sunrise;
	}

	public String getProvider() {
		return provider;
	}


	//
	// property access
	//

	public ReadOnlyLongProperty dateTimeProperty() {
		return this.dateTimeProperty;
	}

	public ReadOnlyStringProperty temperatureProperty() {
		return this.temperatureProperty;
	}

	public ReadOnlyStringProperty temperatureMinProperty() {
		return this.temperatureMinProperty;
	}

	public ReadOnlyStringProperty temperatureMaxProperty() {
		return this.temperatureMaxProperty;
	}

	public ReadOnlyStringProperty descriptionProperty() {
		return this.descriptionProperty;
	}

	public ReadOnlyStringProperty locationProperty() {
		return this.locationProperty;
	}

	public ReadOnlyStringProperty queryProperty() {
		return this.queryProperty;
	}

	public ReadOnlyStringProperty qualWindDirectionProperty() {
		return this.qualWindDirectionProperty;
	}

	public ReadOnlyDoubleProperty windDirectionProperty() {
		return this.windDirectionProperty;
	}

	public ReadOnlyDoubleProperty windSpeedProperty() {
		return this.windSpeedProperty;
	}

	public ReadOnlyDoubleProperty humidityProperty() {
		return this.humidityProperty;
	}

	public ReadOnlyDoubleProperty pressureProperty() {
		return this.pressureProperty;
	}

  /**
   * Returns the same property object as descriptionProperty, typed only as an ObservableValue.
   */
  public ObservableValue<String> weatherDescriptionProperty() {
    return descriptionProperty;
  }
  
  /**
   * Compares whole seconds, so times in the same second, such as 1500 ms and 1999 ms, both become
   * 1 and compare as equal.
   */
  @Override
  public int compareTo(WeatherConditions conditions) {
  	if(this.currentDate.getTime() / 1000 > conditions.getDate().getTime() / 1000) {
   	return 1;
    }
    if(this.currentDate.getTime() / 1000 < conditions.getDate().getTime() / 1000) {
      return -1;
    }
    return 0;
  }
}
