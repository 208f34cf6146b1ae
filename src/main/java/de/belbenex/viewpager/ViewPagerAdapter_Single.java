/*
 * Provides the pages of a single-chart pager: radix, aspects, positions, then emphases and
 * interpretation texts where they apply. The constructor sets the page count from the version and
 * from the static chart state in Core, so that state has to be in place before the adapter is
 * built. Slot 3 is shared: FREE shows texts there, and any other version shows emphases there.
 * getPageTitle keeps the tab title in line with whichever fragment getItem puts in that slot.
 */
package de.belbenex.viewpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.tabs.TabEmphasisSingle;
import de.belbenex.tabs.Tab_Aspects_Single;
import de.belbenex.tabs.Tab_Positions_Single;
import de.belbenex.tabs.Tab_Radix;
import de.belbenex.tabs.Tab_Texts_Single;

//----------------------------------------
//Pageadapter for singlechart fragments
//----------------------------------------
public class ViewPagerAdapter_Single extends FragmentPagerAdapter {

	Constants.TYPE VERSION = Constants.TYPE.PAID;
	
	int PAGE_COUNT = 5;
	private String tabTitles[];

	public ViewPagerAdapter_Single(FragmentManager fm, Constants.TYPE Version, Context context) {
		super(fm);
		tabTitles = new String[] { context.getString(R.string.title_radix), context.getString(R.string.title_aspects), context.getString(R.string.title_positions), context.getString(R.string.title_emphases), context.getString(R.string.title_interpretations) };
		this.VERSION = Version;
		if (this.VERSION == Constants.TYPE.FREE) {
			PAGE_COUNT = 4;
		} else if (((Core.CHART == Core.RADIX.Natal || Core.CHART == Core.RADIX.Solar) && Core.chart.getChartData().getCharttype().ordinal() > 1)) {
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
				fragment = (VERSION != Constants.TYPE.FREE) ? new TabEmphasisSingle() : new Tab_Texts_Single();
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
		// In the FREE version slot 3 holds the texts fragment, so it takes the interpretations
		// title from index 4 rather than the emphases title.
		if (VERSION == Constants.TYPE.FREE && position == 3) {
			return tabTitles[4];
		}
		return tabTitles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
