/*
 * RecyclerView adapter built from an ActivityAdditionalFeatures it does not keep; getItemCount
 * returns 0, so a RecyclerView using it shows no rows and requests no view holders.
 */
package de.belbenex.billing;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class AdapterFeatures extends RecyclerView.Adapter {

    public AdapterFeatures(ActivityAdditionalFeatures activityAdditionalFeatures) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }
}
