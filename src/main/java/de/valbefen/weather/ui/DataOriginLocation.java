/*
 * Shows the name of the place the weather data comes from as text on a sign image with a
 * decoration, inside a group that uses the base class's show and hide animations. A change to
 * locationDataTextTrigger, or a call to changedLocation, fades the sign out, swaps the text and
 * squeezes it to fit the sign. It then fades the sign back in unless the name is null, empty or
 * the no-value text. The sign starts hidden with the no-value text.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.animation.FadeTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class DataOriginLocation extends AbstractWeatherWidgetGroup implements IWeatherWidget {
	
	private ImageView dataBackgroundImage = new ImageView(ResourceHelper.getImageResourceString("location_query_sign.png",  ResourceHelper.RESPREFIX.file));
	private ImageView dataBackgroundDeco = new ImageView(ResourceHelper.getImageResourceString("location_query_deco.png",  ResourceHelper.RESPREFIX.file));
	private LocationText dataLocationText = new LocationText(14, Color.GREY);
	private StackPane stackPane = new StackPane();
	private AnchorPane anchorpane = new AnchorPane();
	public SimpleStringProperty locationDataTextTrigger = new SimpleStringProperty(WeatherConditions.NO_VALID_VALUE_TEXT); 

	public DataOriginLocation() {
		dataLocationText.textProperty().set(WeatherConditions.NO_VALID_VALUE_TEXT);
		dataLocationText.alpha.set(1.0f);
		stackPane.getChildren().addAll(dataBackgroundImage, dataLocationText);
		anchorpane.getChildren().addAll(stackPane, dataBackgroundDeco);
		
		// Negative anchors let the decoration stick out 33 px to the left and 5 px above the
		// anchor pane's origin.
		AnchorPane.setLeftAnchor(dataBackgroundDeco, -33.0);
		AnchorPane.setTopAnchor(dataBackgroundDeco, -5.0);
		getChildren().addAll(anchorpane);
		// Sizes the sign for the initial no-value text before anything is shown.
		calculateBackgroundWidthDependingOnNewLocationName();
		// Stays hidden until a real location name arrives and its fade-in makes the pane visible.
		anchorpane.setVisible(false);
		
		locationDataTextTrigger.addListener(new ChangeListener<String>() {
			@Override
			public void changed(
					ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				if (Config.getInstance().getBool(Constants.DEBUG_MODE))
					System.out.println("Changed data location from " + oldValue + " to " + newValue);
				// The listener fires only when the string actually changes, whereas
				// changedLocation animates even for the same name.
				animateNewDataSourceLocation(newValue);
			}
		});
	}
	
	/**
	 * The first fade always starts at opacity 1, and the text is swapped only in the finish
	 * handler, so the change happens while the sign is fully faded.
	 */
	private void animateNewDataSourceLocation(final String dataLocationName) {
		FadeTransition ft = new FadeTransition(Duration.millis(500), anchorpane);
    	ft.setFromValue(1.0);
    	ft.setToValue(0.0);
    	ft.play();
    	// Setting the handler after play() still takes effect, because the transition finishes on
    	// a later animation pulse.
    	ft.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				anchorpane.setVisible(false);
				dataLocationText.setText(dataLocationName);
				
		    	calculateBackgroundWidthDependingOnNewLocationName();
				
				// Text and width are updated before this check, so an invalid name still replaces
				// the old text but leaves the pane hidden.
				if (dataLocationName==null || dataLocationName.isEmpty() || dataLocationName.equals(WeatherConditions.NO_VALID_VALUE_TEXT))					
					return;
				
				anchorpane.setVisible(true);
				FadeTransition ft2 = new FadeTransition(Duration.millis(1500), anchorpane);
		        ft2.setFromValue(0.0);
		        ft2.setToValue(1.0);
		        ft2.play();
			}
		});
	}
	
	/*
	 * Methods from {@link IWeatherWidget}
	 */

	@Override
	public String getWidgetId() {
		return "dataOriginLocation";
	}

	@Override
	public TranslatePosition2D getDefaultPosition2D() {
		return new TranslatePosition2D(164, 3.0);
	}

	
	/**
	 * Fits the text to the sign by squeezing it horizontally. Example: a 120 px text needs 128 px;
	 * with a 100 px image the factor is 1.28, the text scales to about 0.78, and the stack shifts
	 * by -(100*0.28)/2+4 = -10 px. A text that needs no more than the image width is left unscaled
	 * and unshifted.
	 */
	private void calculateBackgroundWidthDependingOnNewLocationName() {
		final double reqWidth = dataLocationText.getBoundsInLocal().getWidth() + 8;
    	final double imgWidth = dataBackgroundImage.getBoundsInLocal().getWidth();
    	double factor = reqWidth / imgWidth;
    	if (imgWidth < reqWidth) {
        	dataLocationText.setScaleX( 1 / factor );
        	stackPane.setTranslateX( - ( imgWidth * ( factor - 1 ) ) / 2 + 4 );
    	}
    	else {
        	dataLocationText.setScaleX( 1 );
        	stackPane.setTranslateX( 0 );
    	}
	}

	public void changedLocation(String newLocation) {
		animateNewDataSourceLocation(newLocation);
	}

}
