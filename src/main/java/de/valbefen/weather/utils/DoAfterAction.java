/*
 * Base for an action that runs when executeAction is called.
 */
package de.valbefen.weather.utils;

public abstract class DoAfterAction {

	public abstract void executeAction();

}
