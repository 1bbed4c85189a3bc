/*
 * Saves and loads the single GuiPreferences instance with Java serialization, using
 * guipreferences.dat in the working directory. Saving first copies the widget visibility
 * properties into serializable fields. Loading installs the read object through createInstance, or
 * an empty instance when the file is missing or cannot be read.
 */
package de.valbefen.weather.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class GuiPreferenceStore {

	private static String fileName = "guipreferences.dat";

	public static void savePreferences() {
		try {
			//IMPORTANT !!!
			//Transfer values from transient props to serializable fields
			GuiPreferences.getInstance().copyTransientPropsToSerializableFields();

			try (FileOutputStream fileOut = new FileOutputStream(fileName);
					ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
				// Write failures are only printed, and callers get no signal that the save failed.
				out.writeObject(GuiPreferences.getInstance());
				out.flush();
			}
			System.out.println("...saved gui preferences");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadPreferences() {
		try {
			File file = new File(fileName);
			if(file.exists()){
				try (FileInputStream fileIn = new FileInputStream(fileName);
						ObjectInputStream in = new ObjectInputStream(fileIn)) {
					GuiPreferences.createInstance((GuiPreferences) in.readObject());
				}
			}else{
				GuiPreferences.createEmptyInstance();
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable or incompatible file or a wrong class, falls back
			// to empty preferences so startup continues.
			System.out.println("Cannot find preferences file...");
			e.printStackTrace();
			GuiPreferences.createEmptyInstance();
		}
	}
}
