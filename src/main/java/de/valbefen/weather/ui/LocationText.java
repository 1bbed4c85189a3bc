/*
 * Text whose fill is textColor with an animatable alpha. Because set is overridden, every alpha
 * change, including one made by a Timeline, recolors the text.
 */
package de.valbefen.weather.ui;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class LocationText
  extends Text
{
  private Color textColor;
  /**
   * Starts at 0, so the text is invisible until alpha is set. Each change also resets the font to
   * Arial at fontSize.
   */
  public SimpleDoubleProperty alpha = new SimpleDoubleProperty(0.0D)
  {
    public void set(double newValue)
    {
      super.set(newValue);
      updateTextColor();
    }
  };
  
  private int fontSize;
  
  public LocationText(int fontSize, Color textColor)
  {
    this.fontSize = fontSize;
    this.textColor = textColor;
    
    updateTextColor();
  }
  
  private void updateTextColor()
  {
    Color color = new Color(this.textColor.getRed(), textColor.getGreen(), textColor.getBlue(), this.alpha.get());
    
    setFill(color);
    setFont(new Font("Arial", this.fontSize));
  }
}
