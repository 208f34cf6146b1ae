/*
 * Displays an ImageRadix chart, sized to the screen width in pixels, but only when both
 * Core.baseChart and Core.synChart are set; otherwise it starts the Core activity and returns the
 * empty layout.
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

public class Tab_Synastry extends Fragment {

    public Tab_Synastry() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_radix, container, false);
        LinearLayout chart_main = root.findViewById(R.id.radixImage);

        // Both charts must already exist in Core's static fields before this tab can draw.
        if (Core.baseChart != null && Core.synChart != null) {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The full display width in pixels is passed on as the chart's size.
            int displayWidth = metrics.widthPixels;

            ImageRadix imageRadix = new ImageRadix(getContext(), displayWidth);
            chart_main.addView(imageRadix);
        } else
            startActivity(new Intent(getContext(), Core.class));

        return root;
    }
}
