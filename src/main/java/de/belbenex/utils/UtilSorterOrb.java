package de.belbenex.utils;

import de.belbenex.astrolib.Aspect;

import java.util.Comparator;

/**
 * Utility Class to sort Orb
 *
 */
public class UtilSorterOrb implements Comparator<Aspect> {

    /**
     * Sort Objects by Orb
     *
     * @param lhs Aspect one
     * @param rhs Aspect two
     * @return int negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compare(Aspect lhs, Aspect rhs) {
        // Compares absolute orbs, so -2 and 2 are equal. Scaling by 100000 and truncating to int
        // makes differences below 0.00001 equal, e.g. 1.234561 vs 1.234564 gives -0.3, which
        // becomes 0.
        return (int) (Math.abs(lhs.getAspectOrbDec()) * 100000 - Math.abs(rhs.getAspectOrbDec()) * 100000);
    }
}
