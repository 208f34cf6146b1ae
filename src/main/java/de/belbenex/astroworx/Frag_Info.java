/*
 * Shows a help screen: a list of topic titles and, for the chosen topic, one panel from a shared
 * container whose other panels are hidden. In portrait the list and the open panel take turns on
 * screen, and a close button returns to the list. Otherwise the layout's own visibility is kept
 * and the remembered panel opens at once. The feedback entry has no panel and opens a mail chooser
 * instead. `selectedPos` survives configuration changes, and `onConfigurationChanged` rebuilds the
 * views inside the same root `FrameLayout`.
 */
package de.belbenex.astroworx;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Locale;

public class Frag_Info extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Parallel to dialogContents: index i holds the list title and the panel view id for the same
	 * entry, and the adapter's count is this array's length.
	 */
	private String[] dialogTitles = new String[10];
	/**
	 * A zero entry means the topic has no panel, so each loop that looks up panels by id skips
	 * zeros.
	 */
	private int[] dialogContents = new int[10];
	private ListView list;
	private LinearLayout infoContents;
	private Button button;
	/**
	 * Position of the open panel; 0 also serves as "nothing chosen" when deciding whether to
	 * reopen a panel after the views are rebuilt.
	 */
	private int selectedPos = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogTitles[0] = getString(R.string.title_horoscopes);
        dialogTitles[1] = getString(R.string.title_birthradix);
        dialogTitles[2] = getString(R.string.title_forecast);
        dialogTitles[3] = getString(R.string.title_solarchart);
        dialogTitles[4] = getString(R.string.title_synastry);
        dialogTitles[5] = getString(R.string.title_astrotime);
        dialogTitles[6] = getString(R.string.title_settings);
        dialogTitles[7] = getString(R.string.title_zodiac);
        dialogTitles[8] = getString(R.string.title_feedback);
        dialogTitles[9] = getString(R.string.title_about);
        
        dialogContents[0] = R.id.info_list;
        dialogContents[1] = R.id.info_natal;
        dialogContents[2] = R.id.info_forecast;
        dialogContents[3] = R.id.info_solar;
        dialogContents[4] = R.id.info_synastry;
        dialogContents[5] = R.id.info_astrotime;
        dialogContents[6] = R.id.info_settings;
        dialogContents[7] = R.id.info_zodiac;
        // the feedback entry has no content view, it opens a mail chooser instead
        dialogContents[8] = 0;
        dialogContents[9] = R.id.info_about;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(R.string.title_about);
		
		FrameLayout frameLayout = new FrameLayout(getActivity());
		
		populateViewForOrientation(inflater, frameLayout);
		
		return frameLayout;
	}
	
	/**
	 * Used both for first creation and after a configuration change, so it resets the cached view
	 * references and listeners each time.
	 */
	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
		// Clears the old layout first; without this, a rebuild would inflate a second copy into
		// the same FrameLayout.
		viewGroup.removeAllViewsInLayout();
		
		View view = inflater.inflate(R.layout.tab_about, viewGroup);
		
		infoContents = (LinearLayout)view.findViewById(R.id.info_contents); 
		list = (ListView)view.findViewById(android.R.id.list);
		
		InfoListAdapter adapter = new InfoListAdapter();
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		button = (Button)view.findViewById(R.id.btn_close_info);
		button.setOnClickListener(this);
		
		// Portrait with nothing chosen keeps the plain list. In any other orientation, or once a
		// panel was chosen, that panel is shown again, e.g. panel 0 in landscape by default.
		if(selectedPos != 0 || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			setSelectedView(selectedPos);
		}
	}
	
	private class InfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dialogTitles.length;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_infoguide, parent, false);
			
			TextView textView = (TextView)view.findViewById(android.R.id.title); 
			textView.setText(dialogTitles[pos]);
			
			return view;
		}
		
	}
	
	private void setSelectedView(int position) {
		// Portrait swaps the list for the panel plus close button. Undefined orientation shows
		// list and panel together without the button, and landscape leaves visibility as inflated.
		// Entries without a panel change nothing here.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && dialogContents[position] != 0) {
			list.setVisibility(View.GONE);
			infoContents.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED && dialogContents[position] != 0) {
			list.setVisibility(View.VISIBLE);
			infoContents.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
		}
		
		// Only the feedback entry (index 8) reaches this branch, for example when tapping position
		// 8.
		if(dialogContents[position] == 0) {
			String infoText = "Android Version: " + Build.VERSION.RELEASE + "(API " + Build.VERSION.SDK_INT + ")\n" +
					"Gerät: " + Devices.getDeviceName();
			
			String version = "";
			// If the package lookup fails, the subject line carries an empty version string.
			try {
			    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			    version = pInfo.versionName;
			    
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
			
			Intent Email = new Intent(Intent.ACTION_SEND);
			  Email.setType("text/email");
			  Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
			  Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback "+ getString(R.string.app_name) +" Android " + version);
			  Email.putExtra(Intent.EXTRA_TEXT, infoText);
			  startActivity(Intent.createChooser(Email, getString(R.string.send_feedback)));
		} else {
			// Hides every panel before showing the chosen one, so exactly one panel is visible;
			// e.g. position 3 leaves only info_solar shown.
			for(int i = 0; i < dialogContents.length; i++) {
				if(dialogContents[i] != 0) {
					View view = infoContents.findViewById(dialogContents[i]);
					view.setVisibility(View.GONE);
				}
			}
			View view = infoContents.findViewById(dialogContents[position]);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		try {
		    // Clears the support Fragment's private child manager field by reflection so a later
		    // attach does not reuse the old one. If the field name is absent the app stops with a
		    // RuntimeException.
		    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		    childFragmentManager.setAccessible(true);
		    childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		    throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
		    throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		for(int i = 0; i < dialogContents.length; i++) {
			if(dialogContents[i] != 0) {
				View view = infoContents.findViewById(dialogContents[i]);
				view.setVisibility(View.GONE);
			}
		}
		infoContents.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		selectedPos = 0;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app's own language choice, since a configuration change would otherwise
		// restore the system locale; "_de" and "_en" map to full locales, any other value is used
		// as a plain language code.
		if (!"".equals(Core.LANG)) {
			Locale locale = null;
			locale = new Locale(Core.LANG);
			if("_de".equals(Core.LANG))
				locale = new Locale("de", "DE");
			else if("_en".equals(Core.LANG))
				locale = new Locale("en", "US");
			
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			Locale.setDefault(locale);
		}
	    LayoutInflater inflater = LayoutInflater.from(getActivity());
	    // getView() returns the FrameLayout built in onCreateView, so the new layout goes into the
	    // same root.
	    populateViewForOrientation(inflater, (ViewGroup) getView());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only entries with a panel are remembered, so a rebuild never opens the mail chooser
		// again.
		if(dialogContents[position] != 0) {
			selectedPos = position;
		}
		setSelectedView(position);
	}
}
