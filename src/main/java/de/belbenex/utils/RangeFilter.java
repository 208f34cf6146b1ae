package de.belbenex.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Class to filter EditText, that it can only enter numbers within a given range
 */
public class RangeFilter implements InputFilter
{
    private int minValue;
    private int maxValue;

    /**
     * RangeFilter Constructor
     *
     * @param minValue Min Value
     * @param maxValue Max Value
     */
    public RangeFilter(final int minValue, final int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Filter Inputs while you are typing
     *
     * @param source   Source Character Sequence
     * @param start    start Position
     * @param end      end Position
     * @param dest     Destination Character Sequence
     * @param dstart   start Position for the destination
     * @param dend     end Position for the destination
     * @return Filtered Input
     */
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        try
        {
            // Removes the span being replaced, then inserts source at dstart to build the text as
            // it would read after the edit, e.g. "12" with "5" typed at 1 gives "152".
            final String valueWhitoutCurrentNumbers = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            final int input = Integer.parseInt(valueWhitoutCurrentNumbers.substring(0, dstart) + source.toString() + valueWhitoutCurrentNumbers.substring(dstart, valueWhitoutCurrentNumbers.length()));
            // Returning null accepts the edit unchanged.
            if (isInRange(this.minValue, this.maxValue, input))
                return null;
        }
        catch (NumberFormatException nfe) {}
        // Unparsable or out-of-range text is replaced, or rejected when other text is kept.
        // Deleting everything parses "" and fails, so the minimum is inserted instead of leaving
        // the field empty.
        if (source.toString().equalsIgnoreCase(""))
            return String.valueOf(this.minValue);
        if (dstart == 0 && dend == dest.length())
            return String.valueOf(this.maxValue);
        return "";
    }

    /**
     * Is the input in the Range?
     *
     * @param a min value
     * @param b max value
     * @param c input
     * @return boolean
     */
    private boolean isInRange(final int a, final int b, final int c) {
        // Bounds are inclusive and may be given in either order; (10, 1) behaves like (1, 10).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
