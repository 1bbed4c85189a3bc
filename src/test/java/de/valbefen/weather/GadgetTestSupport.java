package de.valbefen.weather;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.valbefen.weather.config.Config;
import de.valbefen.weather.data.WeatherConditions;
import de.valbefen.weather.ui.Thermometer;
import de.valbefen.weather.ui.WeatherWidgetsContainer;

import java.awt.SystemTray;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import com.sun.net.httpserver.HttpServer;

import weatherservice.WeatherServiceStub;

/**
 * Starts the gadget in the test's JVM the way WeatherGadgetStarter does, against the weather service stand-in
 * on a copy of its data file. Every test class runs in a JVM of its own, in target/test-work.
 */
public class GadgetTestSupport {

	/**
	 * The gadget writes these files into the working directory. prepare deletes them so that no
	 * run starts with another run's settings, log or favourites.
	 */
	public static final String[] RUN_FILES = { "config.properties", "guipreferences.dat", "log.txt", "Frankfurt_log.txt", "log.db" };

	public static HttpServer stub;
	public static File data;
	public static String stubAddress;
	public static Stage stage;
	public static WeatherControl control;
	public static boolean sentToBack;

	private static boolean toolkitStarted;
	private static List<Throwable> fxErrors = new ArrayList<Throwable>();

	/** Removes what earlier runs wrote, starts the stand-in and points the settings at it. */
	public static void prepare() throws Exception {
		for (String name : RUN_FILES) {
			new File(name).delete();
		}
		// setCityValue edits the data, so the stub reads a temporary copy and the shared file
		// stays unchanged.
		data = File.createTempFile("weather-data", ".csv");
		data.deleteOnExit();
		// This path is relative to the working directory target/test-work.
		Files.copy(new File("../../stubs/weather-data.csv").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free port, which is read back on the next line.
		stub = WeatherServiceStub.start(0, data);
		stubAddress = "http://localhost:" + stub.getAddress().getPort();
		Config config = Config.getInstance();
		// The gadget appends a city id or a query to each of these prefixes.
		config.setString(Constants.CONFIG_OSM_PREFIX, stubAddress + "/data/2.5/weather?lang=de&id=");
		config.setString(Constants.CONFIG_OSM_F_PREFIX, stubAddress + "/data/2.5/forecast/daily?id=");
		config.setString(Constants.CONFIG_OSM_Q_PREFIX, stubAddress + "/data/2.5/find?type=like&q=");
		config.setString(Constants.CONFIG_YAHOO_PREFIX, stubAddress + "/forecastrss?u=c&w=");
	}

	/** Starts the gadget as WeatherGadgetStarter.start does on a new stage. */
	public static WeatherControl start() throws Exception {
		// Platform.startup may run only once per JVM, so a later start, as for a restart, skips
		// it.
		if (!toolkitStarted) {
			// an exception in a handler of the gadget fails the test at its next step
			Platform.startup(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
				e.printStackTrace();
				fxErrors.add(e);
			}));
			toolkitStarted = true;
		}
		return fx(() -> {
			// toBack is recorded so that the send-to-back test can see it was called.
			stage = new Stage() {
				@Override
				public void toBack() {
					sentToBack = true;
					super.toBack();
				}
			};
			new WeatherGadgetStarter().start(stage);
			control = Config.getInstance().getWeatherControl();
			return control;
		});
	}

	/**
	 * Run as a child process by the tests of Close and Exit: starts the gadget, moves the thermometer and closes
	 * it from the context menu ("close") or the tray ("tray"). The program itself must end the process.
	 */
	public static void main(String[] args) throws Exception {
		prepare();
		start();
		waitFor("the weather", () -> "12,0 °C".equals(thermometer().currentTempTextProperty().get()));
		fx(() -> {
			thermometer().setTranslateX(77);
			return null;
		});
		// args[0] is required: "tray" closes from the tray, anything else from the context menu.
		if ("tray".equals(args[0])) {
			trayItem("WeatherGadgetStarter_tray_exit").getActionListeners()[0].actionPerformed(null);
		} else {
			click(menuItem("ContextMenuHandler_context_menu_close_gadget"));
		}
		// If the gadget has not ended the process within 30 seconds, exit status 3 tells runChild
		// that it stayed alive. runChild waits 60 seconds in all.
		Thread.sleep(30000);
		System.exit(3);
	}

	/** The item of the gadget's tray icon with the text of the message key. */
	public static java.awt.MenuItem trayItem(String key) {
		// The gadget's icon is taken to be the first in the tray. The result is null when no item
		// has the text.
		java.awt.PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getLabel().equals(Messages.get(key))) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	/** Runs main in a child process in this working directory and gives its exit status. */
	public static int runChild(String mode) throws Exception {
		// The child uses the same java binary and class path as this JVM. inheritIO puts its
		// output into the test log.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				GadgetTestSupport.class.getName(), mode).inheritIO().start();
		assertTrue(child.waitFor(60, TimeUnit.SECONDS), "the gadget ended");
		return child.exitValue();
	}

	/**
	 * Runs the action on the FX thread and waits up to 20 seconds for it. After that, the first
	 * exception caught on the FX thread fails the caller. The list is never emptied, so every
	 * later call fails as well.
	 */
	public static <T> T fx(Callable<T> action) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(action.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		T value = result.get(20, TimeUnit.SECONDS);
		if (!fxErrors.isEmpty()) {
			throw new AssertionError("Exception on the FX thread", fxErrors.get(0));
		}
		return value;
	}

	/**
	 * Polls the condition on the FX thread every 100 ms for up to 20 seconds. A condition that
	 * throws, for instance on a widget that is not there yet, ends the wait with that exception
	 * instead of retrying.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (fx(condition)) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Timed out waiting for " + what);
	}

	public static WeatherWidgetsContainer container() {
		// Child 0 of the control is the border that the settings test checks, and child 1 holds
		// the widgets.
		return (WeatherWidgetsContainer) control.getChildren().get(1);
	}

	/**
	 * Returns the container's first child of that type, or null.
	 */
	public static <T> T child(Class<T> type) {
		for (Node node : container().getChildren()) {
			if (type.isInstance(node)) {
				return type.cast(node);
			}
		}
		return null;
	}

	public static Thermometer thermometer() {
		return child(Thermometer.class);
	}

	public static WeatherConditions shown() {
		return control.weatherProviderHandler.getCurrentWeatherConditions().get();
	}

	/** The context menu item with the text of the message key, also in submenus. */
	public static MenuItem menuItem(String key) {
		return find(control.getWidgetContextMenuHandler().getContextMenu().getItems(), Messages.get(key));
	}

	/** The items of the context menu's submenu with the text of the message key. */
	public static List<MenuItem> submenu(String key) {
		return ((Menu) menuItem(key)).getItems();
	}

	/**
	 * Searches depth first: an item's own text is checked before its submenu. Returns null when
	 * nothing matches.
	 */
	public static MenuItem find(List<MenuItem> items, String text) {
		for (MenuItem item : items) {
			if (text.equals(item.getText())) {
				return item;
			}
			if (item instanceof Menu) {
				MenuItem found = find(((Menu) item).getItems(), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Chooses the item as the context menu does: a radio item in no group toggles, in a group it is selected. */
	public static void click(MenuItem item) throws Exception {
		fx(() -> {
			if (item instanceof RadioMenuItem) {
				RadioMenuItem radio = (RadioMenuItem) item;
				// fire() only sends the action, so the selection is changed first, as a click on
				// the item would change it.
				radio.setSelected(radio.getToggleGroup() == null ? !radio.isSelected() : true);
			}
			item.fire();
			return null;
		});
	}

	/** A right click on the gadget, as the mouse gives it. */
	public static void rightClick() throws Exception {
		mouse(control, MouseEvent.MOUSE_CLICKED, MouseButton.SECONDARY, 20, 20, false);
	}

	public static void mouse(Node target, EventType<MouseEvent> type, MouseButton button, double screenX, double screenY, boolean controlDown)
			throws Exception {
		fx(() -> {
			// Scene and screen coordinates get the same values; a press at 500 and a drag at 550
			// are 50 apart. The flags for pressed buttons follow the button.
			target.fireEvent(new MouseEvent(type, screenX, screenY, screenX, screenY, button, 1, false, controlDown, false, false,
					button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true, null));
			return null;
		});
	}

	/** All texts shown below the node. */
	public static List<String> texts(Node node) {
		List<String> texts = new ArrayList<String>();
		if (node instanceof Text) {
			texts.add(((Text) node).getText());
		}
		if (node instanceof Labeled) {
			texts.add(((Labeled) node).getText());
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	/** Sets one value of a city in the stand-in's data file. */
	public static void setCityValue(String cityId, int column, String value) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			// The ";" keeps an id from matching a longer id that starts with it.
			if (line.startsWith(cityId + ";")) {
				// Column 0 is the id. split drops trailing empty values, so a column past the last
				// non-empty one throws.
				String[] values = line.split(";");
				values[column] = value;
				line = String.join(";", values);
			}
			lines.add(line);
		}
		Files.write(data.toPath(), lines, StandardCharsets.UTF_8);
	}
}
