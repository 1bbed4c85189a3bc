/*
 * Holds the GUI settings as one process-wide instance that GuiPreferenceStore serializes:
 * favorites, widget and stage positions, widget visibility, opacity, locale and scale. Visibility
 * lives in two forms: live JavaFX properties that widgets bind to, and a plain map of booleans
 * that is written to disk. copyTransientPropsToSerializableFields must run before writing, and
 * createInstance rebuilds the properties from the booleans after reading. getInstance assumes that
 * createInstance or createEmptyInstance has already run.
 */
package de.valbefen.weather.preferences;

import de.valbefen.weather.Messages;
import de.valbefen.weather.data.Favorites;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.ui.IWeatherWidget;

import java.io.Serializable;
import java.util.HashMap;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;

public class GuiPreferences implements Serializable {

	private static final long serialVersionUID = 3191112435848399530L;

	private static final String STAGE_ID = "stageID";

	/**
	 * Null until createInstance or createEmptyInstance is called.
	 */
	private static GuiPreferences instance;

	private Favorites favorites = new Favorites();

	/**
	 * Shared by widget positions and the stage position, which is stored under the STAGE_ID key.
	 */
	private HashMap<String, TranslatePosition2D> storedWidgetPositions = new HashMap<String, TranslatePosition2D>();
	private HashMap<String, Boolean> storedWidgetVisibilities = new HashMap<String, Boolean>();

	//There is no way to serialize JavaFX beans! Use simple serializable field above to store values!
	private transient HashMap<String, SimpleBooleanProperty> widgetVisibilityProps = new HashMap<String, SimpleBooleanProperty>();


	private double opacity = 1;
	private String locale;
	private double scale;


	public static GuiPreferences getInstance() {
		assert instance != null;
		return instance;
	}

	public static void createInstance(GuiPreferences prefs) {
		instance = prefs;
		Messages.setLocale(instance.getLocale());

		//Copy serialized data to transient props
		if(instance.storedWidgetPositions == null){
			instance.storedWidgetPositions = new HashMap<String, TranslatePosition2D>();
		}

		// Deserialization skips this class's constructor and field initializers, so the transient
		// map arrives null and must be recreated here before it is filled from the stored
		// booleans.
		if(instance.widgetVisibilityProps == null){
			instance.widgetVisibilityProps = new HashMap<String, SimpleBooleanProperty>();
		}

		if(instance.storedWidgetVisibilities != null){
			// Each stored boolean becomes a fresh property, which widgets later receive through
			// getWidgetVisibility.
			for(String name : instance.storedWidgetVisibilities.keySet()){
				instance.widgetVisibilityProps.put(name, new SimpleBooleanProperty(instance.storedWidgetVisibilities.get(name)));
			}
		}

	}

	public static void createEmptyInstance() {
		instance = new GuiPreferences();
	}

	/**
	 * Field initializers run here as well, so an empty instance has opacity 1, no locale and scale
	 * 0, which getScale reports as 1.
	 */
	private GuiPreferences() {
		//constructor is private
		this.storedWidgetPositions = new HashMap<String, TranslatePosition2D>();
		this.widgetVisibilityProps = new HashMap<String, SimpleBooleanProperty>();
	}

	public void copyTransientPropsToSerializableFields() {
		if(storedWidgetVisibilities == null){
			storedWidgetVisibilities = new HashMap<>();
		}
		// The map is only added to, so entries for widgets without a current property keep their
		// earlier values.
		for(String name : widgetVisibilityProps.keySet()){
			storedWidgetVisibilities.put(name, widgetVisibilityProps.get(name).getValue());
		}
	}

	public Favorites getFavorites() {
		return favorites;
	}

	public TranslatePosition2D getWidgetPosition(IWeatherWidget widget) {
		// The position is removed once read, so a second call for the same widget returns null
		// until setWidgetPosition stores a new one.
		TranslatePosition2D pos = storedWidgetPositions.get(widget.getWidgetId());
		storedWidgetPositions.remove(widget.getWidgetId());
		return pos;
	}

	public void setWidgetPosition(IWeatherWidget widget) {
		storedWidgetPositions.put(widget.getWidgetId(), new TranslatePosition2D(((Node) widget).getTranslateX(), ((Node) widget).getTranslateY()));
	}

	public void setStagePosition(TranslatePosition2D stagePosition){
		storedWidgetPositions.put(STAGE_ID, stagePosition);
	}

	public TranslatePosition2D getStagePosition() {
		return storedWidgetPositions.get(STAGE_ID);
	}

	public void saveWidgetPositions(HashMap<String, TranslatePosition2D> stored) {
		this.storedWidgetPositions.putAll(stored);
	}

	/**
	 * An unknown widget gets a new property set to true, so widgets start visible; later calls
	 * return the same property object, so bindings stay shared.
	 */
	public SimpleBooleanProperty getWidgetVisibility(IWeatherWidget widget) {
		if(!widgetVisibilityProps.containsKey(widget.getWidgetId())){
			widgetVisibilityProps.put(widget.getWidgetId(), new SimpleBooleanProperty(true));
		}
		return this.widgetVisibilityProps.get(widget.getWidgetId());
	}

	public void addWidgetVisibility(IWeatherWidget widget, SimpleBooleanProperty prop) {
		// Replaces any existing property for that id, including one rebuilt by createInstance.
		this.widgetVisibilityProps.put(widget.getWidgetId(), prop);
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}


	public String getLocale() {
		return locale;
	}


	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setScale(double scale){
		this.scale = scale;
	}

	public double getScale(){
		// A scale of 0 or below, as in a fresh instance, reads as 1.
		return this.scale <= 0 ? 1 : this.scale;
	}

}
