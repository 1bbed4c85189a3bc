/*
 * Handles a location-input event by placing a text field at the event position inside the parent
 * pane. On Enter, it looks up places for the typed name. No match shows a message in the field,
 * one match is applied at once, and several matches replace the field with a combo box to choose
 * from. A chosen place goes first to the provider handler, then to the favorites listener. The
 * shown controls are kept in fields so hideInput can remove them from outside.
 */
package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.Messages;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.preferences.SystemStatus;
import de.valbefen.weather.provider.WeatherProviderHandler;
import de.valbefen.weather.ui.WeatherGadgetEvent;
import de.valbefen.weather.ui.WeatherWidgetsContainer;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

public class InputLocationEventHandler implements EventHandler<WeatherGadgetEvent>
{
	/**
	 * Key combinations shared by all instances, matched against KEY_PRESSED events of the text
	 * field.
	 */
	private static KeyCodeCombination		comboEnter	= new KeyCodeCombination(KeyCode.ENTER);
	private static KeyCodeCombination		comboEscape	= new KeyCodeCombination(KeyCode.ESCAPE);
	private Pane					parentControl;
	private WeatherProviderHandler	locationInputListener;
	private NewFavoriteListener		newFavoriteListener;
	private ComboBox<Place>			comboBox;
	private TextField				locationInput;


	public InputLocationEventHandler(WeatherWidgetsContainer parentControl, WeatherProviderHandler locationInputListener, NewFavoriteListener newFavoriteListener)
	{
		this.parentControl = parentControl;
		this.locationInputListener = locationInputListener;
		this.newFavoriteListener = newFavoriteListener;
	}


	@Override
	public void handle(final WeatherGadgetEvent weatherGadgetEvent)
	{
		// A new field is created on each event, and only the latest one is referenced for
		// hideInput.
		locationInput = new TextField();
		// The layout position is subtracted so the field's top-left lands at the event's
		// coordinates within the pane.
		locationInput.setTranslateX(weatherGadgetEvent.getX() - locationInput.getLayoutX());
		locationInput.setTranslateY(weatherGadgetEvent.getY() - locationInput.getLayoutY());
		// These maximum sizes are also what the bounds check uses to keep the control inside the
		// pane.
		locationInput.setMaxWidth(150);
		locationInput.setMaxHeight(22);
		locationInput.setOnKeyPressed(new EventHandler<KeyEvent>()
		{
			@Override
			public void handle(final KeyEvent event)
			{
				if (comboEnter.match(event))
				{
					final List<Place> list = locationInputListener.getListForPlaceName(locationInput.getText());
					System.out.println(list);
					// A null result does nothing, but the Enter key is still consumed.
					if (list != null)
					{
						if (list.size() == 0)
						{
							locationInput.setText(SystemStatus.NETWORK_AVAILABLE ? Messages.get("InputLocationEventHandler_input_unknown") :
								Messages.get("SystemStatus_no_network_available"));
							// Selecting the message lets the next keystroke overwrite it.
							locationInput.selectAll();
						}
						else if (list.size() == 1)
						{
							parentControl.getChildren().remove(locationInput);
							newLocationAdded(list.get(0));
						}
						else
						{
							// The field's width is read here, before the field is removed, so the
							// combo box matches it.
							final ComboBox<Place> locations = createComboBox(locationInput.getWidth(), FXCollections.<Place> observableArrayList(list),
									weatherGadgetEvent);
							parentControl.getChildren().add(locations);
							checkInputControlFitsInParentBounds(locations);
							parentControl.getChildren().remove(locationInput);

						}
					}
					event.consume();
				}
				else if (comboEscape.match(event))
				{
					parentControl.getChildren().remove(locationInput);
					event.consume();
				}
			}
		});

		parentControl.getChildren().add(locationInput);
		checkInputControlFitsInParentBounds(locationInput);
		locationInput.requestFocus();
	}


	/**
	 * Stores the box in comboBox so that hideInput and the handlers below can remove it.
	 */
	private ComboBox<Place> createComboBox(Double width, ObservableList<Place> list, final WeatherGadgetEvent weatherGadgetEvent)
	{
		comboBox = new ComboBox<Place>(list);
		comboBox.setPrefWidth(width);
		comboBox.setTranslateX(weatherGadgetEvent.getX() - comboBox.getLayoutX());
		comboBox.setTranslateY(weatherGadgetEvent.getY() - comboBox.getLayoutY());
		comboBox.setPromptText(Messages.get("InputLocationEventHandler_input_choice"));
		comboBox.setVisibleRowCount(3);
		comboBox.setMaxWidth(150);
		comboBox.setMaxHeight(21);
		comboBox.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent e)
			{
				Place place = comboBox.getSelectionModel().getSelectedItem();

				// gui
				parentControl.getChildren().remove(comboBox);

				// call listener
				newLocationAdded(place);
			}
		});
		// KEY_TYPED events carry characters instead of key codes, so escape is detected by its
		// control character instead of with comboEscape.
		comboBox.setOnKeyTyped(new EventHandler<KeyEvent>()
		{
			@Override
			public void handle(KeyEvent event)
			{
				String name = event.getCharacter();
				if (name != null && name.length() > 0)
				{
					char key = name.toCharArray()[0];
					switch (key)
					{
						case 27: // escape
							parentControl.getChildren().remove(comboBox);
					}
				}
			}
		});

		return comboBox;
	}


	/**
	 * Order: the provider handler gets the place before it is added or moved to the top of the
	 * favorites.
	 */
	private void newLocationAdded(Place place)
	{
		locationInputListener.setLocation(place);
		// favorites menu
		newFavoriteListener.addNewFavorite(place);
	}


	/**
	 * Clamps only the right and bottom edges, using the control's maximum size. Example: a pane
	 * width of 300, a translate of 200 and a max width of 150 give 350, so the control moves to
	 * 150. A null control is ignored.
	 */
	private void checkInputControlFitsInParentBounds(Control control)
	{
		if (control != null)
		{
			double controlMaxX = control.getMaxWidth();
			double parentWidth = parentControl.getBoundsInParent().getWidth();
			if (control.getTranslateX() + controlMaxX > parentWidth)
			{
				control.setTranslateX(parentWidth - controlMaxX);
			}
			double controlMaxY = control.getMaxHeight();
			double parentHeight = parentControl.getBoundsInParent().getHeight();
			if (control.getTranslateY() + controlMaxY > parentHeight)
			{
				control.setTranslateY(parentHeight - controlMaxY);
			}
		}
	}


	/**
	 * Removes only the controls that are currently children, so it can be called when nothing is
	 * shown.
	 */
	public void hideInput()
	{
		if (comboBox != null && parentControl.getChildrenUnmodifiable().contains(comboBox))
		{
			parentControl.getChildren().remove(comboBox);
		}
		if (locationInput != null && parentControl.getChildrenUnmodifiable().contains(locationInput))
		{
			parentControl.getChildren().remove(locationInput);
		}
	}
}
