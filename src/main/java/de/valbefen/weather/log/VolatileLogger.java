/*
 * Keeps logged weather conditions in memory only, grouped per location in a map of sorted sets, so
 * nothing survives a restart. log adds a condition once, using isKnown to skip one the set already
 * holds, while query and both lastItem methods only read the sets. A set is created only when its
 * first item is added, so no set is ever empty. Ordering and duplicate detection both rest on the
 * compareTo of WeatherConditions.
 */
package de.valbefen.weather.log;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class VolatileLogger implements Logger {
	
	protected String path = Config.getInstance().getString(Constants.LOG_TXT_TARGET);
	/**
	 * Key is the location string of each condition; each set is sorted by compareTo, so last()
	 * gives the greatest item of that location.
	 */
	protected HashMap<String, TreeSet<WeatherConditions>> locLog = new HashMap<String, TreeSet<WeatherConditions>>();
	
	@Override
	public boolean log(WeatherConditions current) {
		// Returns false for a duplicate; a TreeSet treats two items as the same when compareTo
		// gives 0, not when equals does.
		if(!isKnown(current)){
			if(!locLog.containsKey(current.getLocation())){
				locLog.put(current.getLocation(), new TreeSet<WeatherConditions>());
			}
			locLog.get(current.getLocation()).add(current);
			return true;
		}
		
		return false;
	}

	@Override
	public List<WeatherConditions> query(String location, String provider, Date since, Date till) {
		List<WeatherConditions> resultSet = new ArrayList<WeatherConditions>();
		if(locLog.containsKey(location)){
			// Both time bounds are inclusive, so an item dated exactly at since or till is kept;
			// the provider must match exactly, and an unknown location gives an empty list.
			for(WeatherConditions loggedtc : locLog.get(location)){
				long testTime = loggedtc.getDate().getTime();
				long sinceTime = since.getTime();
				long tillTime = till.getTime();
				if(loggedtc.getProvider().equals(provider)){
					if(sinceTime <= testTime && tillTime >= testTime){
						resultSet.add(loggedtc);
					}
				}
			}
		}
		return resultSet;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isKnown(WeatherConditions current) {
		if(locLog.containsKey(current.getLocation())){
			if(locLog.get(current.getLocation()).contains(current)){
				return true;
			}
		}
		return false;
	}

	@Override
	public WeatherConditions lastItem() {
		WeatherConditions max = null;
		// Takes the greatest item of each location set and keeps the greatest overall; with
		// nothing logged yet the result is null.
		for(TreeSet<WeatherConditions> conditions : locLog.values()){
			if(max == null){
				max = conditions.last();
			}else{
				if((max.compareTo(conditions.last())) < 0){
					max = conditions.last();
				}
			}
		}
		return max;
	}

	@Override
	public WeatherConditions lastItem(String place) {
		if(locLog.containsKey(place)){
			// The set is never empty here, so last() does not throw; an unknown place gives null
			// instead.
			return locLog.get(place).last();
		}
		return null;
	}

}
