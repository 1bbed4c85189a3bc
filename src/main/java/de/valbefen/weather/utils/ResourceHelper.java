/*
 * Builds file-system paths for resources that sit in the directory holding the application's code,
 * with an optional "file:" prefix. That base directory is computed once from the starter class's
 * code source and cached in a static field.
 */
package de.valbefen.weather.utils;

import de.valbefen.weather.Messages;
import de.valbefen.weather.WeatherGadgetStarter;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * convenience methods for resource strings
 * 
 */
public class ResourceHelper {

	public static enum RESPREFIX {
		file, NOPREFIX
	}

	private static String pathToRunnableJar = null;

	public static final String IMAGESFOLDERNAME = "images"; //$NON-NLS-1$
	public static final String IMAGEFOLDER = IMAGESFOLDERNAME + File.separatorChar;

	public static String getImageResourceString(final String filename, final RESPREFIX prefix) {
		final String resourceString = getResourceString(IMAGEFOLDER + filename);
		if (prefix == RESPREFIX.NOPREFIX) {
			return resourceString;
		}
		// The enum constant name becomes the scheme, e.g. "file:/opt/app/images/x.png" when the
		// base is "/opt/app/".
		return prefix.toString() + ":" + resourceString; //$NON-NLS-1$
	}

	public static String getResourceString(String filename) {
		// A leading separator is dropped because the base path already ends with one.
		if (filename.startsWith(File.separator)) {
			filename = filename.substring(1);
		}
		return getPathToRunnableJar() + filename;
	}

	public static String getPathToRunnableJar() {
		if (pathToRunnableJar != null)
			return pathToRunnableJar;

		final ProtectionDomain protectionDomain = WeatherGadgetStarter.class.getProtectionDomain();
		final CodeSource codeSource = protectionDomain.getCodeSource();
		try {
			// The base is the parent folder of the code location, that is, the folder holding the
			// jar or the classes directory.
			pathToRunnableJar = new File(codeSource.getLocation().toURI().getPath()).getParentFile()
					.getPath();
		} catch (final URISyntaxException e) {
			e.printStackTrace();
			pathToRunnableJar = ""; //$NON-NLS-1$
		}

		if (!pathToRunnableJar.endsWith(File.separator)) {
			pathToRunnableJar += File.separatorChar;
		}

		return pathToRunnableJar;
	}

	public static String getWidgetName4widgetId(final String widgetId) {
		final String key = "Widget_" + widgetId; //$NON-NLS-1$ 
		return Messages.get(key);
	}
}
