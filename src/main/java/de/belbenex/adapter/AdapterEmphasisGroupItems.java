/*
 * Lists EmphasisChildGroup entries either from one list or as pairs taken from two lists at the
 * same index. The constructor chooses the mode: the single-list constructor sets objects, while
 * the paired one leaves it null, and that null check then picks the layout and the bind call. Font
 * size, cell width and column count are computed once from the display metrics and passed to every
 * holder.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisChildGroup;

import java.util.ArrayList;

class AdapterEmphasisGroupItems extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<EmphasisChildGroup> objects, baseObjects, synObjects;
    private final Context context;
    private final boolean isHouseValue;
    private int fontSize, gridWidth, columns;

    public AdapterEmphasisGroupItems(Context context, ArrayList<EmphasisChildGroup> objects, boolean isHouseValue) {
        this.context = context;
        this.objects = objects;
        this.isHouseValue = isHouseValue;

        setDimensions();
    }

    public AdapterEmphasisGroupItems(Context context, ArrayList<EmphasisChildGroup> objects1, ArrayList<EmphasisChildGroup> objects2, boolean isHouseValue) {
        this.context = context;
        baseObjects = objects1;
        synObjects = objects2;
        this.isHouseValue = isHouseValue;

        setDimensions();
    }

    private void setDimensions() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: density 2 gives fontSize 40 px and gridWidth 48. With xdpi 320, columns is
        // ceil(320 / 24) = 14.
        fontSize = (int) (metrics.density * 20);
        gridWidth = (int) (fontSize * 1.2);
        columns = (int) Math.ceil(metrics.xdpi / (gridWidth / metrics.density));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        // A null objects field means paired mode, which uses the double layout.
        if (objects != null) layoutId = R.layout.util_planet_item_list_single;
        else layoutId = R.layout.util_planet_item_list_double;

        return new HolderPlanetItemList(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), gridWidth, fontSize, context, columns, isHouseValue);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (objects != null)
            ((HolderPlanetItemList) holder).bindValues(objects.get(position));
        else
            ((HolderPlanetItemList) holder).bindValues(baseObjects.get(position), synObjects.get(position));
    }

    @Override
    public int getItemCount() {
        // In paired mode the count is the shorter list, since binding reads both lists at every
        // position.
        if (objects != null)
            return objects.size();
        else
            return Math.min(baseObjects.size(), synObjects.size());
    }

    @Override
    public void onClick(View v) {
    }
}
