/*
 * An event for commands and notifications inside the gadget, carrying at most one payload:
 * coordinates, a place, a number or a widget name. The constructor used decides which payload is
 * filled; the others keep 0 or null, so a handler must read the getter that matches how the event
 * was built. Each static type has Event.ANY as its supertype.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.data.Place;

import javafx.event.Event;
import javafx.event.EventType;

public class WeatherGadgetEvent
  extends Event
{
  /**
   * Event is Serializable, so this fixes the stream version of the class.
   */
  private static final long serialVersionUID = 7428641020162217066L;
  /**
   * JavaFX rejects a second EventType with the same name under the same supertype anywhere in the
   * program, so a repeated name fails when this class initializes.
   */
  public static final EventType<WeatherGadgetEvent> INPUT_LOCATION = new EventType<>("show_location");
  public static final EventType<WeatherGadgetEvent> REFRESH = new EventType<>("refresh");
  public static final EventType<WeatherGadgetEvent> SEND_TO_BACK = new EventType<>("send_to_back");
  public static final EventType<WeatherGadgetEvent> FAVORITE = new EventType<>("favorite");
  public static final EventType<WeatherGadgetEvent> CONTROL_DRAG_DROP_START = new EventType<>("control_drag_drop_start");
  public static final EventType<WeatherGadgetEvent> CONTROL_DRAG_DROP_END = new EventType<>("control_drag_drop_end");
  public static final EventType<WeatherGadgetEvent> SHOW_HIDE_WIDGET = new EventType<>("show_hide_widget");
  public static final EventType<WeatherGadgetEvent> EXIT = new EventType<>("exit");
  public static final EventType<WeatherGadgetEvent> OPEN_WEBSITE = new EventType<>("open_website");
  public static final EventType<WeatherGadgetEvent> OPACITY = new EventType<>("opacity");
  public static final EventType<WeatherGadgetEvent> RESET_GUI_POSITIONS = new EventType<>("reset_gui_positions");
  public static final EventType<WeatherGadgetEvent> SAVE_SETTINGS = new EventType<>("save_settings");
  public static final EventType<WeatherGadgetEvent> LOCALE_CHANGED = new EventType<>("locale_changed");
  public static final EventType<WeatherGadgetEvent> HIDE_INPUT = new EventType<>("hide_input");
  public static final EventType<WeatherGadgetEvent> GADGET_SIZE = new EventType<>("gadget_size");
  public static final EventType<WeatherGadgetEvent> ALL_VALUES = new EventType<>("all_values");
  public static final EventType<WeatherGadgetEvent> STATISTICS = new EventType<>("statistics");
  private double x;
  private double y;
  private Place place;
  private double value;
  private String widgetName;
  
  /**
   * Unlike the other constructors, this one accepts any event type; it fills only x and y.
   */
  public WeatherGadgetEvent(EventType<? extends Event> eventType, double x, double y)
  {
    super(eventType);
    this.x = x;
    this.y = y;
  }
  
  /**
   * No payload: x and y are 0, place and widgetName are null.
   */
  public WeatherGadgetEvent(EventType<WeatherGadgetEvent> eventType)
  {
    this(eventType, 0.0D, 0.0D);
  }
  
  /**
   * x, y and value stay 0.
   */
  public WeatherGadgetEvent(EventType<WeatherGadgetEvent> eventType, Place place)
  {
    super(eventType);
    this.place = place;
  }
  
  /**
   * value is 0 for events built any other way, so a handler cannot tell a sent 0 from no value.
   */
  public WeatherGadgetEvent(EventType<WeatherGadgetEvent> eventType, double value)
  {
    super(eventType);
    this.value = value;
  }
  
  /**
   * Coordinates and value stay 0 and place is null.
   */
  public WeatherGadgetEvent(EventType<WeatherGadgetEvent> eventType, String widgetName)
  {
    super(eventType);
    this.widgetName = widgetName;
  }
  
  public double getX()
  {
    return this.x;
  }
  
  public double getY()
  {
    return this.y;
  }
  
  public Place getPlace()
  {
    return this.place;
  }
  
  public double getValue()
  {
    return this.value;
  }
  
  public String getWidgetName()
  {
    return this.widgetName;
  }
}
