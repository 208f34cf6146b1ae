/*
 * Shows one row per EmphasisGroup in the array. Each row is bound by a HolderEmphasisGroup that
 * receives the adapter's percent flag, image height and width, and single-mode flag when it is
 * created.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisGroup;

public class AdapterEmphasisGroup extends RecyclerView.Adapter {

    /**
     * setEmphasisGroup replaces the array without notifying, so the caller must trigger a refresh.
     */
    private EmphasisGroup[] emphasisGroup;
    private final Context context;
    private final boolean showPercent;
    private boolean isSingleMode;
    private int imgWidth, imgHeight;

    /**
     * The image height comes before the width in the parameter list.
     */
    public AdapterEmphasisGroup(Context context, EmphasisGroup[] emphasisGroup, boolean showPercent, int imgHeight, int imgWidth) {
        this.context = context;
        this.emphasisGroup = emphasisGroup;
        this.showPercent = showPercent;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    public void setEmphasisGroup(EmphasisGroup[] emphasisGroup) {
        this.emphasisGroup = emphasisGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderEmphasisGroup holder;
        // isSingleMode is captured when a holder is created, so setIsSingleMode affects only
        // holders created after the call.
        holder = new HolderEmphasisGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_emphasis, parent, false), showPercent, context, imgHeight, imgWidth, isSingleMode);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((HolderEmphasisGroup) holder).bindValues(emphasisGroup[position]);
    }

    @Override
    public int getItemCount() {
        return emphasisGroup.length;
    }

    public void setIsSingleMode(boolean isSingleMode) {
        this.isSingleMode = isSingleMode;
    }

}
