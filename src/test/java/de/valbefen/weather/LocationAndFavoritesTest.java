package de.valbefen.weather;

import static de.valbefen.weather.GadgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import de.valbefen.weather.data.Place;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.DataOriginLocation;
import de.valbefen.weather.ui.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

public class LocationAndFavoritesTest {

	@Test
	public void choosesPlacesByNameAndKeepsFavorites() throws Exception {
		prepare();
		start();
		waitFor("Bamberg", () -> "Bamberg".equals(shown().getLocation()));

		// no match, and an empty Enter: the field stays and says so
		key(openField("Xyzzy"), KeyCode.ENTER);
		assertEquals(Messages.get("InputLocationEventHandler_input_unknown"), child(TextField.class).getText());
		// The whole message is selected, so typing replaces it.
		assertEquals(child(TextField.class).getText(), child(TextField.class).getSelectedText());
		key(child(TextField.class), KeyCode.ESCAPE);
		assertNull(child(TextField.class));
		key(openField(""), KeyCode.ENTER);
		assertNotNull(child(TextField.class));
		// For an empty query, either message is accepted.
		assertTrue(Arrays.asList(Messages.get("InputLocationEventHandler_input_unknown"), Messages.get("SystemStatus_no_network_available"))
				.contains(child(TextField.class).getText()));
		// opening the context menu hides the field
		rightClick();
		assertNull(child(TextField.class));
		// Closes the menu that the right click opened, before the next step.
		fx(() -> {
			control.getWidgetContextMenuHandler().getContextMenu().hide();
			return null;
		});

		// several matches: a choice box, choosing shows the place
		key(openField("paris"), KeyCode.ENTER);
		assertNull(child(TextField.class));
		ComboBox<?> choice = child(ComboBox.class);
		assertEquals(Messages.get("InputLocationEventHandler_input_choice"), choice.getPromptText());
		assertEquals("[Paris, FR, Paris, US]", choice.getItems().toString());
		// Selects only once the box has a skin, that is, once it has been drawn.
		waitFor("the choice box drawn", () -> choice.getSkin() != null);
		fx(() -> {
			choice.getSelectionModel().select(1);
			return null;
		});
		waitFor("the choice box to go", () -> child(ComboBox.class) == null);
		waitFor("Paris, US", () -> "24,0 °C".equals(thermometer().currentTempTextProperty().get()));

		// one match: shown at once, the sign with the typed query, the data origin with the place's name
		key(openField("Hong"), KeyCode.ENTER);
		assertNull(child(TextField.class));
		waitFor("Hong Kong", () -> "Hong Kong".equals(shown().getLocation()));
		// The sign shows the typed query, and the data origin shows the name the service gives.
		waitFor("the location sign", () -> texts(child(Location.class)).contains("Hong"));
		waitFor("the data origin", () -> texts(child(DataOriginLocation.class)).contains("Hong Kong"));

		// six places leave five favourites, the newest first
		for (String name : new String[] { "Bamberg", "Neustadt", "Frankfurt am", "Frankfurt (Oder)" }) {
			key(openField(name), KeyCode.ENTER);
		}
		List<String> expected = Arrays.asList("Frankfurt (Oder), DE", "Frankfurt am Main, DE", "Neustadt an der Aisch, DE", "Bamberg, DE",
				"Hong Kong, HK");
		assertEquals(expected, favoriteTexts());
		// The preferences keep the same order.
		assertEquals(expected.toString(), GuiPreferences.getInstance().getFavorites().getPlaces().toString());

		// choosing a favourite shows it and moves it to the top
		click(find(submenu("ContextMenuHandler_context_menu_favorites"), "Neustadt an der Aisch, DE"));
		waitFor("Neustadt", () -> "Neustadt an der Aisch".equals(shown().getLocation()));
		assertEquals("Neustadt an der Aisch, DE", favoriteTexts().get(0));

		// after Save settings and a restart the favourites and the last place come back
		click(menuItem("ContextMenuHandler_context_menu_save_settings"));
		start();
		Place last = GuiPreferences.getInstance().getFavorites().getLastShownPlace();
		// The last place keeps the typed query, not the full name.
		assertEquals("Neustadt", last.getOriginalQuery());
		assertEquals(5, favoriteTexts().size());
		assertEquals("Neustadt an der Aisch, DE", favoriteTexts().get(0));
		waitFor("Neustadt after the restart", () -> "Neustadt an der Aisch".equals(shown().getLocation()));

		// after a language change, which makes the menus anew, new places still reach the favourites
		click(find(submenu("ContextMenuHandler_context_menu_lanuage"), Messages.getLanguageForKey("de")));
		key(openField("Bamberg"), KeyCode.ENTER);
		assertEquals("Bamberg, DE", favoriteTexts().get(0));

		// a name beyond ASCII, sent in UTF-8
		key(openField("München"), KeyCode.ENTER);
		waitFor("München", () -> "München".equals(shown().getLocation()));
	}

	private static TextField openField(String text) throws Exception {
		// The location item puts a text field into the container. The text is set directly, not
		// typed.
		click(menuItem("ContextMenuHandler_context_menu_location"));
		TextField field = child(TextField.class);
		field.setText(text);
		return field;
	}

	private static void key(TextField field, KeyCode code) throws Exception {
		fx(() -> {
			// Only KEY_PRESSED is sent, so the field's handler must act on it.
			field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
			return null;
		});
	}

	private static List<String> favoriteTexts() {
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : submenu("ContextMenuHandler_context_menu_favorites")) {
			texts.add(item.getText());
		}
		return texts;
	}
}
