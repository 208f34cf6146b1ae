package de.belbenex.astroworx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//----------------------------------------
//Pageadapter for singlechart fragments
//----------------------------------------
public class ViewPagerAdapter_Misc extends FragmentPagerAdapter {

	Constants.TYPE VERSION = Constants.TYPE.PAID;

	/**
	 * The FREE version drops the emphases page, so only positions 0 to 2 are requested.
	 */
	int PAGE_COUNT = 4;
	private String tabTitles[] = new String[] { Core.getResource(R.string.title_radix), Core.getResource(R.string.title_aspects), Core.getResource(R.string.title_positions), Core.getResource(R.string.title_emphases) };

	public ViewPagerAdapter_Misc(FragmentManager fm, Constants.TYPE Version) {
		super(fm);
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
				fragment = new Tab_Emphases_Single();
				break;
		}
		// Positions above 3 return null, and getCount never exceeds 4.
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
