package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.Messages;
import de.valbefen.weather.data.Favorites;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.WeatherGadgetEvent;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Holds up to five favorites. If a sixth one is added, the last one will be
 * removed.
 *
 */
public class FavoritesMenu extends Menu implements NewFavoriteListener
{
	private ToggleGroup	favToggleGroup	= new ToggleGroup();
	/**
	 * Loaded once when the menu is built; selections and additions are written back through this
	 * object.
	 */
	private Favorites	favorites		= GuiPreferences.getInstance().getFavorites();
	private Node		node;


	/**
	 * @param parentNode
	 *            is the parent of the context menu
	 */
	public FavoritesMenu(Node parentNode)
	{
		super(Messages.get("ContextMenuHandler_context_menu_favorites"));
		this.node = parentNode;
		setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_favorites.png", ResourceHelper.RESPREFIX.file))));

		// Open already existing favorites
		if (favorites.hasPlaces())
		{
			for (Place place : favorites.getPlaces())
			{
				RadioMenuItem menuItem = createNewFavoritesSubMenuItem(place);
				getItems().add(menuItem);
			}
			// With stored places, the first one is checked initially.
			favToggleGroup.selectToggle((Toggle) getItems().get(0));
		}
		// Disabled while there are no favorites; creating an item enables it again.
		setDisable(!favorites.hasPlaces());
	}


	/**
	 * Creates a new RadioMenuItem for the place. Selecting it marks the place
	 * as selected favorite, moves the item to the top and fires a FAVORITE
	 * event.
	 */
	private RadioMenuItem createNewFavoritesSubMenuItem(final Place place)
	{
		final RadioMenuItem favMenuItem = new RadioMenuItem(place.toString());
		favMenuItem.setToggleGroup(favToggleGroup);
		favMenuItem.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				favorites.setPlaceSelected(place);
				// Remove then insert at 0, so the most recently used place is always at the top.
				getItems().remove(favMenuItem);
				getItems().add(0, favMenuItem);
				node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.FAVORITE, place));
			}
		});
		if (isDisable())
		{
			setDisable(false);
		}
		return favMenuItem;
	}


	private MenuItem findPlaceInFavoritesMenu(ObservableList<MenuItem> items, Place place)
	{
		for (MenuItem menuItem : items)
		{
			// Matched by display text, so two places with equal toString share one entry.
			if (menuItem.getText().equals(place.toString()))
			{
				return menuItem;
			}
		}
		return null;
	}


	@Override
	public void addNewFavorite(Place place)
	{
		favorites.addFavoritePlace(place);

		ObservableList<MenuItem> items = getItems();
		if (items != null)
		{
			MenuItem menuItem = findPlaceInFavoritesMenu(items, place);
			// if menu entry exist, move it to top
			if (menuItem != null)
			{
				items.remove(menuItem);
				items.add(0, menuItem);
				if (menuItem instanceof RadioMenuItem)
				{
					favToggleGroup.selectToggle((RadioMenuItem) menuItem);
				}
			}
			else
			{
				RadioMenuItem newMenuItem = createNewFavoritesSubMenuItem(place);
				favToggleGroup.selectToggle(newMenuItem);
				items.add(0, newMenuItem);

				// Only the menu is trimmed here, by dropping the bottom entry; the stored
				// favorites are updated by addFavoritePlace.
				if (items.size() > 5) // only a maximum of 5 favorites in the
										// context menu
				{
					items.remove(items.size() - 1);
				}
			}

		}
	}
}
