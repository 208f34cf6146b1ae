/*
 * Builds a fixed list of guide entries, each a pair of resource ids (a title and its content), in
 * onCreate, and shows it as a vertical RecyclerView through AdapterGuide using the dialog theme.
 * Because the list is built in onCreate, view recreation within the same instance reuses it.
 */
package de.belbenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterGuide;
import de.belbenex.astro.R;

import java.util.ArrayList;

/**
 * Infos to the app-usage
 * 
 */
public class Frag_Info extends Fragment
{
    /**
     * Each entry is int[2]: title string id, then content id; the last entry's content is a layout
     * resource rather than a string, so the adapter receives both kinds.
     */
    private ArrayList<int[]> items;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<int[]>();
        items.add(new int[]{R.string.title_create_charts, R.string.info_create_charts});
        items.add(new int[]{R.string.title_edit_charts, R.string.info_edit_charts});
        items.add(new int[]{R.string.title_delete_charts, R.string.info_delete_charts});
        items.add(new int[]{R.string.title_natal, R.string.info_natal});
        items.add(new int[]{R.string.title_partner_charts, R.string.info_partner_charts});
        items.add(new int[]{R.string.title_astrotime, R.string.info_astrotime});
        items.add(new int[]{R.string.title_settings, R.string.info_settings});
        items.add(new int[]{R.string.title_zodiac, R.layout.info_zodiac});
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        getActivity().setTitle(R.string.title_guide);
        View view = inflater.inflate(R.layout.frag_simple_recyclerview, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerViewItems);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        
        // The adapter gets the whole list together with the dialog theme.
        AdapterGuide dataAdapter = new AdapterGuide(getActivity(), items, Core.DIALOG_THEME);
        mRecyclerView.setAdapter(dataAdapter);
        return view;
    }
}
