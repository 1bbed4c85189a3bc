/*
 * Mouse handler that builds and shows the gadget's right-click context menu. Each menu action only
 * fires a WeatherGadgetEvent on the parent node, and listeners on that node do the work. The menu
 * is built once in the constructor and cached. resetContextMenu drops it so the next
 * getContextMenu or click builds a new one with current preferences. The scene position of the
 * last right click is kept and sent with the location event.
 */
package de.valbefen.weather.ui.handlers;

import de.valbefen.weather.Constants;
import de.valbefen.weather.Messages;
import de.valbefen.weather.config.Config;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.ui.IWidgetManager;
import de.valbefen.weather.ui.WeatherGadgetEvent;
import de.valbefen.weather.utils.ResourceHelper;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class ContextMenuHandler implements EventHandler<MouseEvent>
{
	private ContextMenu			contextMenu;
	/**
	 * Scene coordinates of the last right click that opened the menu. The location item reads them
	 * when it is chosen, not when the menu is built.
	 */
	private double				posX, posY;
	/**
	 * Target of every event fired from the menu.
	 */
	private Node				node;
	private FavoritesMenu		favoritesMenu;
	private VisibleWidgetsMenu	visibleWidgetsMenu;
	private IWidgetManager		widgetManager;


	public ContextMenuHandler(Node parentNode, IWidgetManager widgetManager)
	{
		this.node = parentNode;
		this.widgetManager = widgetManager;
		createContextMenu();
	}


	/**
	 * Rebuilds the menu lazily after resetContextMenu has cleared it.
	 */
	public ContextMenu getContextMenu()
	{
		if (contextMenu == null)
		{
			createContextMenu();
		}
		return contextMenu;
	}


	/**
	 * Only drops the reference. A rebuild also creates new favorites and visible-widgets menus, so
	 * getFavoritesMenu then returns the new instance.
	 */
	public void resetContextMenu()
	{
		contextMenu = null;
	}


	private void createContextMenu()
	{
		// The null check keeps repeated calls from replacing an existing menu.
		if (contextMenu == null)
		{
			favoritesMenu = new FavoritesMenu(this.node);

			Menu providerMenu = createProviderSubMenu();

			MenuItem locationItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_location"));
			locationItem.setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_location.png", ResourceHelper.RESPREFIX.file))));
			locationItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.INPUT_LOCATION, posX, posY));
				}
			});

			MenuItem refreshItem = new MenuItem(Messages.get("ContextMenuHandler_context.menu.refresh"));
			refreshItem.setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_refresh.png", ResourceHelper.RESPREFIX.file))));
			refreshItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.REFRESH));
				}
			});

			MenuItem allValuesItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_all_values"));
			allValuesItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.ALL_VALUES));
				}
			});

			MenuItem statisticsItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_statistics"));
			statisticsItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.STATISTICS));
				}
			});

			MenuItem sendToBackItem = new MenuItem(Messages.get("ContextMenuHandler_context.menu.send_to_back"));
			sendToBackItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.SEND_TO_BACK));
				}
			});

			MenuItem saveItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_save_settings"));
			saveItem.setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_save.png", ResourceHelper.RESPREFIX.file))));
			saveItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.SAVE_SETTINGS));
				}
			});

			MenuItem resetPositionsItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_reset_positions"));
			resetPositionsItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.RESET_GUI_POSITIONS));
				}
			});

			MenuItem closeItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_close_gadget"));
			closeItem.setGraphic(new ImageView(new Image(ResourceHelper.getImageResourceString("icon_exit.png", ResourceHelper.RESPREFIX.file))));
			closeItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.EXIT));
				}
			});

			MenuItem websiteItem = new MenuItem(Messages.get("ContextMenuHandler_context_menu_website"));
			websiteItem.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.OPEN_WEBSITE));
				}
			});

			Menu scalingMenu = createScalingSubMenu();
			Menu opacityMenu = createOpacitySubMenu();

			LanguageMenu languageMenu = new LanguageMenu(this.node);

			// Visible/hidden widgets
			visibleWidgetsMenu = new VisibleWidgetsMenu(widgetManager);


			contextMenu = new ContextMenu();

			// The order of this list is the order shown in the menu. The four separator items
			// split it into groups.
			contextMenu.getItems().addAll(favoritesMenu, new SeparatorMenuItem(), providerMenu,
			locationItem, refreshItem, allValuesItem, statisticsItem,
			new SeparatorMenuItem(), opacityMenu, visibleWidgetsMenu, scalingMenu, languageMenu, sendToBackItem, resetPositionsItem,
					saveItem, new SeparatorMenuItem(), websiteItem, new SeparatorMenuItem(), closeItem
			);
		}
	}


	@Override
	public void handle(MouseEvent event)
	{
		// Any click while the menu is showing hides it, whatever the button. Non-secondary clicks
		// while it is hidden are ignored and not consumed.
		if (!getContextMenu().isShowing())
		{
			if (MouseButton.SECONDARY.equals(event.getButton()))
			{
				// save x,y position of the click, used to place the location
				// input.
				posX = event.getSceneX();
				posY = event.getSceneY();

				// Tells listeners to remove any open location input before the menu appears.
				node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.HIDE_INPUT));

				// The visible-widgets submenu is filled only on the first right click after it is
				// created, not in createContextMenu.
				if (visibleWidgetsMenu.getItems().isEmpty())
				{
					visibleWidgetsMenu.createMenuItems();
				}

				// The popup is placed in screen coordinates, while the stored position stays in
				// scene coordinates for placing controls inside the gadget.
				contextMenu.show(node, event.getScreenX(), event.getScreenY());
				event.consume();
			}
		}
		else
		{
			contextMenu.hide();
		}
	}


	private Menu createOpacitySubMenu()
	{
		final Menu opacityMenu = new Menu(Messages.get("ContextMenuHandler_context_menu_opacity"));
		final ToggleGroup group = new ToggleGroup();
		// Creates five items, 20% to 100%, each sending value / 100 (0.2 to 1.0) as the opacity.
		for (int i = 20; i <= 100; i += 20)
		{
			final int value = i;
			final RadioMenuItem item = new RadioMenuItem(String.valueOf(i) + "%");
			item.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.OPACITY, value / 100.0));
				}
			});
			opacityMenu.getItems().add(item);
			// Items join the group in loop order, so toggle index 0 is 20% and index 4 is 100%.
			item.setToggleGroup(group);
		}

		// Round, then integer division
		int index = Math.min((int) Math.round(GuiPreferences.getInstance().getOpacity() * 100) / 20 - 1, group.getToggles().size() - 1);
		// For a stored opacity of 0.7: round(70) / 20 = 3, minus 1 gives index 2, which selects
		// 60%. Values above 1.0 are capped at index 4.
		group.selectToggle(group.getToggles().get(index));

		return opacityMenu;
	}


	private Menu createProviderSubMenu()
	{
		final Menu providerMenu = new Menu(Messages.get("ContextMenuHandler_context_menu_provider"));

		final ToggleGroup group = new ToggleGroup();
		final RadioMenuItem item = new RadioMenuItem("Open Weather Map");
		item.setToggleGroup(group);
		// The first provider is always preselected. The second item joins the same group only when
		// debug mode is set in the config.
		group.selectToggle(item);

		providerMenu.getItems().addAll(item);

		if (Config.getInstance().getBool(Constants.DEBUG_MODE))
		{
			final RadioMenuItem item2 = new RadioMenuItem("Random Wetter Guru");
			item2.setToggleGroup(group);
			providerMenu.getItems().add(item2);
		}

		return providerMenu;
	}


	private Menu createScalingSubMenu()
	{
		final Menu scalingMenu = new Menu(Messages.get("ContextMenuHandler_context_menu_scale"));

		final ToggleGroup group = new ToggleGroup();

		scalingMenu.getItems().addAll(createScalingMenuItem(Messages.get("ContextMenuHandler_context_menu_scale_small"), 0.7, group));
		scalingMenu.getItems().addAll(createScalingMenuItem(Messages.get("ContextMenuHandler_context_menu_scale_medium"), 0.85, group));
		scalingMenu.getItems().addAll(createScalingMenuItem(Messages.get("ContextMenuHandler_context_menu_scale_large"), 1.0, group));

		double scaling = GuiPreferences.getInstance().getScale();
		// Exact double comparison against the factors used above. Any other stored scale selects
		// the third item (1.0).
		int index = scaling == 0.7 ? 0 : scaling == 0.85 ? 1 : 2;

		// Toggle indices follow the order in which the three items were added to the group.
		group.selectToggle(group.getToggles().get(index));

		return scalingMenu;
	}


	private MenuItem createScalingMenuItem(String menuItemText, final double scalingFactor, final ToggleGroup scalingGroup)
	{
		RadioMenuItem scalingItem = new RadioMenuItem(menuItemText);
		scalingItem.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				// Sends the item's fixed factor (0.7, 0.85 or 1.0) as the new gadget size.
				node.fireEvent(new WeatherGadgetEvent(WeatherGadgetEvent.GADGET_SIZE, scalingFactor));
			}
		});
		scalingItem.setToggleGroup(scalingGroup);
		return scalingItem;
	}


	/**
	 * @return the favoritesMenu
	 */
	public NewFavoriteListener getFavoritesMenu()
	{
		// Exposed only as NewFavoriteListener so that callers can add favorites but not reach the
		// menu.
		return favoritesMenu;
	}

}
