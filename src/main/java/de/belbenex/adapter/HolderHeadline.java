/*
 * Minimal holder that writes a string into the row's headline view; bindValues just replaces that
 * text each time it is called.
 */
package de.belbenex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

public class HolderHeadline extends RecyclerView.ViewHolder  {

    public TextView headline;

    public HolderHeadline(View convertView) {
        super(convertView);
        headline = convertView.findViewById(R.id.headline);
    }

    public void bindValues(String headlineText) {
        headline.setText(headlineText);
    }
}
