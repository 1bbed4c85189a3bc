/*
 * Builds a menu with one radio item for each widget from the widget manager, each bound both ways
 * to that widget's visibility preference, so toggling an item shows or hides the widget. A shared
 * flag disables a selected item while it is the only one selected, so the last visible widget
 * cannot be hidden. createMenuItems must be called after construction to fill the menu.
 */
package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.Messages;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.IWeatherWidget;
import de.valbefen.weather.ui.IWidgetManager;
import de.valbefen.weather.utils.ResourceHelper;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class VisibleWidgetsMenu extends Menu {

	private IWidgetManager widgetManager;
	/**
	 * True when exactly one item is selected; combined with each item's selected state to disable
	 * it.
	 */
	private SimpleBooleanProperty onlyOneSelectedProperty = new SimpleBooleanProperty();

	public VisibleWidgetsMenu(final IWidgetManager widgetManager) {
		super(Messages.get("VisibleWidgetsMenu_title")); //$NON-NLS-1$
		this.widgetManager = widgetManager;
		setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_visible.png", //$NON-NLS-1$
				ResourceHelper.RESPREFIX.file))));
	}

	public void createMenuItems() {
		final List<IWeatherWidget> widgets = widgetManager.getWidgets();
		int visible = 0;
		for (final IWeatherWidget widget : widgets) {
			final RadioMenuItem item = new RadioMenuItem(
					ResourceHelper.getWidgetName4widgetId(widget.getWidgetId()));
			final SimpleBooleanProperty widgetVisibility = GuiPreferences.getInstance()
					.getWidgetVisibility(widget);
			if (widgetVisibility.get()) {
				visible++;
			}
			item.selectedProperty().bindBidirectional(widgetVisibility);
			item.selectedProperty().addListener(new ChangeListener<Boolean>() {
				public void changed(final ObservableValue<? extends Boolean> property,
						final Boolean oldValue, final Boolean newValue) {
					// On a deselect the selected items are counted: with three shown, hiding one
					// leaves two and the flag stays false, while hiding a second leaves one, which
					// then gets disabled. A select means at least two are selected, so the flag
					// clears.
					if (!newValue.booleanValue()) {
						int selected = 0;
						for (final MenuItem rmi : getItems()) {
							if (((RadioMenuItem) rmi).isSelected()) {
								selected++;
							}
						}
						onlyOneSelectedProperty.set(selected == 1);
					} else
						onlyOneSelectedProperty.set(false);
					// Stage bounds are recomputed after every toggle because the set of visible
					// widgets has changed.
					Config.getInstance().getWeatherControl().updateStageBounds();
				}
			});
			item.disableProperty().bind(item.selectedProperty().and(onlyOneSelectedProperty));
			getItems().add(item);
		}
		// the last visible widget can't be hidden, also when the preferences start with one
		onlyOneSelectedProperty.set(visible == 1);
	}
}
