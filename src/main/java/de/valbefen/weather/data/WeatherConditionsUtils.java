/*
 * Static helpers over collections of WeatherConditions. They select the entries whose date lies in
 * a closed range, sort a list by date, and find the lowest minimum and highest maximum
 * temperature, with fixed fallbacks when there is nothing to scan.
 */
package de.valbefen.weather.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

public class WeatherConditionsUtils {

	/**
	 * Both bounds are inclusive. Null entries and entries without a date are skipped, and the
	 * result keeps the set's iteration order. startDate and endDate must be non-null once a dated
	 * entry is reached, since after and before are called with them.
	 */
	public static List<WeatherConditions> filterByDate(SortedSet<WeatherConditions> collection,
			Date startDate, Date endDate) {
		List<WeatherConditions> result = new ArrayList<WeatherConditions>();
		if (collection == null) {
			return result;
		}
		if (collection.size() > 0) {
			for (WeatherConditions weatherConditions : collection) {
				if (weatherConditions == null) {
					continue;
				}
				final Date date = weatherConditions.getDate();
				if (date == null) {
					continue;
				}
				if (date.equals(startDate) || date.after(startDate)) {					
					// do nothing
				} else {
					continue;
				}
				if (date.equals(endDate) || date.before(endDate)) {
					// do nothing
				} else {
					continue;
				}
				result.add(weatherConditions);
			}
		}
		return result;
	}

	public static void sortByDate(List<WeatherConditions> conditions) {
		if (conditions == null) {
			return;
		}
		// Sorts in place, oldest first. Null entries go last, and entries without a date go after
		// all dated ones.
		Collections.sort(conditions, new Comparator<WeatherConditions>() {
			@Override
			public int compare(WeatherConditions o1, WeatherConditions o2) {
				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null) {
					return 1;
				} else if (o2 == null) {
					return -1;
				}
				Date date1 = o1.getDate();
				Date date2 = o2.getDate();
				if (date1 == null && date2 == null) {
					return 0;
				} else if (date1 == null) {
					return 1;
				} else if (date2 == null) {
					return -1;
				}
				return date1.compareTo(date2);
			}
		});
	}

	/**
	 * Scans each entry's minimum temperature, so minima 3.5, -1.0 and 2.0 give -1.0. A null or
	 * empty list yields 0.0.
	 */
	public static Double findLowestTemperature(List<WeatherConditions> conditions) {
		Double lowestTemp = null;
		if (conditions != null) {
			for (WeatherConditions weatherConditions : conditions) {
				if (lowestTemp == null || weatherConditions.getMinTemperature() < lowestTemp.doubleValue()) {
					lowestTemp = weatherConditions.getMinTemperature();
				}
			}
		}
		return lowestTemp != null ? lowestTemp : 0.0;
	}

	public static Double findHighestTemperature(List<WeatherConditions> conditions) {
		Double highestTemp = null;
		if (conditions != null) {
			for (WeatherConditions weatherConditions : conditions) {
				if (highestTemp == null || weatherConditions.getMaxTemperature() > highestTemp.doubleValue()) {
					highestTemp = weatherConditions.getMaxTemperature();
				}
			}	
		}	
		// A null or empty list yields 10.0 here, not 0.0 as for the lowest temperature.
		return highestTemp != null ? highestTemp : 10.0;
	}
}
