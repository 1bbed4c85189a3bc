/*
 * Black Verdana text at the given size with a 5-pixel black drop shadow.
 */
package de.valbefen.weather.ui;

import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class TemperatureText
  extends Text
{
  public TemperatureText(int fontSize)
  {
    setFill(Color.BLACK);
    setEffect(new DropShadow(5.0D, Color.BLACK));
    setFont(new Font("Verdana", fontSize));
  }
}
