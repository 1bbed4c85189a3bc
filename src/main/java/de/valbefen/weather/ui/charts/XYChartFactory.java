/*
 * Base type for factories that turn weather conditions into an XY chart with string x-values.
 */
package de.valbefen.weather.ui.charts;

import de.valbefen.weather.data.WeatherConditions;

import java.util.List;

import javafx.scene.chart.XYChart;

public abstract class XYChartFactory
{
	public abstract XYChart<String, Number> createChart(List<WeatherConditions> conditions);
}
