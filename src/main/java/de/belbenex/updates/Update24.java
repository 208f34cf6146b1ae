/*
 * Preference-only migration that stores the current version code, sets show_native, and removes a
 * fixed set of obsolete keys in a single final commit.
 */
package de.belbenex.updates;

import android.content.Context;
import android.util.Log;

import de.belbenex.constants.Constants;

public class Update24 extends UpdateInit {

	public Update24(Context context) {
		super(context);
		if (Constants.DEBUG)
			Log.d("VersionUpdate", "updateV_2_4");
	}
	
	@Override
	public void execute() {
		setPreferences();
	}
	
	@Override
	protected void setPreferences(){
		// apply() saves version_code at once. The flag and removals after it wait for the commit
		// at the end.
		editor.putInt("version_code", getVersionCode(context)).apply();
		editor.putBoolean("show_native", true);
		
		editor.remove("VERSION");
		editor.remove("first_run");
		
		editor.remove("v_2_1");
		editor.remove("v_2_2");
		editor.remove("v_2_3");
		editor.remove("v_2_3_1");
		editor.remove("extended_planets");
		editor.remove("extended_aspects");
		editor.remove("country_name");
		editor.remove("DefaultAAFCountrycode");
		editor.commit();
	}

}
