/*
 * Starts the JavaFX gadget. It loads the saved preferences, then builds a borderless, transparent
 * window around a WeatherControl and registers that control in the Config singleton. It restores
 * the saved window position if one exists, sets up the tray icon, and only then shows the window
 * and lets the control start its work.
 */
package de.valbefen.weather;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.preferences.GuiPreferenceStore;
import de.valbefen.weather.preferences.GuiPreferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class WeatherGadgetStarter extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {
		// This must come before the stored stage position is read below.
		GuiPreferenceStore.loadPreferences();

		stage.initStyle(StageStyle.TRANSPARENT);
		stage.setTitle(Constants.PROGRAM_NAME);
		WeatherControl weatherControl = new WeatherControl(stage);
		Config.getInstance().setWeatherControl(weatherControl);

		Scene scene = new Scene(weatherControl);
		scene.setFill(Color.TRANSPARENT);
		stage.setScene(scene);

		TranslatePosition2D stagePosition = GuiPreferences.getInstance().getStagePosition();
		if (stagePosition != null) {
			stage.setX(stagePosition.getX());
			stage.setY(stagePosition.getY());
		}

		// Hiding the window from the tray must not end the program
		Platform.setImplicitExit(false);
		TrayManager.initializeTray(stage, weatherControl);

		stage.show();
		weatherControl.startProgram();
	}
}
