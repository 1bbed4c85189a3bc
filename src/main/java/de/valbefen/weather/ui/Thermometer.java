/*
 * Builds the thermometer widget from a column image and three signs at fixed layout positions: a
 * big left-aligned sign for the current temperature, and small right-aligned signs for the maximum
 * above and the minimum below. Temperature strings are set from outside through the three returned
 * text properties. The captions come from Messages and reload on a LOCALE_CHANGED event, so they
 * follow a language change without rebuilding the widget.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.Messages;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.image.ImageView;

public class Thermometer
  extends AbstractWeatherWidgetGroup
  implements IWeatherWidget, LocaleChangedListener
{
  private ImageView background = 
    new ImageView(ResourceHelper.getImageResourceString("thermo_column.png", ResourceHelper.RESPREFIX.file));
  private ThermometerSign currSign = new ThermometerSign(true, true);
  private ThermometerSign minTempSign = new ThermometerSign(false, false);
  private ThermometerSign maxTempSign = new ThermometerSign(false, false);
  
  public Thermometer()
  {
    this.background.setLayoutX(103.0D);
    this.background.setLayoutY(2.0D);
    
    this.currSign.setLayoutX(13.0D);
    this.currSign.setLayoutY(90.0D);
    
    this.minTempSign.setLayoutX(155.0D);
    this.minTempSign.setLayoutY(140.0D);
    
    this.maxTempSign.setLayoutX(155.0D);
    this.maxTempSign.setLayoutY(45.0D);
    
    loadTextsFromResourceBundle();
    
    getChildren().addAll(this.background, this.currSign, this.minTempSign, this.maxTempSign);
    
    // A filter runs in the capturing phase, before handlers on child nodes, so the captions reload
    // even if a child consumes the event.
    addEventFilter(WeatherGadgetEvent.LOCALE_CHANGED, new EventHandler<WeatherGadgetEvent>()
    {
      public void handle(WeatherGadgetEvent event)
      {
        loadTextsFromResourceBundle();
        System.out.println("Load texts");
      }
    });
  }
  
  public StringProperty currentTempTextProperty()
  {
    return this.currSign.tempTextProperty();
  }
  
  public StringProperty minTempTextProperty()
  {
    return this.minTempSign.tempTextProperty();
  }
  
  public StringProperty maxTempTextProperty()
  {
    return this.maxTempSign.tempTextProperty();
  }
  
  public TranslatePosition2D getDefaultPosition2D()
  {
    return new TranslatePosition2D(12.0D, 83.0D);
  }
  
  /**
   * Sets only the captions; the temperature texts are left as they are.
   */
  public void loadTextsFromResourceBundle()
  {
    this.minTempSign.setThermometerText(Messages.get("Thermometer_min"));
    this.maxTempSign.setThermometerText(Messages.get("Thermometer_max"));
    this.currSign.setThermometerText(Messages.get("Thermometer_current"));
  }
}
