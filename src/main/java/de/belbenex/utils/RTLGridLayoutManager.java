package de.belbenex.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid filled from right to left (the base chart's half of the two-chart emphasis lists).
 */
public class RTLGridLayoutManager extends GridLayoutManager {

    public RTLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
