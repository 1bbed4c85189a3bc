/*
 * Verdana caption text with a soft, half-transparent white glow. The opaque black fill replaces
 * the transparent starting fill, but the next alpha change restores Arial.
 */
package de.valbefen.weather.ui;

import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class ThermometerText
  extends LocationText
{
  public ThermometerText(int fontSize)
  {
    super(fontSize, Color.BLACK);
    
    setFill(Color.BLACK);
    
    Color effectColor = new Color(1.0D, 1.0D, 1.0D, 0.5D);
    DropShadow ds = new DropShadow(BlurType.ONE_PASS_BOX, effectColor, 14.0D, 0.8D, 0.0D, 0.0D);
    setEffect(ds);
    setFont(new Font("Verdana", fontSize));
  }
}
