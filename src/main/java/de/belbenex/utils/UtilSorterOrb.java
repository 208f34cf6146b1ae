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
        // Compares absolute orbs, so -2 and 2 are equal. They are compared by value, so even very
        // small differences give a consistent order.
        return Double.compare(Math.abs(lhs.getAspectOrbDec()), Math.abs(rhs.getAspectOrbDec()));
    }
}
