package de.belbenex.astroworx;

import de.belbenex.astrolib.Aspect;

import java.util.Comparator;

/**
 * Sorting for aspect list sorted by aspect
 * 
 * @see Aspect
 */
public class UtilSorterAspect implements Comparator<Aspect> {

	@Override
	public int compare(Aspect lhs, Aspect rhs) {
		// Sorts by aspect name with case-sensitive String.compareTo, so ties keep no defined
		// order.
		return lhs.getAspectEnum().getAspectName().compareTo(rhs.getAspectEnum().getAspectName());
	}
}
