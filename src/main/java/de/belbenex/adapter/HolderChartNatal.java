/*
 * Shows one saved chart in a list: name, birth place, birth date and time, sun sign and ascendant
 * sign. bindValues stores the ChartData as the row's tag and makes the holder its own click and
 * long-click listener, and both handlers read that tag back. In Synastry, Combine and Composit
 * modes a tap passes a cloned chart to callback. In any other mode a tap makes the chart the
 * global natal chart and opens Frag_Radix, and a long press opens DialogChartlist.
 */
package de.belbenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.dialogs.DialogChartlist;
import de.belbenex.fragments.Frag_Radix;
import de.belbenex.utils.ItemDefaultChartList;

class HolderChartNatal extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public View viewBackground, viewForeground;
    public TextView name, birthLocation, birthDate, acText, acIcon, sunChar;
    public ImageView sunIcon;
    public TextView houseSystem;
    private final FragmentActivity fragment;
    /**
     * Assigned from outside; while it is null, taps in the pairing modes do nothing.
     */
    protected AdapterChartList.Callback callback;
    private final boolean displayImage;
    /**
     * Stays None until bindValues sets it, and decides how the click handlers act.
     */
    private Core.RADIX chartType = Core.RADIX.None;

    public HolderChartNatal(final View itemView, FragmentActivity frag, boolean useImage) {
        super(itemView);

        this.fragment = frag;
        this.displayImage = useImage;
        this.viewBackground = itemView.findViewById(R.id.view_background);
        this.viewForeground = itemView.findViewById(R.id.view_foreground);
        sunChar = itemView.findViewById(R.id.sunChar);
        sunIcon = itemView.findViewById(R.id.sunIcon);
        // Without images, the sign is drawn as a font glyph and the icon is removed from layout;
        // with images, both views keep their layout visibility.
        if (!this.displayImage) {
            sunChar.setTypeface(Core.ASTRO_FONT);
            sunChar.setVisibility(View.VISIBLE);
            sunIcon.setVisibility(View.GONE);
        }

        name = itemView.findViewById(R.id.name);
        birthLocation = itemView.findViewById(R.id.location);
        birthDate = itemView.findViewById(R.id.birthDate);
        acIcon = itemView.findViewById(R.id.acIcon);
        acText = itemView.findViewById(R.id.acText);
        acText.setTypeface(Core.ASTRO_FONT);
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(ItemDefaultChartList cli, Core.RADIX chartType) {
        String birthTimeStr = "";

        this.chartType = chartType;
        ChartData cd = cli.getChartData();

        // The tag lets both click handlers recover the chart from the clicked view alone.
        itemView.setTag(cd);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        if (!this.displayImage) {
            sunChar.setText(String.format("%c", (char) cd.getSunSign().getSignChar()));
            sunChar.setTextColor(cd.getSunSign().getSignColor());
        } else {
            sunIcon.setImageResource(cd.getSunSign().getSignImg());
        }
        name.setText(cd.getName());
        // Empty ISO code and region are skipped, so full values give "(XX) Region, City", and
        // empty ones give just the city.
        String country = cd.getBirthLocation().getIso().equalsIgnoreCase("") ? "" : "(" + cd.getBirthLocation().getIso() + ") ";
        String state = cd.getBirthLocation().getRegion().equalsIgnoreCase("") ? "" : cd.getBirthLocation().getRegion() + ", ";
        birthLocation.setText(country + state + cd.getBirthLocation().getCity());
        // A known time is appended as ", time, " after the date; an unknown time appends nothing.
        birthTimeStr = cd.isBirthTimeUnknown() ? "" : ", " + cd.getBirthTime() + ", ";
        birthDate.setText(cd.getBirthDate() + birthTimeStr);
        // The ascendant needs a birth time, so both of its views are hidden when the time is
        // unknown.
        if (cd.isBirthTimeUnknown()) {
            acText.setVisibility(View.GONE);
            acIcon.setVisibility(View.GONE);
        } else {
            acText.setVisibility(View.VISIBLE);
            acIcon.setVisibility(View.VISIBLE);
            acText.setText(String.format("%c", (char) cd.getAcSign().getSignChar()));
            acText.setTextColor(cd.getAcSign().getSignColor());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press that opens the chart dialog is consumed, so releasing the finger does not
        // also run onClick. In the pairing modes it stays unconsumed.
        if (chartType != Core.RADIX.Synastry && chartType != Core.RADIX.Combine && chartType != Core.RADIX.Composit) {
            final DialogChartlist dcl = new DialogChartlist(fragment, Core.DIALOG_THEME, (ChartData) v.getTag());
            dcl.show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        if (chartType == Core.RADIX.Synastry || chartType == Core.RADIX.Combine || chartType == Core.RADIX.Composit) {
            // NO_POSITION means the holder is no longer bound to a list position, so the tap is
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (callback != null) {
                    try {
                        // A clone, as below: the pair's planet choice leaves the listed ChartData untouched.
                        callback.onItemClick(new ChartNatal(fragment.getBaseContext(), (ChartData) ((ChartData) v.getTag()).clone()));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ChartData cd = (ChartData) v.getTag();
            try {
                Core.CHART = Core.RADIX.Natal;
                Core.chart = new ChartNatal(fragment.getBaseContext(), (ChartData) cd.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // Base and current chart point to the same object after this.
            Core.baseChart = Core.chart;

            try {
                // getCurrentFocus() can be null, and any exception from hiding the keyboard is
                // swallowed so that navigation still happens.
                InputMethodManager imm = (InputMethodManager) fragment.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.getCurrentFocus().getWindowToken(), 0);

            } catch (Exception e) {

            }

            // Runs after the global chart fields are set, and replaces whatever is in
            // content_frame.
            FragmentTransaction transaction = this.fragment.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, new Frag_Radix());
            transaction.commit();
        }
    }
}
