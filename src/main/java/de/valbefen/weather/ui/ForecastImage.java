/*
 * Shows the forecast image, starting with a no-data picture, inside a group that uses the base
 * class's show and hide animations. changeImageProperty fades the current image out over 500 ms
 * and sets the new image in the finish handler. It then fades the new image in over 500 ms and
 * asks the weather control to update the stage bounds.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.animation.FadeTransition;
import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class ForecastImage extends AbstractWeatherWidgetGroup implements IWeatherWidget {
	private ImageView weatherImage;
	
	public ForecastImage() {
		super();
		weatherImage = new ImageView(ResourceHelper.getImageResourceString("wetter_nodata.png", ResourceHelper.RESPREFIX.file));
		getChildren().addAll(weatherImage);
	}

	/**
	 * Setting this property directly changes the image without any animation.
	 */
	public ObjectProperty<Image> imageProperty() {
		return weatherImage.imageProperty();
	}
	
	
	/**
	 * tells the forecast image widget to change its forecast image. This will cause an animation to be shown.
	 * @param newForecastImage
	 */
	public void changeImageProperty(Image newForecastImage) {
		animateNewForecast(newForecastImage);
	}

    private void animateNewForecast(final Image forecastImage) {
		FadeTransition ft = new FadeTransition(Duration.millis(500), weatherImage);
    	ft.setFromValue(1.0);
    	ft.setToValue(0.0);
    	ft.play();
    	ft.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				  // The image is replaced only once the old one has faded to opacity 0.
				  imageProperty().set(forecastImage);
	                
	            	FadeTransition ftNewForecast = new FadeTransition(Duration.millis(500), weatherImage);
	                ftNewForecast.setFromValue(0.0);
	                ftNewForecast.setToValue(1.0);
	                ftNewForecast.play();
	                
	                // Bounds are updated as soon as the new image is set, while its fade-in is
	                // still running.
	                Config.getInstance().getWeatherControl().updateStageBounds();
			}
		});
	}

	@Override
	public String getWidgetId() {
		return "imageView";
	}

	@Override
	public TranslatePosition2D getDefaultPosition2D() {
		return new TranslatePosition2D(164, 3.0);
	}

}
