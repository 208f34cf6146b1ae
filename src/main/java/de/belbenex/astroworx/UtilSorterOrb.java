package de.belbenex.astroworx;

import de.belbenex.astrolib.Aspect;

import java.util.Comparator;

/**
 * Sorting for aspect list sorted by orb
 * 
 * @see Aspect
 */
public class UtilSorterOrb implements Comparator<Aspect> {

	@Override
	public int compare(Aspect lhs, Aspect rhs) {
		// Orbs are compared by value, so even very small differences give a consistent order.
		return Double.compare(lhs.getAspectOrbDec(), rhs.getAspectOrbDec());
	}
}
