/*
 * Shows wind direction as a needle image stacked over background and foreground images, turning it
 * with an overshooting animation. A direction can arrive through the windDirTrigger binding, a
 * direct changedWindDir call or the ChangeListener callback. Each path adds 180 degrees before
 * animating.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class Windrose extends AbstractWeatherWidgetGroup implements ChangeListener<Number>, IWeatherWidget {
	
	private ImageView background = new ImageView(ResourceHelper.getImageResourceString("rose_background.png", ResourceHelper.RESPREFIX.file));
	private ImageView foreground = new ImageView(ResourceHelper.getImageResourceString("rose_foreground.png", ResourceHelper.RESPREFIX.file));
	private ImageView needle = new ImageView(ResourceHelper.getImageResourceString("rose_needle.png", ResourceHelper.RESPREFIX.file));

	/**
	 * Public so the container can bind it; the listener animates only on changes, so the initial 0
	 * causes no rotation.
	 */
	public SimpleIntegerProperty windDirTrigger = new SimpleIntegerProperty(0);
	
	public Windrose() {
		StackPane box = new StackPane();
		windDirTrigger.addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				changedWindDir(newValue.intValue());
			}
		});
		
		// The needle is added last, so it is drawn above the other two images.
		box.getChildren().addAll(background, foreground, needle);
		getChildren().addAll(box);
	}
	
	/**
	 * From the current angle, the needle overshoots to to+50 at 1 s, swings back to to−20 at 2 s
	 * and settles on to at 4 s. Example: wind 90 gives to = 270, so the steps are 320, 250 and
	 * 270.
	 */
	public void rotateNeedleAnimated( Double to) {
		Timeline timeline = new Timeline();
		
		KeyValue frameOneKeyValue = new KeyValue(needle.rotateProperty(), to + 50);
		KeyFrame frameOne = new KeyFrame(Duration.millis(1000), frameOneKeyValue);
		
		KeyValue frameTwoKeyValue = new KeyValue(needle.rotateProperty(), to - 20);
		KeyFrame frameTwo = new KeyFrame(Duration.millis(2000), frameTwoKeyValue);
		
		KeyValue frameThreeKeyValue = new KeyValue(needle.rotateProperty(), to);
		KeyFrame frameThree = new KeyFrame(Duration.millis(4000), frameThreeKeyValue);
		
		timeline.getKeyFrames().addAll(frameOne, frameTwo, frameThree);
		
        timeline.play();
    }

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		double dir = newValue.doubleValue();
		rotateNeedleAnimated(dir + 180);
	}

	public void changedWindDir(double wdir) {
		rotateNeedleAnimated(wdir + 180);
	}
	
	@Override
	public TranslatePosition2D getDefaultPosition2D() {
		// The default position is x 6 and y 0, used when no saved position exists.
		return new TranslatePosition2D(6, 0d);
	}
	
}
