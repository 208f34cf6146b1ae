package de.belbenex.utils;

import de.belbenex.astrolib.ChartData;

import java.util.Comparator;

/**
 * Utility Class to sort ChartData
 *
 */
public class UtilSorterNames implements Comparator<ChartData> {
    private final boolean byFirstname;

    /**
     * Utility Class to sort ChartData
     * @param byFirstname sort by forename instead of lastname
     */
    public UtilSorterNames(final boolean byFirstname) {
        this.byFirstname = byFirstname;
    }

    /**
     * Sort ChartData by Name
     *
     * @param lhs Radix one
     * @param rhs Radix two
     * @return int negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    @Override
    public int compare(final ChartData lhs, final ChartData rhs) {
        // An empty last name falls back to the forename. Both names must be non-null.
        String leftName = lhs.getLastname().length() == 0 ? lhs.getForename() : lhs.getLastname();
        String rightName = rhs.getLastname().length() == 0 ? rhs.getForename() : rhs.getLastname();

        if (this.byFirstname) {
            // With byFirstname the preference flips: forename first, last name if the forename is
            // empty.
            leftName = lhs.getForename().length() == 0 ? lhs.getLastname() : lhs.getForename();
            rightName = rhs.getForename().length() == 0 ? rhs.getLastname() : rhs.getForename();
        }

        // Case is ignored, so "meier" and "Meier" compare equal.
        return leftName.compareToIgnoreCase(rightName);
    }
}
