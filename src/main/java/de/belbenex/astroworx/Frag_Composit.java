/*
 * Shows the composite chart in the double-chart layout: when the base chart already reports a
 * composite, the charts are built at once, otherwise a chooser is shown whose click builds them.
 * Both paths end in setChartView, which computes the chart data, fills the inherited pager,
 * adapter, listeners and slider from the inflated view, and then turns the options menu back on.
 */
package de.belbenex.astroworx;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Frag_Composit extends Frag_ChartDouble {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().setTitle(R.string.title_composit);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_item_synastry, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_double_chart, container, false);

		boolean calculatedCompositAvailable = false;
		try {
			// A null Core.baseChart throws here; the catch leaves the flag false, so the chooser
			// is shown instead.
			calculatedCompositAvailable = Core.baseChart.isSetComposit();
		} catch (NullPointerException e) {}

		if (calculatedCompositAvailable) {
			setView();
		} else {
			super.setChooserView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChartView(R.id.double_chart, new ViewPagerAdapter_Misc(getChildFragmentManager(), Core.VERSION));
				}
			}, view);
		}

		return view;
	}

	private void setView() {
		// The menu stays off until setChartView finishes and enables it again.
		setHasOptionsMenu(false);

		setChartView(R.id.double_chart, new ViewPagerAdapter_Misc(getChildFragmentManager(), Core.VERSION));
	}

	@Override
	protected void setChartView(int setVisible, FragmentPagerAdapter adapter) {
		// Chart data is computed synchronously here, on the calling thread, before the layout,
		// pager and adapter are set up.
		super.setCharts();

		super.setView((LinearLayout) view, setVisible);

		pager = (ViewPager) view.findViewById(R.id.viewPagerDouble);

		this.adapter = adapter;

		setChartInformations();

		Core parent = (Core) getActivity();
		setHouseListener(parent);
		setPlanetsAndAspectsListener(parent, view.findViewById(R.id.synastryInformations));

		setInformationSlider((ImageView) view.findViewById(R.id.infoBarSliderDouble), (LinearLayout) view.findViewById(R.id.slideUpDouble));

		super.setChartButtons(view.findViewById(R.id.tabBarDouble));

		texts.setVisibility(View.GONE);
		view.invalidate();
		setHasOptionsMenu(true);
	}
}
