/*
 * A sign made of a background image with a temperature value stacked over it and a caption below,
 * aligned to the left or right.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.utils.ResourceHelper;

import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ThermometerSign
  extends VBox
{
  private ImageView background;
  private StackPane signPane = new StackPane();
  private TemperatureText temperatureText;
  private ThermometerText thermometerText;
  
  /**
   * Big and left-aligned uses sign_big.png. Every right-aligned sign uses sign_small.png, even
   * when big is true. Small and left-aligned prints an error and exits the JVM. Beyond the image,
   * big picks the font sizes: 18 and 14, against 12 and 12.
   */
  public ThermometerSign(boolean big, boolean leftAligned)
  {
    if ((!big) || (!leftAligned))
    {
      if (leftAligned)
      {
        System.err.println("Es gibt kein kleines Schild, das nach links ausgerichtet ist!");
        System.exit(1);
      }
      else
      {
        this.background = new ImageView(ResourceHelper.getImageResourceString("sign_small.png", ResourceHelper.RESPREFIX.file));
      }
    }
    else if (leftAligned) {
      this.background = new ImageView(ResourceHelper.getImageResourceString("sign_big.png", ResourceHelper.RESPREFIX.file));
    } else {
      System.err.println("Es gibt kein großes Schild, das nach rechts ausgerichtet ist!");
      System.exit(1);
    }
    this.temperatureText = new TemperatureText(big ? 18 : 12);
    this.thermometerText = new ThermometerText(big ? 14 : 12);
    
    setAlignment(leftAligned ? Pos.BASELINE_LEFT : Pos.BASELINE_RIGHT);
    // Captions shift 10 px right on left-aligned signs and 4 px left on right-aligned ones; small
    // signs also lift the caption by 4 px.
    if (leftAligned) {
      this.thermometerText.setTranslateX(10.0D);
    } else {
      this.thermometerText.setTranslateX(-4.0D);
    }
    if (!big) {
      this.thermometerText.setTranslateY(-4.0D);
    }
    this.signPane.getChildren().addAll(this.background, this.temperatureText);
    getChildren().addAll(this.signPane, this.thermometerText);
  }
  
  public StringProperty tempTextProperty()
  {
    return this.temperatureText.textProperty();
  }
  
  public void setThermometerText(String textValue)
  {
    this.thermometerText.setText(textValue);
  }
}
