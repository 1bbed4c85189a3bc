/*
 * Holds process-wide status flags: whether the last network fetch worked, which the weather
 * providers and their handler set, and the detected operating system, which
 * checkSystemOperatingSystem sets.
 */
package de.valbefen.weather.preferences;

public class SystemStatus {

	public static boolean NETWORK_AVAILABLE = true;
	public static OS SYSTEM_OS = OS.UNKNOWN;

	public static enum OS {MACOS, WINDOWS, UNKNOWN};


	/**
	 * Simple switch for getting system os type.
	 * @return OS
	 */
	public static OS checkSystemOperatingSystem(){
		String os = System.getProperty("os.name");
		// The match is a case-insensitive substring test with "mac" checked first, e.g. "Mac OS X"
		// gives MACOS; a missing os.name gives UNKNOWN.
		if (os != null && os.toLowerCase().indexOf("mac") != -1){
			SYSTEM_OS = OS.MACOS;
			return SYSTEM_OS;
		}else if (os != null && os.toLowerCase().indexOf("windows") != -1){
			SYSTEM_OS = OS.WINDOWS;
			return SYSTEM_OS;
		}else{
			SYSTEM_OS = OS.UNKNOWN;
			return SYSTEM_OS;
		}
	}
}
