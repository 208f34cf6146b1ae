/*
 * An adapter that is always empty: it reports zero items, so RecyclerView never asks it to create
 * or bind a holder.
 */
package de.belbenex.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SampleRecycler extends RecyclerView.Adapter<SampleHolder> {

    @Override
    public SampleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(SampleHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
