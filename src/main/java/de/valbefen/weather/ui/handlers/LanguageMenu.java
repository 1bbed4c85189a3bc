/*
 * Builds a language submenu with one radio item for each language code listed in the
 * configuration, each with a flag icon and all in one toggle group. Choosing an item switches the
 * message locale, refreshes the submenu's own flag, fires a locale-changed event on the given node
 * and stores the choice in the GUI preferences. At construction the item matching the stored
 * locale, or the current message locale when none is stored, is preselected.
 */
package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.Constants;
import de.valbefen.weather.Messages;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.WeatherGadgetEvent;
import de.valbefen.weather.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class LanguageMenu extends Menu {

	/**
	 * Holds the flag for the current locale; the menu's graphic is bound to it, so setting a new
	 * value swaps the icon.
	 */
	private SimpleObjectProperty<ImageView> languageGraphicProperty = new SimpleObjectProperty<>();

	public LanguageMenu(final Node node) {
		super(Messages.get("ContextMenuHandler_context_menu_lanuage")); //$NON-NLS-1$
		graphicProperty().bind(languageGraphicProperty);
		setLanguageGraphicProp();
		final ToggleGroup group = new ToggleGroup();
		for (final String language : getAvailableLanguages()) {
			final RadioMenuItem item = new RadioMenuItem(Messages.getLanguageForKey(language));
			item.setUserData(language);
			item.setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString(
					"icon_flag_" + language + ".png", ResourceHelper.RESPREFIX.file)))); //$NON-NLS-1$ //$NON-NLS-2$
			item.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(final ActionEvent event) {
					// The locale is set first because setLanguageGraphicProp reads the current
					// locale to pick the flag.
					Messages.setLocale(language);
					setLanguageGraphicProp();
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.LOCALE_CHANGED));
					GuiPreferences.getInstance().setLocale(language);
				}
			});
			getItems().add(item);
			item.setToggleGroup(group);
		}

		String locale = GuiPreferences.getInstance().getLocale();
		if (locale == null) {
			locale = Messages.getCurrentLocale();
		}

		// If no item's user data equals the locale, no item is selected.
		for (final Toggle toggle : group.getToggles()) {
			final Object data = toggle.getUserData();
			if ((data != null) && data.equals(locale)) {
				group.selectToggle(toggle);
				break;
			}
		}
	}

	private void setLanguageGraphicProp() {
		languageGraphicProperty.set(new ImageView(new Image(ResourceHelper.getImageResourceString(
				"icon_flag_" + Messages.getCurrentLocale() + ".png", ResourceHelper.RESPREFIX.file)))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private List<String> getAvailableLanguages() {
		final List<String> result = new ArrayList<>();
		final String languages = Config.getInstance().getString(Constants.CONFIG_LANGUAGES);
		// For "en,de" this yields "en" and "de"; entries are not trimmed, so "en, de" yields "
		// de".
		result.addAll(Arrays.asList(languages.split(","))); //$NON-NLS-1$
		return result;
	}

}
