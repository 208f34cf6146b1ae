/*
 * Shows the settings as a vertical list. Each time the view is created, the app-variant constants
 * class chosen by Constants.VERSION runs setConstants. After that, the adapter is built from
 * Constants.settingsItems. On a configuration change, the configuration from LanguageHelper is
 * applied to the resources.
 */
package de.belbenex.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterFragSettings;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.constants.ConstantsAstroWorxLite;
import de.belbenex.constants.ConstantsAstroWorxPro;
import de.belbenex.constants.ConstantsGaliastro;
import de.belbenex.utils.LanguageHelper;

public class Frag_Settings extends Fragment {

    /**
     * Set in onCreate and used by onCreateView; it is null until onCreate has run.
     */
    private Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        getActivity().setTitle(R.string.title_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_simple_recyclerview, container, false);

        RecyclerView.Adapter adapter;
        // Runs before the adapter is created. A VERSION value other than these three runs no
        // setConstants.
        switch (Constants.VERSION) {
            case FREE:
                new ConstantsAstroWorxLite().setConstants(context);
                break;
            case PAID:
                new ConstantsAstroWorxPro().setConstants(context);
                break;
            case GALIASTRO:
                new ConstantsGaliastro().setConstants(context);
                break;
        }
        RecyclerView recyclerViewSettings = (RecyclerView) v.findViewById(R.id.recyclerViewItems);
        // The adapter also receives Core.ACTIVITY, and null as its last argument.
        adapter = new AdapterFragSettings(Core.ACTIVITY, context, Constants.settingsItems, null);
        recyclerViewSettings.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lets the RecyclerView skip relayout of itself when only item contents change.
        recyclerViewSettings.setHasFixedSize(true);
        recyclerViewSettings.setAdapter(adapter);
        return v;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The incoming configuration is discarded and replaced by the one LanguageHelper returns
        // for this context. That configuration is then applied to this fragment's resources.
        newConfig = new LanguageHelper().setLanguage(getContext());
        getResources().updateConfiguration(newConfig, null);
    }
}
