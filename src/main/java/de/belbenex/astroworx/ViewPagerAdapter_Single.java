package de.belbenex.astroworx;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//----------------------------------------
//Pageadapter for singlechart fragments
//----------------------------------------
public class ViewPagerAdapter_Single extends FragmentPagerAdapter {

	Constants.TYPE VERSION = Constants.TYPE.PAID;
	
	int PAGE_COUNT = 5;
	private String tabTitles[] = new String[] { Core.getResource(R.string.title_radix), Core.getResource(R.string.title_aspects), Core.getResource(R.string.title_positions), Core.getResource(R.string.title_emphases), Core.getResource(R.string.title_interpretations) };

	public ViewPagerAdapter_Single(FragmentManager fm, Constants.TYPE Version) {
		super(fm);
		this.VERSION = Version;
		if (this.VERSION == Constants.TYPE.FREE) {
			PAGE_COUNT = 4;
		} else if (((Core.CHART == Core.RADIX.Natal || Core.CHART == Core.RADIX.Solar) && Core.chart.getChartData().getGender() > 1)) {
			PAGE_COUNT = 4;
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
				// In the FREE version the texts tab takes slot 3 in place of emphases, because the
				// page count is four.
				fragment = (VERSION == Constants.TYPE.PAID) ? new Tab_Emphases_Single() : new Tab_Texts_Single();
				break;
			case 4:
				fragment = new Tab_Texts_Single();
				break;
		}
		// Positions above 4 return null. The pager only requests positions below getCount.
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
