/*
 * Loads its layout from fxml/allValues.fxml relative to the working directory, using itself as
 * both root and controller so that the @FXML fields gridPane and labelDate get filled. setData
 * writes the conditions' date into labelDate and fills gridPane with one row per weather value,
 * the name in column 0 and the value's text in column 1. A fixed widget id, an origin default
 * position and a visibility property let it be handled as an IWeatherWidget.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.data.WeatherConditions;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class AllValuesDialog extends BorderPane implements Initializable, IWeatherWidget {

    @FXML
    private GridPane gridPane;

    @FXML
    private Label labelDate;

    /**
     * One formatter shared by all instances, giving day.month.year followed by 24-hour time.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    public AllValuesDialog() {
        try {
            // A file: URL built with the platform separator resolves against the process's working
            // directory.
            FXMLLoader fxmlLoader = new FXMLLoader(new URL("file:fxml" + File.separatorChar + "allValues.fxml"));
            fxmlLoader.setRoot(this);
            fxmlLoader.setController(this);
            // load() is what fills gridPane and labelDate, and setData relies on it having
            // succeeded; failures here are only printed.
            fxmlLoader.load();
        } catch (MalformedURLException e) {
            System.err.println("Malformed URL for loading allValues dialog via FXML.");
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("IOException while loading allValues dialog via FXML.");
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Each call adds new labels to the grid and leaves existing children in place. Every property
     * must hold a non-null value, since toString() is called on each.
     */
    public void setData(WeatherConditions conditions) {
        labelDate.setText(formatter.format(conditions.getDate()));
        // row is incremented only after each value cell, so a name and its value share a row, and
        // the nine properties fill rows 0 to 8.
        int row = 0;
        gridPane.add(new Label(conditions.locationProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.locationProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.humidityProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.humidityProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.pressureProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.pressureProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.windSpeedProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.windSpeedProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.windDirectionProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.windDirectionProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.qualWindDirectionProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.qualWindDirectionProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.temperatureProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.temperatureProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.temperatureMaxProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.temperatureMaxProperty().getValue().toString()), 1, row++);
        gridPane.add(new Label(conditions.temperatureMinProperty().getName()), 0, row);
        gridPane.add(new Label(conditions.temperatureMinProperty().getValue().toString()), 1, row++);
    }

	@Override
	public String getWidgetId() {
		return "allValuesDialog";
	}

	@Override
	public TranslatePosition2D getDefaultPosition2D() {
		return new TranslatePosition2D(0, 0);
	}

	@Override
	public SimpleBooleanProperty widgetVisibilityProperty() {
		return widgetVisibilityProp;
	}

	/**
	 * Field initializers run before the constructor body, so this is already set when the fxml
	 * loads, even though it is declared last.
	 */
	public SimpleBooleanProperty widgetVisibilityProp = new SimpleBooleanProperty(true);

}
