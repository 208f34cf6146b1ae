/*
 * Shows the chart drawing: when a chart is loaded, an ImageRadix sized to the screen width is
 * added to the tab's layout. Otherwise the Core activity is started instead.
 */
package de.belbenex.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.drawing.ImageRadix;

/**
 *  Tab_Radix (Chart View)
 */

public class Tab_Radix extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tab_radix, container, false);

        LinearLayout radixLayout = view.findViewById(R.id.radixImage);

        if(Core.chart != null){
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The full screen width in pixels is passed, so the drawing spans the display
            // regardless of density.
            radixLayout.addView(new ImageRadix(getContext(), displayMetrics.widthPixels));
        }else{
            // Unlike the other tabs, this starts Core and leaves the current activity running.
            startActivity(new Intent(getContext(), Core.class));
        }

        return view;
    }

}
