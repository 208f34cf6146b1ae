/*
 * Provides the pages of a single-chart pager: radix, aspects, positions and emphases, in that
 * order. The constructor fixes the page count and titles once, so the version passed in decides
 * for the adapter's whole life whether the emphases page exists. getItem builds a new fragment for
 * each position, and getCount limits which positions are requested.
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
//Pageadapter for singlechart fragments
//----------------------------------------
public class ViewPagerAdapter_Misc extends FragmentPagerAdapter {

	Constants.TYPE VERSION = Constants.TYPE.PAID;

	/**
	 * The FREE version drops the emphases page, so only positions 0 to 2 are requested.
	 */
	int PAGE_COUNT = 4;
	private String tabTitles[];

	public ViewPagerAdapter_Misc(FragmentManager fm, Constants.TYPE Version, Context context) {
		super(fm);
		// Title indices match getItem positions 0 to 3. The emphases title stays in the array even
		// in the FREE version, where it is never shown.
		tabTitles = new String[] { context.getString(R.string.title_radix), context.getString(R.string.title_aspects), context.getString(R.string.title_positions), context.getString(R.string.title_emphases) };
		this.VERSION = Version;
		if (this.VERSION == Constants.TYPE.FREE) {
			PAGE_COUNT = 3;
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = new Tab_Radix();
				break;
			case 1:
				fragment = new Tab_Aspects_Single();
				break;
			case 2:
				fragment = new Tab_Positions_Single();
				break;
			case 3:
				fragment = new TabEmphasisSingle();
				break;
		}
		// Positions above 3 return null, and getCount never exceeds 4.
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// No remapping is needed here because FREE only cuts the last page, so every requested
		// position from 0 to getCount minus 1 has its own title.
		return tabTitles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
