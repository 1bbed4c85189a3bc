/*
 * Shows the current location name on a sign image bent by a perspective effect, plus a notice that
 * fades in when the weather data is older than a configured age. Callers drive it through the
 * public trigger properties. A new locationTextTrigger value runs changedLocation, which slides
 * the sign out, swaps in the name built by processLocationName, widens the background if needed
 * and slides the sign back. A new locationDateTrigger value runs weatherDataDateChanged. Only one
 * sign animation runs at a time; a request made meanwhile waits in nextAnimation.
 */
package de.valbefen.weather.ui;

import de.valbefen.weather.Constants;
import de.valbefen.weather.Messages;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.provider.RandomWeatherProvider;
import de.valbefen.weather.utils.ResourceHelper;

import java.text.DateFormat;
import java.util.Date;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

public class Location
  extends AbstractWeatherWidgetGroup
  implements IWeatherWidget
{
  /**
   * Scaled horizontally by calculateBackgroundWidthDependingOnNewLocationName, and replaced on
   * each location change in debug mode by createRandomBackgroundImage.
   */
  private ImageView background =
    new ImageView(ResourceHelper.getImageResourceString("location_background4.png", ResourceHelper.RESPREFIX.file));
  
  private LocationText locationNameText = new LocationText(20, Color.BLACK);
  private ThermometerText outdatedText = new ThermometerText(14);
  private StackPane signStackPane = new StackPane();
  
  /**
   * Both offsets are bound into the perspective corners, so changing them reshapes the sign at
   * once; animateLocationSign animates only xOffset.
   */
  public SimpleIntegerProperty yOffset = new SimpleIntegerProperty(0);
  public SimpleIntegerProperty xOffset = new SimpleIntegerProperty(0);
  
  /**
   * Starts at the no-value text, and a change listener fires only when a value not equal to the
   * current one is set.
   */
  public SimpleStringProperty locationTextTrigger = new SimpleStringProperty(WeatherConditions.NO_VALID_VALUE_TEXT);
  /**
   * Epoch milliseconds of the data; the initial 0 falls below the 100 ms cutoff in
   * weatherDataDateChanged, so it never shows the notice.
   */
  public SimpleLongProperty locationDateTrigger = new SimpleLongProperty(0);
  /**
   * Read only by processLocationName and has no listener, so setting it alone does not redraw the
   * sign; it shows with the next name change.
   */
  public SimpleStringProperty locationQueryTextTrigger = new SimpleStringProperty("");
  
  /**
   * animationRunning is true from the start of the slide-out until the fade-in ends; nextAnimation
   * keeps only the newest request made in between.
   */
  private boolean animationRunning = false;
  private Thread nextAnimation;
  
  public Location()
  {
    signStackPane.getChildren().addAll(background, locationNameText);
    
    locationTextTrigger.addListener(new ChangeListener<String>()
    {
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
      {
        if (Config.getInstance().getBool(Constants.DEBUG_MODE)) {
          System.out.println("Changed location from " + oldValue + " to " + newValue);
        }
        changedLocation(newValue, "-");
      }
    });
    locationDateTrigger.addListener(new ChangeListener<Number>()
    {
      public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
      {
        if (Config.getInstance().getBool(Constants.DEBUG_MODE)) {
          System.out.println("Changed dateTime from " + oldValue + " to " + newValue);
        }
        weatherDataDateChanged(newValue.longValue());
      }
    });
    locationNameText.setText(WeatherConditions.NO_VALID_VALUE_TEXT);
    locationNameText.alpha.set(1.0D);
    locationNameText.textAlignmentProperty().set(TextAlignment.CENTER);
    
    outdatedText.textAlignmentProperty().set(TextAlignment.CENTER);
    outdatedText.setText(Messages.get("Location_data_outdated"));
    outdatedText.alpha.set(0.0D);
    outdatedText.setY(100.0D);
    
    getChildren().addAll(signStackPane, outdatedText);
    
    updatePerspectiveTransform();
  }
  
  /**
   * Builds a fresh transform and replaces the sign's effect with it on each call. With both
   * offsets at 0 the corners are (0,0), (105,10), (105,60) and (0,90): the left edge is 90 high
   * and the right edge 50, so the sign looks turned. An xOffset of 15 moves each side 15 inward,
   * narrowing the sign to 75.
   */
  private PerspectiveTransform updatePerspectiveTransform()
  {
    PerspectiveTransform pt = new PerspectiveTransform();
    pt.ulxProperty().bind(xOffset);
    pt.llxProperty().bind(xOffset);
    pt.ulyProperty().bind(yOffset);
    pt.llyProperty().bind(yOffset.add(90));
    pt.urxProperty().bind(xOffset.negate().add(105));
    pt.lrxProperty().bind(xOffset.negate().add(105));
    pt.uryProperty().bind(yOffset.add(10));
    pt.lryProperty().bind(yOffset.add(60));
    
    this.signStackPane.setEffect(pt);
    
    return pt;
  }
  
  /**
   * Without a weather control the name is set at once, with no animation and no background resize.
   * Otherwise xOffset reaches offset by 400 ms and -offset/2 by 800 ms while the old name fades
   * out by 750 ms; then the new name settles at offset/4 by 400 ms and at 0 by 800 ms. For offset
   * 15 the targets are 15, -7.5, 3.75 and 0, stored as whole numbers because xOffset is an integer
   * property.
   */
  public synchronized void animateLocationSign(final double offset, final String newLocationName)
  {
    if (Config.getInstance().getWeatherControl() == null)
    {
      String newLocName = processLocationName(newLocationName);
      
      this.locationNameText.setText(newLocName);
      return;
    }
    // A later request made during the same swing overwrites an earlier parked one.
    if (this.animationRunning)
    {
      this.nextAnimation = new Thread(new Runnable()
      {
        public void run()
        {
          animateLocationSign(offset, newLocationName);
        }
      });
      return;
    }
    this.animationRunning = true;
    
    // Compares the shown text, which may already contain a line break, with the raw new name; on a
    // match the text stays opaque instead of fading.
    boolean textEqual = this.locationNameText.getText().equals(newLocationName);
    
    Timeline timelineMoveLocationSignAway = new Timeline();
    KeyValue moveAwayKeyValue = new KeyValue(this.xOffset, offset);
    KeyFrame moveAwayKeyFrame1 = new KeyFrame(Duration.millis(400.0D), moveAwayKeyValue);
    KeyValue moveBackKeyValue = new KeyValue(this.xOffset, -offset / 2.0D);
    KeyFrame moveAwayKeyFrame2 = new KeyFrame(Duration.millis(800.0D), moveBackKeyValue);
    KeyValue fadeOutKeyValue = new KeyValue(this.locationNameText.alpha, textEqual ? 1 : 0);
    KeyFrame moveAwayKeyFrame3 = new KeyFrame(Duration.millis(750.0D), fadeOutKeyValue);
    timelineMoveLocationSignAway.getKeyFrames().addAll(moveAwayKeyFrame1, moveAwayKeyFrame2, moveAwayKeyFrame3);
    
    final Timeline timelineNewNameFadeIn = new Timeline();
    KeyValue realPointKeyValue = new KeyValue(this.xOffset, offset / 2.0D / 2.0D);
    KeyFrame realPointFrame1 = new KeyFrame(Duration.millis(400.0D), realPointKeyValue);
    KeyValue realPointKeyValueFinal = new KeyValue(this.xOffset, 0);
    KeyFrame realPointFrame2 = new KeyFrame(Duration.millis(800.0D), realPointKeyValueFinal);
    KeyValue alphaKeyValueFinal = new KeyValue(this.locationNameText.alpha, 1);
    KeyFrame realPointFrame3 = new KeyFrame(Duration.millis(800.0D), alphaKeyValueFinal);
    
    timelineNewNameFadeIn.getKeyFrames().addAll(realPointFrame1, realPointFrame2, realPointFrame3);
    
    timelineMoveLocationSignAway.play();
    
    timelineMoveLocationSignAway.setOnFinished(new EventHandler<ActionEvent>()
    {
      public void handle(ActionEvent event)
      {
        if (newLocationName == null) {
          return;
        }
        String newLocName = processLocationName(newLocationName);
        
        locationNameText.setText(newLocName);
        
        // Runs after setText so the width measured is that of the new name.
        calculateBackgroundWidthDependingOnNewLocationName();
        
        timelineNewNameFadeIn.setOnFinished(new EventHandler<ActionEvent>()
        {
          public void handle(ActionEvent event)
          {
            // Clears the flag before the parked request runs, so its animateLocationSign call
            // starts a swing instead of parking itself again. run() executes it on the current
            // thread.
            animationRunning = false;
            if (nextAnimation != null)
            {
              System.out.println("Run next animation");
              nextAnimation.run();
              nextAnimation = null;
            }
          }
        });
        timelineNewNameFadeIn.play();
      }
    });
  }
  
  /**
   * When only one of the query text and the new name is non-empty, that one is used. When both are
   * set, the result is "query (name)", or the query alone when the two are equal. When neither is
   * set, the input is returned unchanged and not wrapped.
   */
  private String processLocationName(String newLocationName)
  {
    String queryName = this.locationQueryTextTrigger.get();
    String newName = newLocationName;
    
    String newLocName = newLocationName;
    if (!isValid(queryName)) {
      if (!isValid(newName)) {
        return newLocationName;
      }
    }
    if ((isValid(queryName)) && 
      (!isValid(newName))) {
      newLocName = queryName;
    }
    if ((isValid(newName)) && 
      (!isValid(queryName))) {
      newLocName = newName;
    }
    if ((isValid(newName)) && 
      (isValid(queryName))) {
      newLocName = queryName + " (" + newName + ")";
    }
    if ((isValid(newName)) && (
      (isValid(queryName)) && (newName.equals(queryName)))) {
      newLocName = queryName;
    }
    // A word is followed by a line break once the text built so far reaches both 10 characters and
    // half the total length, otherwise by a space. For "Frankfurt am Main" (17, half 8), the
    // length after "Frankfurt" is 9, so a space follows; after "am" it is 12, so a break follows,
    // giving two lines.
    int MAX_PER_LINE = 10;
    int length = newLocName.length();
    String WHITESPACE = " ";
    String LINE_BREAK = "\n";
    
    StringBuffer result = new StringBuffer();
    String[] splitNewLine = newLocName.split(WHITESPACE);
    for (String word : splitNewLine)
    {
      result.append(word).append((result.length() >= MAX_PER_LINE) && 
        (result.length() >= length / 2) ? LINE_BREAK : WHITESPACE);
    }
    // Cuts the separator appended after the last word.
    String processedName = result.toString().substring(0, result.toString().length() - 1);
    // A single line over 10 characters is broken at its first space; a name without spaces stays
    // on one line.
    if ((!processedName.contains(LINE_BREAK)) && (processedName.length() > MAX_PER_LINE)) {
      processedName = processedName.replaceFirst(WHITESPACE, LINE_BREAK);
    }
    // Turns breaks back into spaces from the front, so the last break remains and at most two
    // lines are left.
    while (processedName.split(LINE_BREAK).length > 2) {
      processedName = processedName.replaceFirst(LINE_BREAK, WHITESPACE);
    }
    return processedName;
  }
  
  private boolean isValid(String name)
  {
    return (name != null) && (!name.isEmpty());
  }
  
  public void changedLocation(String newValue, String oldValue)
  {
    if (Config.getInstance().getBool(Constants.DEBUG_MODE)) {
      createRandomBackgroundImage();
    }
    // Null or empty names show the no-value text, and every change swings by 15.
    animateLocationSign(15.0D, (newValue == null) || (newValue.isEmpty()) ? WeatherConditions.NO_VALID_VALUE_TEXT : newValue);
  }
  
  /**
   * Widens the image to 1.25 times the text width when it is narrower than that, otherwise resets
   * it. A text 120 wide needs 150, so a 100-wide image gets a scaleX of 1.5. Local bounds exclude
   * the node's own scale, so every call measures the unscaled image.
   */
  private void calculateBackgroundWidthDependingOnNewLocationName()
  {
    double fontBorder = this.locationNameText.getBoundsInLocal().getWidth() * 1.25D;
    double backgroundWidth = this.background.getBoundsInLocal().getWidth();
    double scaleFactor = fontBorder / backgroundWidth;
    if (backgroundWidth < fontBorder) {
      this.background.setScaleX(scaleFactor);
    } else {
      this.background.setScaleX(1.0D);
    }
    updatePerspectiveTransform();
  }
  
  private void createRandomBackgroundImage()
  {
    int bgNumber = RandomWeatherProvider.createRandomIntBetween(3, 4);
    this.background.setImage(new Image(ResourceHelper.getImageResourceString("location_background" + bgNumber + ".png", ResourceHelper.RESPREFIX.file)));
  }
  
  public void weatherDataDateChanged(Long dateMillis)
  {
    weatherDataDateChanged(new Date(dateMillis));
  }
  
  public void weatherDataDateChanged(Date dateTime)
  {
    long currentDateTime = System.currentTimeMillis();
    long comparedDateTime = dateTime.getTime();
    
    // With a setting of 30 the limit is 1,800,000 ms, so data 45 minutes old (2,700,000 ms) is
    // outdated.
    boolean isDataOutdated = 
      currentDateTime - comparedDateTime > 
      60000 * Config.getInstance().getInt(Constants.CONFIG_DATA_OUTDATED_AFTER_MINUTES);
    if ((isDataOutdated) && (comparedDateTime >= 100L))
    {
      animateInOutdatedText(dateTime);
    }
    else
    {
      animateOutOutdatedText();
    }
  }
  
  private void animateOutOutdatedText()
  {
    // Nothing to do when the notice is already hidden.
    if (this.outdatedText.alpha.get() == 0.0D) {
      return;
    }
    Timeline timeLineOutdatedTextOut = new Timeline();
    KeyValue halfVisible = new KeyValue(this.outdatedText.alpha, 0.5D);
    KeyFrame visibleKeyFrame = new KeyFrame(Duration.millis(400.0D), halfVisible);
    
    KeyValue notVisible = new KeyValue(this.outdatedText.alpha, 0);
    KeyFrame notVisibleKeyFrame = new KeyFrame(Duration.millis(800.0D), notVisible);
    
    // This third frame keeps 0 and only stretches the timeline to 1000 ms.
    KeyValue notVisible2 = new KeyValue(this.outdatedText.alpha, 0);
    KeyFrame notVisibleKeyFrame2 = new KeyFrame(Duration.millis(1000.0D), notVisible2);
    
    timeLineOutdatedTextOut.getKeyFrames().addAll(visibleKeyFrame, notVisibleKeyFrame, notVisibleKeyFrame2);
    timeLineOutdatedTextOut.play();
  }
  
  private void animateInOutdatedText(Date dateTime)
  {
    // The date uses the default locale's format. Unlike the fade-out, this is not skipped when the
    // notice is already visible, so the date text is refreshed on each call.
    String dateString = DateFormat.getDateTimeInstance().format(dateTime);
    String outdatedPrefix = Messages.get("Location_last_data");
    this.outdatedText.setText(outdatedPrefix + ":\n" + dateString);
    Timeline timeLineOutdatedTextIn = new Timeline();
    KeyValue lessVisible = new KeyValue(this.outdatedText.alpha, 0.3D);
    KeyFrame lessVisibleKeyFrame = new KeyFrame(Duration.millis(800.0D), lessVisible);
    
    KeyValue visible = new KeyValue(this.outdatedText.alpha, 1);
    KeyFrame visibleKeyFrame2 = new KeyFrame(Duration.millis(1000.0D), visible);
    
    timeLineOutdatedTextIn.getKeyFrames().addAll(lessVisibleKeyFrame, visibleKeyFrame2);
    timeLineOutdatedTextIn.play();
    
    Config.getInstance().getWeatherControl().updateStageBounds();
  }
  
  public TranslatePosition2D getDefaultPosition2D()
  {
    return new TranslatePosition2D(234.0D, 164.0D);
  }
}
