package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.log.LoggerHandler;
import de.valbefen.weather.ui.Thermometer;

import java.io.File;
import java.util.Date;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

import org.junit.jupiter.api.Test;

public class StatisticsTest {

	@Test
	public void chartsTheLoggedTemperaturesOfTheWeek() throws Exception {
		prepare();
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
		Date lastMonth = new Date(System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L);
		LoggerHandler log = new LoggerHandler();
		log.log(new WeatherConditions(-4, -9, 1, 0, "schnee", "Bamberg", null, 10, 1, 90, 1021, 100, yesterday, yesterday, yesterday, "OSM_ONLY"));
		log.log(new WeatherConditions(30, 20, 35, 0, "sonnig", "Bamberg", null, 10, 1, 90, 1021, 0, lastMonth, lastMonth, lastMonth, "OSM_ONLY"));
		start();
		waitFor("Bamberg", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));

		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		LineChart<?, ?> chart = child(LineChart.class);
		assertEquals(3, chart.getData().size());
		XYChart.Series<?, ?> current = chart.getData().get(0);
		XYChart.Series<?, ?> min = chart.getData().get(1);
		XYChart.Series<?, ?> max = chart.getData().get(2);
		// yesterday's and today's observation, not last month's
		assertEquals(2, current.getData().size());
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
		assertEquals(5, submenu("VisibleWidgetsMenu_title").size());

		click(menuItem("ContextMenuHandler_context_menu_statistics"));
		assertNull(child(LineChart.class));
		assertNotNull(child(Thermometer.class));
	}
}
