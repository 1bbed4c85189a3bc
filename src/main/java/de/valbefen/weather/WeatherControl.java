/*
 * Serves as the root JavaFX group of the gadget window. It builds a WeatherProviderHandler, whose
 * current-conditions property feeds the WeatherWidgetsContainer, and registers event filters that
 * turn each WeatherGadgetEvent into an action on the provider, the stage or the GUI preferences.
 * The mouse press and drag handlers share the x/y fields to move the window, and updateStageBounds
 * sizes the stage to the container. The constructor applies the saved opacity, scale and last
 * place before calling start on the provider handler.
 */
package de.valbefen.weather;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.Place;
import de.valbefen.weather.data.TranslatePosition2D;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.preferences.GuiPreferenceStore;
import de.valbefen.weather.preferences.GuiPreferences;
import de.valbefen.weather.provider.WeatherProviderHandler;
import de.valbefen.weather.ui.WeatherGadgetEvent;
import de.valbefen.weather.ui.WeatherWidgetsContainer;
import de.valbefen.weather.ui.handlers.ContextMenuHandler;
import de.valbefen.weather.ui.handlers.InputLocationEventHandler;
import de.valbefen.weather.ui.handlers.NewFavoriteListener;
import de.valbefen.weather.utils.DoAfterAction;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import javafx.beans.property.ObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

public class WeatherControl extends Group implements Constants {

	WeatherProviderHandler weatherProviderHandler = null;
	/**
	 * The pointer's offset inside the window, recorded on press and reused by every drag event
	 * that follows.
	 */
	private double x;
	private double y;
	private Stage stage;
	/**
	 * A dashed frame that is visible only while the window or its widgets are being dragged.
	 */
	private Rectangle stageBorder = new Rectangle();
	private WeatherWidgetsContainer weatherwidgetsContainer = null;
	private ContextMenuHandler contextMenuHandler = null;

	public WeatherControl(final Stage stage) {

		this.stage = stage;

		// Add data consumer
		weatherProviderHandler = new WeatherProviderHandler();

		// Add stage boundaries
		stageBorder.setFill(Color.TRANSPARENT);
		stageBorder.setStroke(LinearGradient
				.valueOf("from 0% 0% to 100% 100%, white 0% , black 20%, white 40%, black 60%, white 80%, black 100%"));
		// The dash pattern draws 25 px of line followed by a 5 px gap.
		stageBorder.getStrokeDashArray().addAll(25d, 5d);
		stageBorder.setStrokeWidth(3);
		// Binding the frame to the stage size lets it follow every resize made by
		// updateStageBounds.
		stageBorder.widthProperty().bind(stage.widthProperty());
		stageBorder.heightProperty().bind(stage.heightProperty());
		stageBorder.setLayoutX(0);
		stageBorder.setLayoutY(0);
		stageBorder.setVisible(false);
		
		// Weather widgets
		ObjectProperty<WeatherConditions> currentWeatherConditions = weatherProviderHandler.getCurrentWeatherConditions();
		EventHandler<MouseEvent> pressedHandler = new MousePressedHandler(stage);
		EventHandler<MouseEvent> draggedHandler = new MouseDraggedHandler(stage);

		weatherwidgetsContainer = new WeatherWidgetsContainer(currentWeatherConditions);
		weatherwidgetsContainer.setOnMousePressed(pressedHandler);
		weatherwidgetsContainer.setOnMouseDragged(draggedHandler);

		// Children later in the list draw on top, so adding the frame first keeps it beneath the
		// widgets.
		getChildren().addAll(stageBorder, weatherwidgetsContainer);
		// This call follows the addition of the container so that its bounds reflect the widgets
		// it holds.
		updateStageBounds();

		// Context Menu
		contextMenuHandler = new ContextMenuHandler(this, weatherwidgetsContainer);
		setOnMouseClicked(contextMenuHandler);

		// Input field
		// New places go to the favorites menu of the current context menu, which a language change creates anew
		final InputLocationEventHandler inputLocationEventHandler = new InputLocationEventHandler(weatherwidgetsContainer, weatherProviderHandler, new NewFavoriteListener() {
			@Override
			public void addNewFavorite(Place place) {
				contextMenuHandler.getFavoritesMenu().addNewFavorite(place);
			}
		});
		// Event filters run in the capture phase, so events fired from any child reach this group
		// before the target's own handlers.
		addEventFilter(WeatherGadgetEvent.INPUT_LOCATION, inputLocationEventHandler);

		// Refresh
		addEventFilter(WeatherGadgetEvent.REFRESH, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				weatherProviderHandler.refresh();
			}
		});

		// Send to back
		addEventFilter(WeatherGadgetEvent.SEND_TO_BACK, new EventHandler<WeatherGadgetEvent>() {
			@Override
			public void handle(WeatherGadgetEvent event) {
				stage.toBack();
			}
		});

		// Exit
		addEventFilter(WeatherGadgetEvent.EXIT, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				finishProgram();
			}
		});

		// Website
		addEventFilter(WeatherGadgetEvent.OPEN_WEBSITE, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				browseToWebsite(PROGRAM_WEBSITE);
			}
		});

		// Favorite
		addEventFilter(WeatherGadgetEvent.FAVORITE, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				weatherProviderHandler.setLocation(event.getPlace());
			}
		});

		// Drag/Drop
		addEventFilter(WeatherGadgetEvent.CONTROL_DRAG_DROP_START, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				stageBorder.setVisible(true);
				updateStageBounds();
			}
		});

		addEventFilter(WeatherGadgetEvent.CONTROL_DRAG_DROP_END, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				stageBorder.setVisible(false);
			}
		});

		addEventFilter(WeatherGadgetEvent.RESET_GUI_POSITIONS, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				// After the widgets move, the stage is refitted to the container's new bounds.
				resetAllWidgetPositions();
				updateStageBounds();
			}
		});
		
		addEventFilter(WeatherGadgetEvent.LOCALE_CHANGED, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				// The context menu is rebuilt so that its labels are read again from the bundle
				// that Messages now holds.
				contextMenuHandler.resetContextMenu();
				weatherwidgetsContainer.localeChanged();
			}
		});

		addEventFilter(WeatherGadgetEvent.HIDE_INPUT, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				inputLocationEventHandler.hideInput();
			}
		});
		
		addEventFilter(WeatherGadgetEvent.OPACITY, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				// The value stored in the preferences is read back from the node rather than taken
				// from the event.
				setOpacity(event.getValue());
				GuiPreferences.getInstance().setOpacity(getOpacity());
			}
		});
		
		addEventFilter(WeatherGadgetEvent.GADGET_SIZE, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				// The scale is applied the same on both axes and saved as a single value.
				setScaleX(event.getValue());
				setScaleY(event.getValue());
				GuiPreferences.getInstance().setScale(event.getValue());
			}
		});
		
		// All values
		addEventFilter(WeatherGadgetEvent.ALL_VALUES, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				// The current conditions are passed along so that newly shown widgets can display
				// values straight away.
				weatherwidgetsContainer.showHideAllValues(weatherProviderHandler.getCurrentWeatherConditions().get());
				weatherwidgetsContainer.layout();
				// Calling layout first makes the container's bounds include the widgets that were
				// just shown or hidden before the stage is refitted.
				updateStageBounds();
			}
		});

		// Temperatures of the shown place and provider over the last seven days
		addEventFilter(WeatherGadgetEvent.STATISTICS, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				WeatherConditions shown = weatherProviderHandler.getCurrentWeatherConditions().get();
				Date till = new Date();
				// The window is 7 * 24 * 60 * 60 * 1000 = 604800000 ms, and the L suffix makes the
				// calculation run in long arithmetic.
				Date from = new Date(till.getTime() - 7 * 24 * 60 * 60 * 1000L);
				weatherwidgetsContainer.showHideStatistics(weatherProviderHandler.lookupDatabase(shown.getLocation(), shown.getProvider(), from, till));
				weatherwidgetsContainer.layout();
				updateStageBounds();
			}
		});

		addEventFilter(WeatherGadgetEvent.SAVE_SETTINGS, new EventHandler<WeatherGadgetEvent>() {

			@Override
			public void handle(WeatherGadgetEvent event) {
				saveConfigAndPrefs();
			}
		});
		
		// The saved opacity and scale are restored before the window is first filled with data.
		setOpacity(GuiPreferences.getInstance().getOpacity());
		double scale = GuiPreferences.getInstance().getScale();
		setScaleX(scale);
		setScaleY(scale);
		
		// Setting the saved place before start means the handler begins with that location and not
		// its default.
		Place lastShownPlace = GuiPreferences.getInstance().getFavorites().getLastShownPlace();
		if (lastShownPlace != null) {
			weatherProviderHandler.setLocation(lastShownPlace);
		}
		
		
		// Add Data provider
		weatherProviderHandler.start();
	}

	/**
	 * Adds a 5% margin on each side, so a container of 200 x 100 gives a stage of 210 x 105.
	 */
	public void updateStageBounds() {
		stage.setWidth(weatherwidgetsContainer.getBoundsInLocal().getWidth() * 1.05);
		stage.setHeight(weatherwidgetsContainer.getBoundsInLocal().getHeight() * 1.05);
	}
	
	/**
	 * The address opens only where Desktop supports BROWSE. Errors are printed and never reach the
	 * caller.
	 */
	private void browseToWebsite(String website) {
		URL url = null;
		try {
			url = new URL(website);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(url.toURI());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Widget positions must be copied into GuiPreferences before savePreferences writes the store,
	 * or the old positions would be saved.
	 */
	private void saveConfigAndPrefs(){
		Config.getInstance().saveProperties();
		GuiPreferences.getInstance().saveWidgetPositions(weatherwidgetsContainer.getWidgetPositions());
		GuiPreferenceStore.savePreferences();
	}

	/**
	 * The exit waits until the container's prepareExit calls back, and only then saves settings
	 * and ends the JVM with status 0.
	 */
	public void finishProgram() {
		weatherwidgetsContainer.prepareExit(new DoAfterAction() {
			@Override
			public void executeAction() {
				saveConfigAndPrefs();
				System.exit(0);
			}
		});

	}

	public void startProgram() {
		weatherwidgetsContainer.prepareStartup();
	}

	private final class MousePressedHandler implements EventHandler<MouseEvent> {
		private final Stage stage;

		private MousePressedHandler(Stage stage) {
			this.stage = stage;
		}

		@Override
		public void handle(MouseEvent me) {
			// Only the primary button starts a move, and it hides the frame until dragging begins.
			if (MouseButton.PRIMARY.equals(me.getButton())) {
				stageBorder.setVisible(false);
				x = me.getScreenX() - stage.getX();
				y = me.getScreenY() - stage.getY();
			}

		}
	}

	private final class MouseDraggedHandler implements EventHandler<MouseEvent> {
		private final Stage stage;

		private MouseDraggedHandler(Stage stage) {
			this.stage = stage;
		}

		@Override
		public void handle(MouseEvent me) {
			// The pointer keeps its grab offset. Pressed at screen (500,300) with the stage at
			// (450,280), the offset is (50,20), so a drag to (600,400) places the stage at
			// (550,380). The position is stored in the preferences on every drag event.
			if (MouseButton.PRIMARY.equals(me.getButton())) {
				stageBorder.setVisible(true);
				stage.setX(me.getScreenX() - x);
				stage.setY(me.getScreenY() - y);
				GuiPreferences.getInstance().setStagePosition(new TranslatePosition2D(me.getScreenX() - x, me.getScreenY() - y));
			}

		}
	}

	public ContextMenuHandler getWidgetContextMenuHandler(){
		return this.contextMenuHandler;
	}

	/**
	 * The stage goes back to the screen origin, and that position is recorded in the preferences.
	 */
	public void resetAllWidgetPositions() {
		weatherwidgetsContainer.resetAllWidgetPositions();
		stage.setX(0);
		stage.setY(0);
		GuiPreferences.getInstance().setStagePosition(new TranslatePosition2D(0, 0));
	}


}
