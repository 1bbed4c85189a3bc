/*
 * Base for widget groups that show and hide themselves with animations. Visibility requests arrive
 * either through widgetVisibilityProp, whose listener both constructors register via init(), or
 * through setVisibility. Both paths end in visibilitySettingChanged, which acts only on a real
 * change. Showing makes the node visible first and then scales and fades it in. Hiding animates
 * first and makes the node invisible only in the animation's finish handler. After each animation
 * the weather control from Config is asked to update the stage bounds.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.utils.DoAfterAction;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.util.Duration;

public abstract class AbstractWeatherWidgetGroup extends Group implements IWeatherWidget {
	
	public SimpleBooleanProperty widgetVisibilityProp = new SimpleBooleanProperty(true);

	/**
	 * Equal values do nothing. When the call comes from setVisibility, oldValue is the node's
	 * visible flag rather than the property's value.
	 */
	private void visibilitySettingChanged(Boolean oldValue, Boolean newValue) {
		if (newValue.booleanValue() != oldValue.booleanValue()) {
			if (newValue) {
				super.visibleProperty().set(true);
				animateInWidget();
				
			}
			else {
				// Visibility is turned off only in the finish callback, because an invisible node
				// is not rendered and the fade-out would not be seen.
				animateOutWidget(new DoAfterAction() {
					@Override
					public void executeAction() {
						// The qualified super call reaches Group's visibleProperty from inside the
						// anonymous class.
						AbstractWeatherWidgetGroup.super.visibleProperty().set(false);
					}
				});
				
			}
		}
	}
	
	/**
	 * Goes straight to visibilitySettingChanged without touching widgetVisibilityProp, so that
	 * property keeps its previous value.
	 */
	public void setVisibility(boolean visibility) {
		visibilitySettingChanged(isVisible(), visibility);
	}

	protected void animateOutWidget(DoAfterAction setInvisibleAfterAnimation) {
		FadeTransition fadeTrOut = new FadeTransition(Duration.millis(getAnimationFadeOutDuration()), this);
		fadeTrOut.setFromValue(1.0f);
		fadeTrOut.setToValue(0.0f);
		
		// With the default 250 ms, the bounce lasts 62.5 ms per cycle and grows to 1.2 and back
		// over two cycles (125 ms). The shrink to 0.001 then takes 187.5 ms, so the scaling runs
		// for 312.5 ms while the fade runs for 250 ms.
		ScaleTransition stBounceOut = new ScaleTransition(Duration.millis(getAnimationFadeOutDuration()/4.0*1.0));
		stBounceOut.setFromX(1.0f);
		stBounceOut.setToX(1.2f);
		stBounceOut.setFromY(1.0f);
		stBounceOut.setToY(1.2f);
		stBounceOut.setAutoReverse(true);
		stBounceOut.setCycleCount(2);
		ScaleTransition stSmallerOut = new ScaleTransition(Duration.millis(getAnimationFadeOutDuration()/4.0*3.0));
		stSmallerOut.setFromX(1.0f);
		stSmallerOut.setToX(0.001f);
		stSmallerOut.setFromY(1.0f);
		stSmallerOut.setToY(0.001f);
		
		// The scale transitions have no node of their own, so they act on this, the node given to
		// the sequence.
		SequentialTransition stAll = new SequentialTransition(this, stBounceOut, stSmallerOut);
		
		ParallelTransition parallelStAndRtOut = new ParallelTransition(this, fadeTrOut, stAll);
		
		parallelStAndRtOut.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// hide the widget
				setInvisibleAfterAnimation.executeAction();
				// tell the main stage to update its bounds
				Config.getInstance().getWeatherControl().updateStageBounds();
			}
		});
		parallelStAndRtOut.play();
		
		
	}


    /** 
     * used if widget was hidden and shown again 
     */
	protected void animateInWidget() {
		// Uses the overridable default duration, 250 ms unless a subclass changes it.
		animateInWidget(getAnimationFadeInDuration());
	}
	
    /** 
     * used if widget was hidden and shown again 
     */
	protected void animateInWidget(double millis) {
		FadeTransition fadeTrIn = new FadeTransition(Duration.millis(millis));
		fadeTrIn.setFromValue(0.0f);
		fadeTrIn.setToValue(1.0f);
		
		
		// This is the reverse of the out animation: the node grows from 0.001 over three quarters
		// of millis, then bounces to 1.1 and back. At 250 ms that is 187.5 + 125 = 312.5 ms.
		ScaleTransition stSmallerIn = new ScaleTransition(Duration.millis(millis/4.0*3.0));
		stSmallerIn.setFromX(.001f);
		stSmallerIn.setToX(1.f);
		stSmallerIn.setFromY(.001f);
		stSmallerIn.setToY(1.f);
		ScaleTransition stBounceIn = new ScaleTransition(Duration.millis(millis/4.0*1.0));
		stBounceIn.setFromX(1.f);
		stBounceIn.setToX(1.1f);
		stBounceIn.setFromY(1.f);
		stBounceIn.setToY(1.1f);
		stBounceIn.setAutoReverse(true);
		stBounceIn.setCycleCount(2);
		SequentialTransition stAllIn = new SequentialTransition(this, stSmallerIn, stBounceIn);
		
		
		ParallelTransition parallelRtAndSt = new ParallelTransition(this, fadeTrIn, stAllIn);
		parallelRtAndSt.setOnFinished(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// tell the main stage to update its bounds
				Config.getInstance().getWeatherControl().updateStageBounds();
			}
		});
		parallelRtAndSt.play();
		// Bounds are updated right away, as the node has just turned visible, and again when the
		// animation finishes.
		Config.getInstance().getWeatherControl().updateStageBounds();
	}

	
	public AbstractWeatherWidgetGroup() {
		super();
		init();
	}

	public AbstractWeatherWidgetGroup(Node... children) {
		super(children);
		init();
	}

	/**
	 * An override runs inside the super constructor, before the subclass's own fields are
	 * initialized, and must call super.init() to keep the visibility listener.
	 */
	protected void init() {
		widgetVisibilityProp.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				visibilitySettingChanged(oldValue, newValue);
			}
		});
	}

	/**
	 * Base duration in milliseconds from which every out-animation timing is derived; subclasses
	 * may override it.
	 */
	protected double getAnimationFadeOutDuration() {
		return 250;
	}

	protected double getAnimationFadeInDuration() {
		return 250;
	}
	
	@Override
	public String getWidgetId() {
		// A subclass named MyWidget would get the id mywidget; subclasses that override this
		// method return their own fixed id instead.
		return getClass().getSimpleName().toLowerCase();
	}

	@Override
	public SimpleBooleanProperty widgetVisibilityProperty() {
		return widgetVisibilityProp;
	}

	
}
