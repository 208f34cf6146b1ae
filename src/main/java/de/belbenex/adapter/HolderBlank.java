/*
 * An empty square cell of size pixels per side with nothing bound to it, kept out of recycling.
 */
package de.belbenex.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

class HolderBlank extends RecyclerView.ViewHolder {

    public HolderBlank(View itemView, int size) {
        super(itemView);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
        RelativeLayout t = itemView.findViewById(R.id.aspect_grid_bg);
        t.setLayoutParams(params);
        setIsRecyclable(false);
    }
}
