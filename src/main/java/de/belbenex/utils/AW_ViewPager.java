/*
 * Adds no behaviour to ViewPager; the two-argument constructor is the one used when the view is
 * inflated with XML attributes.
 */
package de.belbenex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the two-chart screens (R.id.viewPagerDouble).
 */
public class AW_ViewPager extends ViewPager {

    public AW_ViewPager(Context context) {
        super(context);
    }

    public AW_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
