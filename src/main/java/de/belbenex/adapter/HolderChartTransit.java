/*
 * Binds one saved chart entry to a list row showing its name, its sun sign (as an astro-font glyph
 * or as an image) and up to three transit aspects, each drawn as planet, aspect and planet glyphs.
 * The constructor looks up every child view once and fixes which sun-sign variant is shown.
 * bindValues fills the views and stores the item as the row's tag. A tap reads that tag back,
 * copies the item's natal chart into Core's shared chart fields and replaces the content frame
 * with the forecast screen, or with the list screen when Core.chart is null; a long tap opens a
 * chart dialog. bindValues must run before either handler, since both depend on the tag.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.Charts;
import de.belbenex.dialogs.DialogChartlist;
import de.belbenex.fragments.Frag_Forecast;
import de.belbenex.fragments.Frag_List;
import de.belbenex.utils.ItemDefaultChartList;

class HolderChartTransit extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Public background and foreground layers of the row, looked up once in the constructor so
     * code outside the holder can reach them.
     */
    public View viewBackground, viewForeground;

    /**
     * Hosting activity: it supplies the input method service, the current focus, the fragment
     * manager for navigation and the context for the long-press dialog.
     */
    private final FragmentActivity fragment;
    /**
     * Fixed for the holder's lifetime: true shows the sunIcon image, false shows the sunChar
     * glyph.
     */
    private final boolean displayImage;

    private ImageView sunIcon;
    private TextView sunChar, name;
    private LinearLayout wrapperTransit1, wrapperTransit2, wrapperTransit3;
    private View dividerToTransit2, dividerToTransit3;
    private TextView transit1p1, transit1a, transit1p2;
    private TextView transit2p1, transit2a, transit2p2;
    private TextView transit3p1, transit3a, transit3p2;

    public HolderChartTransit(View convertView, final FragmentActivity fragment, boolean displayImage) {
        super(convertView);
        this.fragment = fragment;
        this.displayImage = displayImage;

        viewBackground = convertView.findViewById(R.id.view_background);
        viewForeground = convertView.findViewById(R.id.view_foreground);

        sunIcon = convertView.findViewById(R.id.sunIcon);
        sunChar = convertView.findViewById(R.id.sunChar);

        // Only the glyph variant changes visibility here; with displayImage true, both views keep
        // whatever visibility the layout gives them.
        if (!this.displayImage) {
            sunChar.setTypeface(Core.ASTRO_FONT);
            sunChar.setVisibility(View.VISIBLE);
            sunIcon.setVisibility(View.GONE);
        }

        name = convertView.findViewById(R.id.name);

        wrapperTransit1 = convertView.findViewById(R.id.wrapperTransit1);
        wrapperTransit2 = convertView.findViewById(R.id.wrapperTransit2);
        wrapperTransit3 = convertView.findViewById(R.id.wrapperTransit3);

        dividerToTransit2 = convertView.findViewById(R.id.dividerToTransit2);
        dividerToTransit3 = convertView.findViewById(R.id.dividerToTransit3);

        transit1p1 = convertView.findViewById(R.id.transit1planet1);
        transit1a = convertView.findViewById(R.id.transit1aspect);
        transit1p2 = convertView.findViewById(R.id.transit1planet2);

        // The font is set once here, so bindValues only has to set text and colour on the nine
        // transit views.
        transit1p1.setTypeface(Core.ASTRO_FONT);
        transit1a.setTypeface(Core.ASTRO_FONT);
        transit1p2.setTypeface(Core.ASTRO_FONT);

        transit2p1 = convertView.findViewById(R.id.transit2planet1);
        transit2a = convertView.findViewById(R.id.transit2aspect);
        transit2p2 = convertView.findViewById(R.id.transit2planet2);

        transit2p1.setTypeface(Core.ASTRO_FONT);
        transit2a.setTypeface(Core.ASTRO_FONT);
        transit2p2.setTypeface(Core.ASTRO_FONT);

        transit3p1 = convertView.findViewById(R.id.transit3planet1);
        transit3a = convertView.findViewById(R.id.transit3aspect);
        transit3p2 = convertView.findViewById(R.id.transit3planet2);

        transit3p1.setTypeface(Core.ASTRO_FONT);
        transit3a.setTypeface(Core.ASTRO_FONT);
        transit3p2.setTypeface(Core.ASTRO_FONT);
    }

    /**
     * With a null item, nothing is updated and the tag keeps its earlier value (null on a fresh
     * row), but the click listeners are still attached.
     */
    public void bindValues(ItemDefaultChartList chartItem) {
        // add data to view holder item and tag object
        if (chartItem != null) {
            itemView.setTag(chartItem);

            name.setText(chartItem.getName());

            if (!displayImage) {
                // The sign's glyph code is cast to char and formatted as a one-character string,
                // which the astro font renders as the symbol.
                sunChar.setText(String.format("%c", (char) chartItem.getChartData().getSunSign().getSignChar()));
                sunChar.setTextColor(chartItem.getChartData().getSunSign().getSignColor());
            } else {
                sunIcon.setImageResource(chartItem.getChartData().getSunSign().getSignImg());
            }

            // Each branch sets visibility both ways because this holder is recycled and may still
            // show an earlier item's slots. The divider after a slot follows that slot's presence.
            // Example: aspects 1 and 3 present, aspect 2 null gives wrapper 1 and the divider to
            // slot 2 visible, wrapper 2 and the divider to slot 3 gone, and wrapper 3 visible.
            if (chartItem.getAspect1() != null) {
                wrapperTransit1.setVisibility(View.VISIBLE);
                dividerToTransit2.setVisibility(View.VISIBLE);

                transit1p1.setText(String.format("%c", (char) chartItem.getAspect1().getPlanet1().getPlanetChar()));
                transit1p1.setTextColor(chartItem.getAspect1().getPlanet1().getPlanetColor());

                transit1a.setText(String.format("%c", (char) chartItem.getAspect1().getAspectEnum().getAspectChar()));
                transit1a.setTextColor(chartItem.getAspect1().getAspectEnum().getAspectColor());

                transit1p2.setText(String.format("%c", (char) chartItem.getAspect1().getPlanet2().getPlanetChar()));
                transit1p2.setTextColor(chartItem.getAspect1().getPlanet2().getPlanetColor());
            } else {
                wrapperTransit1.setVisibility(View.GONE);
                dividerToTransit2.setVisibility(View.GONE);
            }

            if (chartItem.getAspect2() != null) {
                wrapperTransit2.setVisibility(View.VISIBLE);
                dividerToTransit3.setVisibility(View.VISIBLE);

                transit2p1.setText(String.format("%c", (char) chartItem.getAspect2().getPlanet1().getPlanetChar()));
                transit2p1.setTextColor(chartItem.getAspect2().getPlanet1().getPlanetColor());

                transit2a.setText(String.format("%c", (char) chartItem.getAspect2().getAspectEnum().getAspectChar()));
                transit2a.setTextColor(chartItem.getAspect2().getAspectEnum().getAspectColor());

                transit2p2.setText(String.format("%c", (char) chartItem.getAspect2().getPlanet2().getPlanetChar()));
                transit2p2.setTextColor(chartItem.getAspect2().getPlanet2().getPlanetColor());
            } else {
                wrapperTransit2.setVisibility(View.GONE);
                dividerToTransit3.setVisibility(View.GONE);
            }

            // Slot 3 has no divider after it, so only its wrapper is toggled.
            if (chartItem.getAspect3() != null) {
                wrapperTransit3.setVisibility(View.VISIBLE);

                transit3p1.setText(String.format("%c", (char) chartItem.getAspect3().getPlanet1().getPlanetChar()));
                transit3p1.setTextColor(chartItem.getAspect3().getPlanet1().getPlanetColor());

                transit3a.setText(String.format("%c", (char) chartItem.getAspect3().getAspectEnum().getAspectChar()));
                transit3a.setTextColor(chartItem.getAspect3().getAspectEnum().getAspectColor());

                transit3p2.setText(String.format("%c", (char) chartItem.getAspect3().getPlanet2().getPlanetChar()));
                transit3p2.setTextColor(chartItem.getAspect3().getPlanet2().getPlanetColor());
            } else {
                wrapperTransit3.setVisibility(View.GONE);
            }
        }

        // add on click listener
        itemView.setOnClickListener(this);
        // The listeners read the tag when they fire, so they always act on the item from the
        // latest bind.
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // retrieve the associated object
        ItemDefaultChartList chartItem = (ItemDefaultChartList) view.getTag();

        // get rid of the softkeyboards
        try {
            // getCurrentFocus returns null when no view has focus. The catch absorbs that and any
            // other failure, so navigation below still runs.
            InputMethodManager inputManager = (InputMethodManager) fragment.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fragment.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // clone chart
        try {
            // A null item or null natal chart throws NullPointerException, which is swallowed
            // together with CloneNotSupportedException. In those cases Core.chart keeps its
            // previous value and the null check below sees that value.
            Core.chart = (Charts) chartItem.getChartNatal().clone();
        } catch (CloneNotSupportedException | NullPointerException e) {
        }

        // start transit
        FragmentTransaction transaction = fragment.getSupportFragmentManager().beginTransaction();
        // When there is a chart, baseChart is set to the same object and the mode is switched to
        // Transit before the forecast screen is created. Otherwise the list screen is shown.
        if (Core.chart != null) {
            Core.baseChart = Core.chart;
            Core.CHART = Core.RADIX.Transit;
            transaction.replace(R.id.content_frame, new Frag_Forecast());
        } else {
            transaction.replace(R.id.content_frame, new Frag_List());
        }
        // Adding to the back stack lets Back return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onLongClick(View view) {
        // retrieve the associated object
        ItemDefaultChartList chartItem = (ItemDefaultChartList) view.getTag();

        // create dialog
        DialogChartlist dialog_chart = new DialogChartlist(fragment, Core.DIALOG_THEME, chartItem.getChartData());
        dialog_chart.show();

        return true;
    }
}
