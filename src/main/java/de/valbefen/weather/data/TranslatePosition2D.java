/*
 * A fixed x and y pair, serializable, used to store and restore the window's screen position.
 */
package de.valbefen.weather.data;

import java.io.Serializable;

public class TranslatePosition2D implements Serializable {

	private static final long serialVersionUID = -1786216389617164422L;

	private double x;
	private double y;

	public TranslatePosition2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
