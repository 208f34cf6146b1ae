/*
 * Chart type that passes only the context on to Charts.
 */
package de.belbenex.astrolib;

import android.content.Context;

public class ChartArcDirection extends Charts {

    public ChartArcDirection(Context context, String name){
        super(context);
    }
}
