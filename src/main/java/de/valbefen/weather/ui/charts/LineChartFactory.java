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
	SimpleDateFormat	format	= new SimpleDateFormat("dd-MM-yy HH:mm:ss");

	@Override
	public XYChart<String, Number> createChart(List<WeatherConditions> conditions)
	{
		Axis<String> xAxis = new CategoryAxis();
		NumberAxis yAxis = new NumberAxis();
		xAxis.setLabel("Date/Time");

		final LineChart chart = new LineChart(xAxis, yAxis);
		chart.setTitle("Temperature");
		chart.setMaxWidth(400);
		WeatherConditionsUtils.sortByDate(conditions);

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

		final Series<String, Number> s1 = new XYChart.Series<String, Number>();
		s1.setName("Current");

		final Series<String, Number> s2 = new XYChart.Series<String, Number>();
		s2.setName("Min");

		final Series<String, Number> s3 = new XYChart.Series<String, Number>();
		s3.setName("Max");

		for (WeatherConditions condition : conditions)
		{
			final Date date = condition.getDate();
			if (date != null)
			{
				final String key = format.format(date);
				s1.getData().add(new Data<String, Number>(key, condition.getTemperature()));
				s2.getData().add(new Data<String, Number>(key, condition.getMinTemperature()));
				s3.getData().add(new Data<String, Number>(key, condition.getMaxTemperature()));
			}
			else
			{
				System.err.println("WeatherConditions object has no date! It will not be included in the temperature chart");
			}
		}

		chart.getData().add(s1);
		chart.getData().add(s2);
		chart.getData().add(s3);

		return chart;
	}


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
