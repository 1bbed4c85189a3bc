/*
 * Builds a line chart of temperature over time with three series: current, minimum and maximum
 * temperature. Each dated entry becomes one x-axis category, its date formatted as a string. The
 * y-axis range is set by hand from the lowest and highest temperatures, widened to multiples of
 * five. Entries without a date are skipped and reported on standard error.
 */
package de.valbefen.weather.ui.charts;

import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.data.WeatherConditionsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.util.StringConverter;

public class LineChartFactory extends XYChartFactory
{
	/**
	 * Each date becomes an x-axis category key, so two entries within the same second share one
	 * category.
	 */
	SimpleDateFormat	format	= new SimpleDateFormat("dd-MM-yy HH:mm:ss");

	@Override
	public XYChart<String, Number> createChart(List<WeatherConditions> conditions)
	{
		Axis<String> xAxis = new CategoryAxis();
		NumberAxis yAxis = new NumberAxis();
		xAxis.setLabel("Date/Time");

		final LineChart<String, Number> chart = new LineChart<String, Number>(xAxis, yAxis);
		chart.setTitle("Temperature");
		chart.setMaxWidth(400);
		// Sorting comes before the series are filled because a category axis lists keys in the
		// order they are first added.
		WeatherConditionsUtils.sortByDate(conditions);

		// With auto-ranging off, the bounds set below decide the visible range. For a lowest value
		// of 3.2 and a highest of 21.4, the range is -5 to 30, with ticks every 5.
		yAxis.setAutoRanging(false);

		yAxis.setTickUnit(5);
		yAxis.setForceZeroInRange(true);

		// adjust scale to min/max temperature
		yAxis.setLowerBound(findNextModuloFive(WeatherConditionsUtils.findLowestTemperature(conditions) - 5, false));
		yAxis.setUpperBound(findNextModuloFive(WeatherConditionsUtils.findHighestTemperature(conditions) + 5, true));

		yAxis.setTickLabelFormatter(new StringConverter<Number>()
		{
			@Override
			public String toString(Number value)
			{
				return String.valueOf(Math.round(value.doubleValue()));
			}


			@Override
			public Number fromString(String number)
			{
				return null;
			}
		});

		final Series<String, Number> currentSeries = new XYChart.Series<String, Number>();
		currentSeries.setName("Current");

		final Series<String, Number> minSeries = new XYChart.Series<String, Number>();
		minSeries.setName("Min");

		final Series<String, Number> maxSeries = new XYChart.Series<String, Number>();
		maxSeries.setName("Max");

		for (WeatherConditions condition : conditions)
		{
			final Date date = condition.getDate();
			if (date != null)
			{
				// The three series share this key, so each category holds one entry's current, min
				// and max values.
				final String key = format.format(date);
				currentSeries.getData().add(new Data<String, Number>(key, condition.getTemperature()));
				minSeries.getData().add(new Data<String, Number>(key, condition.getMinTemperature()));
				maxSeries.getData().add(new Data<String, Number>(key, condition.getMaxTemperature()));
			}
			else
			{
				System.err.println("WeatherConditions object has no date! It will not be included in the temperature chart");
			}
		}

		chart.getData().add(currentSeries);
		chart.getData().add(minSeries);
		chart.getData().add(maxSeries);

		return chart;
	}


	/**
	 * Rounds to the nearest whole number, then steps by one up or down until it reaches a multiple
	 * of five. Java's remainder is zero for negative multiples too, so -1.8 rounds to -2 and steps
	 * down to -5.
	 */
	private double findNextModuloFive(double temperature, boolean up)
	{
		long temp = Math.round(temperature);
		while (temp % 5 != 0)
		{
			temp = up ? ++temp : --temp;
		}
		return temp;
	}
}
