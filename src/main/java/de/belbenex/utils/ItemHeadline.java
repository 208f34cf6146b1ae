package de.belbenex.utils;

/**
 * A headline row between list items; it sorts to the start of the items whose name it holds.
 */
public class ItemHeadline extends ItemChartList {

    public ItemHeadline(String text) {
        this.name = text;
    }

    public String getText() {
        return name;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
