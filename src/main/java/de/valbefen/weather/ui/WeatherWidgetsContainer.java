/*
 * Hosts the weather widgets in a free-layout pane and keeps them in step with one observable
 * WeatherConditions property. The constructor binds the thermometer texts and adds a listener that
 * refreshes the widgets when the conditions object is replaced. It also binds widget triggers and
 * attaches Ctrl+drag mouse handlers, then adds the widgets and restores each one's saved position
 * and visibility from GuiPreferences. The drag handlers share the xOffset/yOffset fields: the
 * press handler sets them and the drag handler reads them. Other methods toggle an all-values
 * dialog and a statistics chart as extra children, and animate the widgets in at startup and out
 * at exit.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.Constants;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.charts.LineChartFactory;
import de.valbefen.weather.ui.charts.XYChartFactory;
import de.valbefen.weather.utils.DoAfterAction;
import de.valbefen.weather.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class WeatherWidgetsContainer extends Pane implements IWidgetManager {
	
	/**
	 * Grab offset between the pointer's scene position and the pressed node's translate; written
	 * by MousePressedHandler and read by MouseDraggedHandler for whichever node is being dragged.
	 */
	private double xOffset;
	private double yOffset;

	private ForecastImage forecastImage = new ForecastImage();
	private DataOriginLocation dataLocation = new DataOriginLocation();
	private Windrose windrose = new Windrose();
	private Location location = new Location();
	private Thermometer thermometer = new Thermometer();
	/**
	 * Created anew from the given data every time showHideStatistics shows it.
	 */
	private XYChart<String, Number> chart;
	/**
	 * Replaced by a fresh instance each time showHideAllValues shows it.
	 */
	private AllValuesDialog allValuesDialog;

	private XYChartFactory chartFactory = new LineChartFactory();

	
	
    public WeatherWidgetsContainer(ObjectProperty<WeatherConditions> conditionsProp) {
    	
    	// selectString follows conditionsProp down to its temperature, so it updates both when the
    	// temperature changes and when a different WeatherConditions is set.
    	final StringBinding tempTextProperty = Bindings.selectString(conditionsProp, "temperature");
    	
        StringBinding currentTempText = new StringBinding() {
            {
                super.bind(tempTextProperty);
            }
            @Override
            protected String computeValue() {
            	
            	// A missing temperature, or one whose text begins with the no-value default, is
            	// shown as the placeholder text instead of the raw value.
            	if(tempTextProperty.get()==null || tempTextProperty.get().startsWith(String.valueOf(WeatherConditions.DEFAULTVALUE_NOVALUE))) {
            		return WeatherConditions.NO_VALID_VALUE_TEXT;
            	}
            	
                return tempTextProperty.get();
            }
        };
        
        thermometer.minTempTextProperty().bind(Bindings.selectString(conditionsProp, "temperatureMin"));
    	thermometer.maxTempTextProperty().bind(Bindings.selectString(conditionsProp, "temperatureMax"));
    	thermometer.currentTempTextProperty().bind(currentTempText);    	
    	
    	// Runs when conditionsProp is invalidated, for example when a new WeatherConditions object
    	// is set. It pushes query, date, data location and wind direction into the widgets and
    	// reloads the forecast image; it does nothing while the query is still null.
    	conditionsProp.addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				
				String queryInfo = conditionsProp.get().queryProperty().get();
				
				if(queryInfo == null) {
					return;
				}
				
				location.changedLocation(queryInfo, "-");
				location.weatherDataDateChanged(conditionsProp.get().getDate());
				dataLocation.changedLocation(conditionsProp.get().locationProperty().get());
				windrose.changedWindDir(conditionsProp.get().windDirectionProperty().get());
				
		    	ObjectBinding<Object> forecastLabel = Bindings.select(conditionsProp, "weatherDescription");
		    	// The image name comes from the weather description: a description of "rain" gives
		    	// "wetter_rain.png".
		    	String forecastImageName = "wetter_" + forecastLabel.getValue() + ".png";
		    	
		    	String imageNameToLoad = ResourceHelper.getImageResourceString(forecastImageName, ResourceHelper.RESPREFIX.file);
		    	Image image = new Image(imageNameToLoad);
		    	
				forecastImage.changeImageProperty(image);
				
				if (Config.getInstance().getBool(Constants.DEBUG_MODE)) {
					System.out.println("Invalidated wind direction, imageview, location and date");
				}
			}
    	});
    	
    	// These bind to the properties of the WeatherConditions object present at construction; a
    	// later replacement object reaches the widgets through the listener above instead.
    	windrose.windDirTrigger.bind(conditionsProp.get().windDirectionProperty());
    	location.locationTextTrigger.bind(conditionsProp.get().locationProperty());
    	location.locationQueryTextTrigger.bind(conditionsProp.get().queryProperty());
		location.locationDateTrigger.bind(conditionsProp.get().dateTimeProperty());
    	dataLocation.locationDataTextTrigger.bind(conditionsProp.get().queryProperty());
    	
		// Order matters: positions and visibility are loaded by iterating getChildrenUnmodifiable,
		// which stays empty until addWeatherWidgets has run.
		addMouseHandlers(forecastImage, windrose, location, thermometer, dataLocation);
    	addWeatherWidgets(forecastImage, windrose, location, thermometer, dataLocation);
        loadWidgetPositions();
        loadAndBindWidgetVisibility();
    }
    
    public void localeChanged() {
		for (Node node : this.getChildrenUnmodifiable()) {
			// Only children that implement LocaleChangedListener reload their texts; other
			// children are skipped.
			if(node instanceof LocaleChangedListener) {
				((LocaleChangedListener)node).loadTextsFromResourceBundle();
			}
		}
	}
    
    private void addWeatherWidgets(Node ...nodes) {
		
		// Every node is checked before any is added, so one invalid node leaves the children
		// unchanged.
		for (Node node : nodes) {
			if (!(node instanceof IWeatherWidget)) {
				throw new IllegalArgumentException("Every added child node must implement IWeatherWidget!");
			}
		}
		
		getChildren().addAll(nodes);
	}
    
    public void resetAllWidgetPositions() {
    	for (Node node : this.getChildrenUnmodifiable()) {
			if (node instanceof IWeatherWidget) {
				IWeatherWidget widget = (IWeatherWidget) node;
					// Only IWeatherWidget children are moved back to their defaults; saved
					// preferences are not touched here.
					node.setTranslateX(widget.getDefaultPosition2D().getX());
					node.setTranslateY(widget.getDefaultPosition2D().getY());
			}
		}
    }
    
    public void showHideAllValues(WeatherConditions weatherConditions) {
		// The first call shows a new dialog at the saved position, or at (50, 0) when none is
		// saved. The next call saves the dialog's current position and then removes it.
		if (! getChildren().contains(allValuesDialog)) {
			
			allValuesDialog = new AllValuesDialog();
			allValuesDialog.setData(weatherConditions);
			
			TranslatePosition2D dialogPosition = GuiPreferences.getInstance().getWidgetPosition(allValuesDialog);
			allValuesDialog.setTranslateX(dialogPosition == null ? 50d : dialogPosition.getX());
			allValuesDialog.setTranslateY(dialogPosition == null ? 0d : dialogPosition.getY());
			
			addMouseHandlers(allValuesDialog);
			getChildren().add(allValuesDialog);
		}
		else {
			GuiPreferences.getInstance().setWidgetPosition(allValuesDialog);
			getChildren().remove(allValuesDialog);
		}
	}
    
    public void showHideStatistics(List<WeatherConditions> data) {
		// On the first call chart is null, so contains is false and a chart is built. Hiding does
		// not store the chart's position.
		if (! getChildren().contains(chart)) {
			chart = chartFactory.createChart(data);
			addMouseHandlers(chart);
			getChildren().add(chart);
		}
		else {
			getChildren().remove(chart);
		}
	}
    
    private void addMouseHandlers(Node ...nodes){
    for (Node node : nodes) {
		// Each node gets press and drag handlers that hold that node, so the handlers move only
		// the node the gesture started on.
		node.setOnMousePressed(new MousePressedHandler(node));
    	node.setOnMouseDragged(new MouseDraggedHandler(node));
    	node.setOnMouseReleased(new MouseReleasedHandler());
	}
    }
    
    private final class MousePressedHandler implements EventHandler<MouseEvent> {
        private final Node node;

		private MousePressedHandler(Node node) {
			this.node = node;
		}

		public void handle(MouseEvent e) {
        	// The offset is recorded only with Ctrl held and the primary button. Example: a press
        	// at scene x 300 on a node translated to 120 stores xOffset 180.
        	if(e.isControlDown() && MouseButton.PRIMARY.equals(e.getButton())) {
        		WeatherWidgetsContainer.this.xOffset = e.getSceneX() - node.getTranslateX();
        		WeatherWidgetsContainer.this.yOffset = e.getSceneY() - node.getTranslateY();
        	}
        }
    }
    
    private final class MouseDraggedHandler implements EventHandler<MouseEvent> {
        private final Node node;

        private MouseDraggedHandler(Node node) {
			this.node = node;
		}

		public void handle(MouseEvent e) {
        	if(e.isControlDown() && MouseButton.PRIMARY.equals(e.getButton())) {
        		
        		// Continuing the example, a drag to scene x 350 gives tx 170. Each axis is applied
        		// only when it is non-negative, so a node stops at the left or top edge while the
        		// other axis can still move.
        		double tx = e.getSceneX() - xOffset;
        		double ty = e.getSceneY() - yOffset;
									
				if (tx >= 0) {
					node.setTranslateX(tx);
				}
				if (ty >= 0) {
					node.setTranslateY(ty);
				}
				// The start event fires whenever at least one axis was moved.
				if (tx >= 0 || ty >= 0) {
					// Fire own user event
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.CONTROL_DRAG_DROP_START));
				}
        		
        		// Only Ctrl+primary drags are consumed; other drags pass on.
        		e.consume();
        	}
        }
    }
    
    private final class MouseReleasedHandler implements EventHandler<MouseEvent> {
		public void handle(MouseEvent e) {
			if (MouseButton.PRIMARY.equals(e.getButton())) {
				// The end event always fires on the windrose, whichever node was dragged, and
				// without checking for Ctrl.
				WeatherWidgetsContainer.this.windrose.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.CONTROL_DRAG_DROP_END));
			}
		}
	}
    
    private void loadAndBindWidgetVisibility() {
    	for (Node node : this.getChildrenUnmodifiable()) {
			if(node != null) {
				IWeatherWidget widget = (IWeatherWidget) node;
					
					// With no stored visibility, a new property defaulting to true is registered
					// so that the get() calls below never see null.
					if (GuiPreferences.getInstance().getWidgetVisibility(widget) == null) {
						SimpleBooleanProperty booleanProperty = new SimpleBooleanProperty(true);
						GuiPreferences.getInstance().addWidgetVisibility(widget, booleanProperty);
					}
					
					// The node takes the stored value once. The widget's own visibility property
					// stays bound to the preference property, so later preference changes reach
					// it.
					node.visibleProperty().set(GuiPreferences.getInstance().getWidgetVisibility(widget).get());
					widget.widgetVisibilityProperty().bind(GuiPreferences.getInstance().getWidgetVisibility(widget));
			}
		}
    }
    
	public HashMap<String, TranslatePosition2D> getWidgetPositions() {
		HashMap<String, TranslatePosition2D> positionMap = new HashMap<String, TranslatePosition2D>();			
		
		for (Node node : this.getChildrenUnmodifiable()) {
			if (node instanceof IWeatherWidget) {
				// Entries are keyed by widget id, so two widgets with the same id leave only the
				// later one in the map.
				positionMap.put(((IWeatherWidget) node).getWidgetId(), getTranslatePoint2DForNode(node));
			}
		}
		
		return positionMap;
	}
	
	//Load widget positions
	public void loadWidgetPositions() {
		// Each child gets its saved position when one exists and its default position otherwise.
		for (Node node : this.getChildrenUnmodifiable()) {
			setTranslatePoint2DForNode(node);
		}
	}
	
	private void setTranslatePoint2DForNode(Node node) {
		if(node != null) {
			IWeatherWidget widget = (IWeatherWidget) node;
				
				TranslatePosition2D positionForWidget = GuiPreferences.getInstance().getWidgetPosition(widget);
				
				if (positionForWidget != null) {
					node.setTranslateX(positionForWidget.getX());
					node.setTranslateY(positionForWidget.getY());
				}
				else {
					//set default position
					node.setTranslateX(widget.getDefaultPosition2D().getX());
					node.setTranslateY(widget.getDefaultPosition2D().getY());
				}
		}
	}
	
	private TranslatePosition2D getTranslatePoint2DForNode(Node node) {
		if (node != null) {
			return new TranslatePosition2D(node.getTranslateX(), node.getTranslateY());
		}
		// A null node yields a null position.
		return null;
	}
	
	/**
	 * Returns all child nodes as weather widgets.
	 */
	@Override
	public List<IWeatherWidget> getWidgets() {
		List<IWeatherWidget> widgets = new ArrayList<IWeatherWidget>();

		for (Node node : this.getChildrenUnmodifiable()) {
			if (node instanceof IWeatherWidget) {
				widgets.add((IWeatherWidget) node);
			}
		}
		return widgets;
	}
	
	/**
	 * Toggles the visibility of a JavaFX node which has implemented the interface IWeatherWidget.
	 * @param widgetId String which represents the id of each widget.
	 */
	@Override
	public void showHideWidget(String widgetId) {
		Node widgetToToggle = getWidgetById(widgetId);
		// An id that matches no child does nothing.
		if(widgetToToggle != null) {
			if(widgetToToggle.isVisible()){
				widgetToToggle.setVisible(false);
			}
			else {
				widgetToToggle.setVisible(true);
			}
		}
	}
	
	private Node getWidgetById(String widgetId) {
		
		// Returns the first child whose widget id equals the given id, in child order.
		for (Node widgetNode : this.getChildrenUnmodifiable()) {
			IWeatherWidget widget = (IWeatherWidget) widgetNode;
			if (widget.getWidgetId().equals(widgetId)) {
				return widgetNode;
			}
		}
		return null;
		
	}
	
	public void prepareExit(DoAfterAction onCloseAction) {
		
		//Only the last animated widget runs the close action
		DoAfterAction blankCommand = new DoAfterAction() {			
			@Override
			public void executeAction() {
				//Do nothing
			}
		};
		
		// Every widget must get an action, so the other four get the no-op and onCloseAction is
		// passed only to dataLocation.
		thermometer.animateOutWidget(blankCommand);
		windrose.animateOutWidget(blankCommand);
		location.animateOutWidget(blankCommand);
		forecastImage.animateOutWidget(blankCommand);
		dataLocation.animateOutWidget(onCloseAction);
	}
	
	public void prepareStartup() {
		
		// All five widgets start animating in after the same 500 ms delay.
		int delayInMS = 500;
		
		thermometer.animateInWidget(delayInMS);
		windrose.animateInWidget(delayInMS);
		location.animateInWidget(delayInMS);
		forecastImage.animateInWidget(delayInMS);
		dataLocation.animateInWidget(delayInMS);
		
	}

}
