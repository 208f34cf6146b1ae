/*
 * Synastry screen on top of the double-chart fragment: if the current chart already has a synastry
 * partner it builds the chart pager at once. Otherwise it shows the chooser and builds the pager
 * after the user confirms.
 */
package de.belbenex.astroworx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Frag_Synastry extends Frag_ChartDouble {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_synastry);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds synastry items after whatever the parent menu inflates.
        inflater.inflate(R.menu.menu_item_synastry, menu);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.view_double_chart, container, false);
    
        // Core.chart may still be null here; the NullPointerException is caught so that case also
        // falls back to the chooser.
        boolean synastryChooserVisible = false;
        try {
            if(Core.chart.isSetSynastry()) {
                synastryChooserVisible = true;
            }
        } catch(NullPointerException e) {
            // no chart loaded yet, show the chooser
        }
        
        if(synastryChooserVisible) {
            setView();
        } else {
            // The pager is built only when the chooser's button is clicked, after a partner chart
            // has been picked.
            super.setChooserView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChartView(R.id.double_chart,
                            new ViewPagerAdapter_Double(getChildFragmentManager(),
                                    Core.VERSION));
                }
            }, view);
        }
        
        return view;
    }
    
    private void setView() {
        setChartView(R.id.double_chart,
                new ViewPagerAdapter_Double(getChildFragmentManager(),
                        Core.VERSION));
    }
}
