/*
 * A location given as a type string and a list of Double coordinates, both read-only here.
 */
package com.telverio.sportelos.gameon.model.resource;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationModel implements Serializable {
	private String type;
	private ArrayList<Double> coordinates;

	public String getType() {
		return type;
	}

	public ArrayList<Double> getCoordinates() {
		return coordinates;
	}

}
