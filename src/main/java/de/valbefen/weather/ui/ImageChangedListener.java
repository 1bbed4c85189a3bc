/*
 * Cross-fades the given ImageView when an observed image changes: it fades out over one second
 * with ease-out, then fades in over one second with ease-in, played as one sequence.
 */
package de.valbefen.weather.ui;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.SequentialTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class ImageChangedListener implements ChangeListener<Image> {
	
	private ImageView imageView;

	public ImageChangedListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void changed(ObservableValue<? extends Image> observableValue,
			Image oldImage, final Image newImage) {
		
		FadeTransition fadeOutTransition = new FadeTransition(Duration.seconds(1), imageView);
		fadeOutTransition.setFromValue(1.0);
		fadeOutTransition.setToValue(0.0);
		fadeOutTransition.setInterpolator(Interpolator.EASE_OUT);
		fadeOutTransition.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Runs once the opacity has reached 0, so the image swap is hidden before the
				// fade-in starts.
				imageView.setImage(newImage);
			}
		});
		
		FadeTransition fadeInTransition = new FadeTransition(Duration.seconds(1), imageView);
		fadeInTransition.setFromValue(0.0);
		fadeInTransition.setToValue(1.0);
		fadeInTransition.setInterpolator(Interpolator.EASE_IN);
		
		// Because the sequence runs the fade-out before the fade-in, the swap handler always fires
		// between the two fades.
		SequentialTransition st = new SequentialTransition(fadeOutTransition, fadeInTransition);
		st.play();
	}

}
