/*
 * Supplies the tab pages and titles for the double-chart screen. The constructor fixes VERSION and
 * the page count, and getItem and getPageTitle both branch on VERSION at position 3. PAID shows
 * five pages ending with emphases and interpretations, while FREE drops emphases and puts the
 * interpretations page and title in slot 3.
 */
package de.belbenex.viewpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.tabs.*;

//----------------------------------------
// Pageadapter for doublechart fragments (synastry, interpretations)
//----------------------------------------
public class ViewPagerAdapter_Double extends FragmentPagerAdapter {

	/**
	 * Only a default; the constructor always overwrites it with the passed Version.
	 */
	Constants.TYPE VERSION = Constants.TYPE.PAID;

	/**
	 * The FREE version has four pages. tabTitles keeps all five entries; in the FREE version slot 3
	 * takes the interpretations title.
	 */
	int PAGE_COUNT = 5;
	/**
	 * Titles in PAID page order; getPageTitle maps FREE position 3 to index 4.
	 */
	private String tabTitles[];

	public ViewPagerAdapter_Double(FragmentManager fm, Constants.TYPE Version, Context context) {
		super(fm);
		tabTitles = new String[] { context.getString(R.string.title_radix), context.getString(R.string.title_aspects), context.getString(R.string.title_positions), context.getString(R.string.title_emphases), context.getString(R.string.title_interpretations) };
		this.VERSION = Version; 
		if (this.VERSION == Constants.TYPE.FREE) {
			PAGE_COUNT = 4;
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			
			case 0:
				fragment = new Tab_Synastry();
				break;
			case 1:
				fragment = new Tab_Aspects_Double();
				break;
			case 2:
				fragment = new Tab_Positions_Double();
				break;
			case 3:				
				// In FREE, position 3 becomes the interpretations page Tab_Texts_Double, and with
				// PAGE_COUNT 4 case 4 is not reached.
				fragment = (VERSION == Constants.TYPE.FREE) ? new Tab_Texts_Double() : new TabEmphasisDouble();
				break;
			case 4:
				fragment = new Tab_Texts_Double();
				break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (VERSION == Constants.TYPE.FREE && position == 3) ? tabTitles[4] : tabTitles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
