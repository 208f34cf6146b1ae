package de.belbenex;

import java.lang.reflect.Field;

import de.belbenex.activities.Core;
import de.belbenex.utils.DataBase;

/**
 * Statics outlive a test under Robolectric: this puts the data base singleton and Core's chart
 * caches back to what a new process has.
 */
public final class FreshApp {

    public static void reset() throws Exception {
        Field instance = DataBase.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Core.allItemChartList = null;
        Core.charts = null;
        Core.chart = Core.baseChart = Core.synChart = null;
        Core.CHART = Core.RADIX.None;
        Core.ISFROMLIST = false;
        Core.LIST_PREPARING = false;
        Core.TRANSITS_CALCULATED = false;
    }
}
