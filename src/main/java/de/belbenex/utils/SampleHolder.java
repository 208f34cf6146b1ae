package de.belbenex.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder type of SampleRecycler, which creates none.
 */
public class SampleHolder extends RecyclerView.ViewHolder {

    public SampleHolder(View itemView) {
        super(itemView);
    }
}
