/*
 * Checks the statistics chart built from the log. Before start it logs Bamberg yesterday and
 * thirty days ago and two Paris readings two days ago, then opens the chart for Bamberg and
 * expects the current, minimum and maximum series to hold only the recent points. It also checks
 * that moving, resetting, saving and the widgets menu still work while the chart is open, that the
 * same item closes it, and the y-axis bounds for mild Paris and for frosty London.
 */
package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.log.LoggerHandler;
import de.valbefen.weather.ui.Thermometer;
import de.valbefen.weather.ui.WeatherGadgetEvent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import org.junit.jupiter.api.Test;

public class StatisticsTest {

	@Test
	public void chartsTheLoggedTemperaturesOfTheWeek() throws Exception {
		prepare();
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
		// Thirty days back lies outside the week the chart covers, so this Bamberg entry must not
		// appear.
		Date lastMonth = new Date(System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L);
		LoggerHandler log = new LoggerHandler();
		log.log(new WeatherConditions(-4, -9, 1, 0, "schnee", "Bamberg", null, 10, 1, 90, 1021, 100, yesterday, yesterday, yesterday, "OSM_ONLY"));
		log.log(new WeatherConditions(30, 20, 35, 0, "sonnig", "Bamberg", null, 10, 1, 90, 1021, 0, lastMonth, lastMonth, lastMonth, "OSM_ONLY"));
		// Morning is two days back at 8:00 local time and evening twelve hours later at 20:00, so
		// both Paris readings fall on one day.
		Calendar morning = Calendar.getInstance();
		morning.add(Calendar.DAY_OF_MONTH, -2);
		morning.set(Calendar.HOUR_OF_DAY, 8);
		morning.set(Calendar.MINUTE, 0);
		Date evening = new Date(morning.getTimeInMillis() + 12 * 60 * 60 * 1000L);
		log.log(new WeatherConditions(13, 12, 15, 0, "sonnig", "Paris", null, 10, 1, 90, 1021, 0, morning.getTime(), morning.getTime(), evening, "OSM_ONLY"));
		log.log(new WeatherConditions(15, 12, 16, 0, "sonnig", "Paris", null, 10, 1, 90, 1021, 0, evening, morning.getTime(), evening, "OSM_ONLY"));
		start();
		waitFor("Bamberg", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));

		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		LineChart<?, ?> chart = child(LineChart.class);
		// Three series, in the order current, minimum, maximum.
		assertEquals(3, chart.getData().size());
		XYChart.Series<?, ?> current = chart.getData().get(0);
		XYChart.Series<?, ?> min = chart.getData().get(1);
		XYChart.Series<?, ?> max = chart.getData().get(2);
		// yesterday's and today's observation, not last month's
		assertEquals(2, current.getData().size());
		// Yesterday's logged -4 comes first and today's live 12 second; the first point's minimum
		// is the logged -9 and the second point's maximum is the service's 15.
		assertEquals(-4.0, current.getData().get(0).getYValue());
		assertEquals(12.0, current.getData().get(1).getYValue());
		assertEquals(-9.0, min.getData().get(0).getYValue());
		assertEquals(15.0, max.getData().get(1).getYValue());

		// with the chart open the jobs that walk the widgets keep working
		fx(() -> {
			thermometer().setTranslateX(300);
			return null;
		});
		click(menuItem("ContextMenuHandler_context_menu_reset_positions"));
		assertEquals(thermometer().getDefaultPosition2D().getX(), thermometer().getTranslateX());
		click(menuItem("ContextMenuHandler_context_menu_save_settings"));
		assertTrue(new File("guipreferences.dat").exists());
		rightClick();
		// Still five items, so the chart does not add an entry to the visible-widgets menu.
		assertEquals(5, submenu("VisibleWidgetsMenu_title").size());

		// The same item closes the chart and brings the thermometer back.
		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		assertNull(child(LineChart.class));
		assertNotNull(child(Thermometer.class));

		// mild days: the axis starts at their lowest minimum; the morning's and the evening's reading are two points
		show(new Place("Paris", "Paris", "FR", "2988507"), "17,0 °C");
		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		chart = child(LineChart.class);
		assertEquals(5.0, ((NumberAxis) chart.getYAxis()).getLowerBound());
		current = chart.getData().get(0);
		// The two logged Paris readings of one day plus today's give three points, and the first
		// two have different x values, so readings of one day are not merged.
		assertEquals(3, current.getData().size());
		assertNotEquals(current.getData().get(0).getXValue(), current.getData().get(1).getXValue());
		click(menuItem("ContextMenuHandler_context_menu_statistics"));

		// frosty days: the axis ends above their highest maximum
		show(new Place("London", "London", "CA", "6058560"), "-5,0 °C");
		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		// London, CA shows -5,0 °C from the service; with these frosty values the axis's upper
		// bound must be 5.0.
		assertEquals(5.0, ((NumberAxis) child(LineChart.class).getYAxis()).getUpperBound());
	}

	/**
	 * Switches place as choosing a favourite does, then waits until the thermometer shows the
	 * expected text, which also waits for the service's answer.
	 */
	private static void show(Place place, String temperature) throws Exception {
		fx(() -> {
			control.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.FAVORITE, place));
			return null;
		});
		waitFor(place.getPlaceName(), () -> temperature.equals(thermometer().currentTempTextProperty().get()));
	}
}
