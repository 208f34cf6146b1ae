package de.belbenex.astroworx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//----------------------------------------
// Pageadapter for doublechart fragments (synastry, interpretations)
//----------------------------------------
public class ViewPagerAdapter_Double extends FragmentPagerAdapter {

	/**
	 * Defaults to PAID until the constructor overwrites it.
	 */
	Constants.TYPE VERSION = Constants.TYPE.PAID;

	/**
	 * The FREE version has four pages. tabTitles keeps all five entries, so titles follow the paid
	 * order by position.
	 */
	int PAGE_COUNT = 5;
	private String tabTitles[] = new String[] { Core.getResource(R.string.title_radix), Core.getResource(R.string.title_aspects), Core.getResource(R.string.title_positions), Core.getResource(R.string.title_emphases), Core.getResource(R.string.title_interpretations) };

	public ViewPagerAdapter_Double(FragmentManager fm, Constants.TYPE Version) {
		super(fm);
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
				// With four pages in the FREE version, the texts tab takes slot 3 in place of
				// emphases.
				fragment = (VERSION == Constants.TYPE.FREE) ? new Tab_Texts_Double() : new Tab_Emphases_Double();
				break;
			case 4:
				fragment = new Tab_Texts_Double();
				break;
		}
		// Any position outside 0 to 4 returns null. The pager only asks for positions below
		// getCount.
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
