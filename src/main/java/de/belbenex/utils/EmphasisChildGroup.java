package de.belbenex.utils;

import de.belbenex.astrolib.AW;

import java.util.ArrayList;

/**
 * Represents the child of the emphasis of a chart
 */
public class EmphasisChildGroup {
	private String title;
	private ArrayList<AW.PLANETS> planets;

	/**
	 * Builds a child object with the chart element as title and the planets which have a big influence  
	 * 
	 * @param title
	 * @param planets
	 */
	public EmphasisChildGroup(String title, ArrayList<AW.PLANETS> planets) {
		this.title = title;
		// The list is stored as given, not copied; getPlanets returns that same list, so changes
		// made on either side are shared.
		this.planets = planets;
	}
	
	/**
	 * Gets the title of the child
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Gets the influencing planets of the child
	 * 
	 * @return
	 */
	public ArrayList<AW.PLANETS> getPlanets() {
		return planets;
	}
}
