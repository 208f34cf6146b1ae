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
		// Scaling by 100000 keeps small orb differences from truncating to zero. For example, 1.5
		// vs 1.2 gives 30000, while differences under 0.00001 count as equal.
		return (int) (lhs.getAspectOrbDec() * 100000 - rhs.getAspectOrbDec() * 100000);
	}
}
