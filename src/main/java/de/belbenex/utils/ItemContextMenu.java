/*
 * A fixed context-menu row holding a title, an icon resource id and a chart type. It reports
 * TYPE_ITEM and leaves name empty, so two of these rows compare as equal when sorted.
 */
package de.belbenex.utils;

import de.belbenex.activities.Core;

public class ItemContextMenu extends ItemChartList {

    private final String title;
    private final Core.RADIX chartType;
    private final int icon;

    /**
     * Construct instance
     *
     * @param title     String
     * @param icon      int
     * @param chartType Core.RADIX
     */
    public ItemContextMenu(String title, int icon, Core.RADIX chartType) {
        this.title = title;
        this.icon = icon;
        this.chartType = chartType;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Core.RADIX getChartType() {
        return chartType;
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_ITEM;
    }
}
