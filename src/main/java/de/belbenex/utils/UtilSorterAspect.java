package de.belbenex.utils;

import de.belbenex.astrolib.Aspect;

import java.util.Comparator;

/**
 * Utility Class to sort Aspect
 *
 */
public class UtilSorterAspect implements Comparator<Aspect> {

    /**
     * Sort Aspects by Aspect Name
     *
     * @param lhs Aspect one
     * @param rhs Aspect two
     * @return int negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compare(final Aspect lhs, final Aspect rhs) {
        // Case-sensitive alphabetical order by aspect name; equal names compare as 0, so a stable
        // sort keeps their input order.
        return lhs.getAspectEnum().getAspectName().compareTo(rhs.getAspectEnum().getAspectName());
    }


}
