/*
 * Text-file logger built on VolatileLogger's per-location in-memory sets. The constructor reloads
 * every line of the file at path into locLog, and log appends each new record both to that file
 * and to memory. Records that fall near 07:00, 14:00 or 21:00 Berlin time also go to a second file
 * whose name is the path prefixed with Frankfurt_, or are printed instead in debug mode.
 */
package de.valbefen.weather.log;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeSet;

public class TxtLogger extends VolatileLogger {

	public TxtLogger() {
		super();
		restoreHistory();
	}
	
	private void restoreHistory() {
		File log = new File(path);
		if(log.exists()){
			try (BufferedReader br = new BufferedReader(new FileReader(log))) {
	            // Each line is parsed by the WeatherConditions string constructor and added to its
	            // location's TreeSet; the set is created the first time a location appears.
	            while (br.ready()) {
					String line = br.readLine();
					WeatherConditions restoredConditions = new WeatherConditions(line);
					if (!locLog.containsKey(restoredConditions.getLocation())) {
						locLog.put(restoredConditions.getLocation(), new TreeSet<WeatherConditions>());
					}
					locLog.get(restoredConditions.getLocation()).add(restoredConditions);
				}
            } catch (IOException e) {
	            System.err.println("No log file or no access.");
	            e.printStackTrace();
            }
        }
	}

	@Override
	public synchronized boolean log(WeatherConditions currentWeatherConditions) {
		// Known records are skipped and reported as false. The method is synchronized, so
		// concurrent calls on one instance do not interleave the file append with the in-memory
		// update.
		if(!isKnown(currentWeatherConditions)){
	        File log = new File(path);
	        try (FileWriter writer = new FileWriter(log, true); BufferedWriter bw = new BufferedWriter(writer)) {
	    		bw.write(currentWeatherConditions.toString());
	    		if (!locLog.containsKey(currentWeatherConditions.getLocation())) {
					locLog.put(currentWeatherConditions.getLocation(), new TreeSet<WeatherConditions>());
				}
	    		locLog.get(currentWeatherConditions.getLocation()).add(currentWeatherConditions);
	    		logFrankfurtHours(currentWeatherConditions);
	    		bw.flush();
	    		return true;
            } catch (IOException e) {
            	System.out.println("FileIO: " + e.getMessage());
    			return false;
            }
		}
		return false;
	}
	
	private void logFrankfurtHours(WeatherConditions currentWeatherConditions) {
		// The prefix is put before the whole path string, and append mode creates the file even
		// when nothing is written to it.
		File log = new File("Frankfurt_" + path);
		try (FileWriter writer = new FileWriter(log, true); BufferedWriter bw = new BufferedWriter(writer)) {
    		if(isFrankfurtHour(currentWeatherConditions)){
    			if(Config.getInstance().getBool(Constants.DEBUG_MODE)) {
    				System.out.println(currentWeatherConditions.toString());    				
    			} else {
    				bw.write(currentWeatherConditions.toString());
    			}
    		}
    		bw.flush();
		} catch(IOException e) {
			System.out.println("FileIO: " + e.getMessage());
		}
	}
	
	private boolean isFrankfurtHour(WeatherConditions currentWeatherConditions) {
		Calendar fcal = Calendar.getInstance();
		fcal.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		fcal.setTime(currentWeatherConditions.getDate());
		// True within half an hour either side of 7, 14 or 21 o'clock. For example, 13:45 has
		// minute 45 and hour 13, so it counts, while 14:30 falls in the second branch with hour 14
		// and does not.
		if (fcal.get(Calendar.MINUTE) < 30) {
			if (fcal.get(Calendar.HOUR_OF_DAY) == 7 || fcal.get(Calendar.HOUR_OF_DAY) == 14 ||fcal.get(Calendar.HOUR_OF_DAY) == 21) {
				return true;
			}
		} else {
			if (fcal.get(Calendar.HOUR_OF_DAY) == 6 || fcal.get(Calendar.HOUR_OF_DAY) == 13 ||fcal.get(Calendar.HOUR_OF_DAY) == 20) {
				return true;
			}
		}		
		return false;
	}
}
