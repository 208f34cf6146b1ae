package de.belbenex.utils;

import de.belbenex.astrolib.Aspect;

import java.util.Comparator;

/**
 * Sorting for aspect list sorted by planet
 * 
 * @see Aspect
 */
public class UtilSorterPlanet implements Comparator<Aspect> {

	@Override
	public int compare(Aspect lhs, Aspect rhs) {
		// Orders by the glyph code of the first planet only.
		return lhs.getPlanet1().getPlanetChar() - rhs.getPlanet1().getPlanetChar();
	}
}
