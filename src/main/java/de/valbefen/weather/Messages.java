/*
 * Resolves UI texts by key from a ResourceBundle that is kept in a static field and shared by all
 * callers. setLocale replaces that bundle and then relabels the tray menu, so both views switch
 * language together. The String constants are the keys that callers pass to get.
 */
package de.valbefen.weather;

import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {

	/**
	 * Under the standard ResourceBundle naming rules this resolves to messages files in this
	 * package, with language-suffixed variants such as _en.
	 */
	private static final String BASE_NAME = "de.valbefen.weather.messages"; //$NON-NLS-1$

	/**
	 * Loaded when the class initialises, using the default locale. If no bundle exists, getBundle
	 * throws MissingResourceException and class initialisation fails.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle(BASE_NAME);

	/**
	 * There is no fallback here: a key that is absent from the bundle makes getString throw
	 * MissingResourceException.
	 */
	public static String get(String name) {
		return bundle.getString(name);
	}
	
	/**
	 * A null argument keeps the current bundle. Otherwise a code such as "en" yields a new Locale,
	 * and getBundle falls back along the usual candidate chain when no exact file exists. The
	 * bundle must be replaced before the tray texts are reloaded, or the tray would keep the old
	 * language.
	 */
	public static void setLocale(String locale){
		 if(locale!=null){
			bundle = ResourceBundle.getBundle(BASE_NAME, new Locale(locale));
		 	TrayManager.loadTrayMenuItemTexts();
		 }
	}
	
	/**
	 * Builds the key from the code, so "de" reads "Language_name_de" in the current bundle's
	 * language.
	 */
	public static String getLanguageForKey(String key){
		return bundle.getString("Language_name_"+key);
	}
	
	/**
	 * Reports the locale of the loaded bundle, which can differ from the one requested when a
	 * fallback bundle was chosen.
	 */
	public static String getCurrentLocale(){
		return bundle.getLocale().getLanguage();
	}

	// ContextMenuHandler
	public static final String ContextMenuHandler_context_menu_refresh = "ContextMenuHandler_context.menu.refresh";
	/**
	 * Each value must match a key in the properties files exactly. This one uses dots where most
	 * of its neighbours use underscores.
	 */
	public static final String ContextMenuHandler_context_menu_send_to_back = "ContextMenuHandler_context.menu.send_to_back";
	public static final String ContextMenuHandler_context_menu_provider = "ContextMenuHandler_context_menu_provider";
	public static final String ContextMenuHandler_context_menu_favorites = "ContextMenuHandler_context_menu_favorites";
	public static final String ContextMenuHandler_context_menu_opacity = "ContextMenuHandler_context_menu_opacity";
	public static final String ContextMenuHandler_context_menu_save_settings = "ContextMenuHandler_context_menu_save_settings";
	public static final String ContextMenuHandler_context_menu_reset_positions = "ContextMenuHandler_context_menu_reset_positions";
	public static final String ContextMenuHandler_context_menu_close_gadget = "ContextMenuHandler_context_menu_close_gadget";
	public static final String ContextMenuHandler_context_menu_location= "ContextMenuHandler_context_menu_location";
	public static final String ContextMenuHandler_context_menu_lanuage= "ContextMenuHandler_context_menu_lanuage";
	public static final String ContextMenuHandler_context_menu_website= "ContextMenuHandler_context_menu_website";
	public static final String ContextMenuHandler_context_menu_scale= "ContextMenuHandler_context_menu_scale";
	public static final String ContextMenuHandler_context_menu_scale_small= "ContextMenuHandler_context_menu_scale_small";
	public static final String ContextMenuHandler_context_menu_scale_medium= "ContextMenuHandler_context_menu_scale_medium";
	public static final String ContextMenuHandler_context_menu_scale_large= "ContextMenuHandler_context_menu_scale_large";
	public static final String ContextMenuHandler_context_menu_all_values= "ContextMenuHandler_context_menu_all_values";
	public static final String ContextMenuHandler_context_menu_statistics= "ContextMenuHandler_context_menu_statistics";
	
	public static final String VisibleWidgetsMenu_title = "VisibleWidgetsMenu_title";
	
	
	// InputLocationEventHandler
	public static final String InputLocationEventHandler_input_unknown = "InputLocationEventHandler_input_unknown";
	public static final String InputLocationEventHandler_input_choice = "InputLocationEventHandler_input_choice";

	// SystemStatus
	public static final String SystemStatus_no_network_available = "SystemStatus_no_network_available";

	// WeatherGadgetStarter
	public static final String WeatherGadgetStarter_tray_reset_positions = "WeatherGadgetStarter_tray_reset_positions";
	public static final String WeatherGadgetStarter_tray_show_hide = "WeatherGadgetStarter_tray_show_hide";
	public static final String WeatherGadgetStarter_tray_exit = "WeatherGadgetStarter_tray_exit";

	// Location
	public static final String Location_last_data = "Location_last_data";
	public static final String Location_data_outdated = "Location_data_outdated";
	
	//Thermometer
	public static final String Thermometer_current = "Thermometer_current";
	public static final String Thermometer_min = "Thermometer_min";
	public static final String Thermometer_max = "Thermometer_max";
	public static final String Thermometer_celsius = "Thermometer_celsius";

}
