/*
 * Base for chart list rows. Subclasses report the row kind through getType as one of the three
 * constants and set name; rows sort by name, ignoring case. castToTransitItem does nothing unless
 * a subclass overrides it.
 */
package de.belbenex.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class ItemChartList implements Comparable<ItemChartList> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SUBLINE = 2;

    protected Context context;
    protected String name = "";

    public String getName() {
        return this.name;
    }

    @Override
    public int compareTo(@NonNull ItemChartList item2) {
        return this.getName().compareToIgnoreCase(item2.getName());
    }

    abstract public int getType();

    public void castToTransitItem()  {
        //nothing to do here
    }
}
