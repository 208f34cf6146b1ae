/*
 * Lets the user pick two stored charts from a searchable dialog, builds the chart objects into
 * Core's shared static fields, and then wires up the pager, house-system and planet/aspect
 * toggles, info slider and tab buttons of a two-chart screen. setChooserView prepares the picker
 * area and hides the calc button, which becomes visible once both picks are made. setChartView
 * must then run with the `view` field already set, because setCharts turns baseChartID and
 * synChartID into Core.chart, Core.baseChart and Core.synChart. Every later step reads those Core
 * fields. The cursor behind the picker list is owned here: it is swapped on each search and closed
 * in onDestroy.
 */
package de.belbenex.astroworx;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.utils.AW_ViewPager;
import de.belbenex.utils.ResizeAnimation;

import java.lang.reflect.Field;

public class Frag_ChartDouble extends Fragment implements View.OnClickListener {
	protected View view;
	protected TextView radix;
	protected TextView aspects;
	protected TextView positions;
	protected TextView emphases;
	protected TextView houseSystem;

	private Cursor cursor;
	protected TextView texts;
	private ChartList_Adapter chartAdapter;

	// Two Chart Selection View
	private LinearLayout layoutFirst;
	private LinearLayout layoutSecond;
	private Button calc;
	/**
	 * Set by the picker for chart 1 and chart 2 respectively; the calc button is shown only once
	 * both are true.
	 */
	private boolean baseIsSet = false;
	private boolean synIsSet = false;

	/**
	 * Chosen in the picker; for Synastry, setCharts overwrites both with the IDs read back from
	 * the loaded charts.
	 */
	protected long baseChartID;
	protected long synChartID;

	protected ViewPager pager;
	protected FragmentPagerAdapter adapter;
	protected PlanetsAndAspects listener;
	protected Houses houseListener;

	/**
	 * Whether the slide-up info panel counts as expanded; each slider click flips it after
	 * starting the animation.
	 */
	protected boolean isOpen = true;
	/**
	 * Side length in pixels of the square sun icon in the picker summary, e.g. a 1080 px wide
	 * screen gives (int)(1080 / 3.5) = 308.
	 */
	private int width;
	/**
	 * Pager item selected when setChartButtons attaches the adapter.
	 */
	private int page;
	/**
	 * Created only in the FREE build, so showBuyDialog and dismissBuyDialog require that build.
	 */
	private Dialog buyDialog;

	/**
	 * Request code that onRequestPermissionsResult matches to resume the PDF export.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The options menu stays off until setChartView has built the chart screen.
		setHasOptionsMenu(false);

		if (Constants.VERSION == Constants.TYPE.FREE) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.titleGetFull));
			builder.setMessage(getString(R.string.functionDisabledBuyApp));
			builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens this app's store listing through the market URI.
					final Intent intent = new Intent( Intent.ACTION_VIEW );
					intent.setData( Uri.parse( "market://details?id=de.belbenex.astroworx" ) );
					startActivity( intent );
				}
			});
			builder.setNeutralButton(R.string.button_close, null);
			this.buyDialog = builder.create();
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.width = (int) (metrics.widthPixels / 3.5);

		// Runs the unfiltered query now so the adapter exists before any picker dialog binds to
		// it.
		setAllCharts(null);
	}
	/**
	 * With search null, every chart is listed; otherwise first or last names containing the text
	 * match, e.g. "an" becomes "%an%", which matches "Anna" and "Johann". The text goes in as
	 * bound arguments, not spliced into the SQL.
	 */
	private void setAllCharts(final String search) {
		String sql = "SELECT * FROM charts";
		String[] args = null;
		if (search != null) {
			sql += " WHERE `firstName` LIKE ? OR `lastName` LIKE ?";
			args = new String[]{"%" + search + "%", "%" + search + "%"};
		}
		sql += " ORDER BY `firstName`";

		try {
			this.cursor = Core.DB_CHARTS.rawQuery(sql, args);
			// The first call creates the adapter; later calls swap in the new cursor, and
			// CursorAdapter.changeCursor closes the old one.
			if (this.chartAdapter == null) {
				this.chartAdapter = new ChartList_Adapter(getActivity(), this.cursor, true);
			} else
				chartAdapter.changeCursor(this.cursor);
		} catch (NullPointerException e) {
			// A NullPointerException, such as from an unset Core.DB_CHARTS, is handled by
			// restarting the Start activity and finishing this one.
			startActivity(new Intent(getActivity(), Start.class));
			getActivity().finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Checked for every item, though only the PDF export uses it.
		boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

		switch (item.getItemId()) {
			case R.id.menu_new:
				// Clears the current chart and opens a fresh selection screen matching Core.CHART,
				// falling back to Frag_Horoscopes for other types.
				Core.chart = null;
				FragmentManager manager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				switch (Core.CHART) {
					case Composit:
						ft.replace(R.id.content_frame, new Frag_Composit());
						break;
					case Combine:
						ft.replace(R.id.content_frame, new Frag_Combine());
						break;
					case Synastry:
						ft.replace(R.id.content_frame, new Frag_Synastry());
						break;
					default:
						ft.replace(R.id.content_frame, new Frag_Horoscopes());
						break;
				}
				ft.addToBackStack(null);
				ft.commit();
				break;

			case R.id.menu_pdf_export:
				// Export needs both charts. Without write permission it only requests it; the
				// export then starts from onRequestPermissionsResult.
				if (Core.baseChart != null && Core.synChart != null) {
					if (!hasPermission) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
						break;
					}

					PDFProgress task = new PDFProgress(getActivity());
					task.execute();
				}
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WRITE_STORAGE: {
				// An empty result array, as from a cancelled request, counts as a denial and shows
				// the error dialog.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					PDFProgress task = new PDFProgress(getActivity());
					task.execute();
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(getString(R.string.error));
					builder.setMessage(getString(R.string.writePermissionNotGranted));
					builder.setNeutralButton(R.string.button_close, null);
					final AlertDialog aDialog = builder.create();
					aDialog.show();
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Tapping either chooser text opens the picker for chart 1 or 2. Both summaries and the calc
	 * button start hidden and are revealed by the picker. The calc click goes to the caller's
	 * listener.
	 */
	protected void setChooserView(View.OnClickListener listener, View view) {
		TextView chooseFirst = (TextView) view.findViewById(R.id.txtChooseFirst);
		chooseFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChartPickerDialog(1);
			}
		});

		TextView chooseSecond = (TextView) view.findViewById(R.id.txtChooseSecond);
		chooseSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChartPickerDialog(2);
			}
		});

		layoutFirst = (LinearLayout) view.findViewById(R.id.chooseFirst);
		layoutFirst.setVisibility(View.GONE);

		layoutSecond = (LinearLayout) view.findViewById(R.id.chooseSecond);
		layoutSecond.setVisibility(View.GONE);

		calc = (Button) view.findViewById(R.id.button_save);
		calc.setVisibility(View.GONE);
		calc.setOnClickListener(listener);
	}

	/**
	 * setCharts must run first, because setChartInformations, both listener setups and
	 * setChartButtons read Core.baseChart and Core.synChart. The root `view` must be a
	 * LinearLayout with setVisible as a descendant.
	 */
	protected void setChartView(final int setVisible, final FragmentPagerAdapter adapter) {
		setCharts();

		setView((LinearLayout)view, setVisible);
		pager = (AW_ViewPager) view.findViewById(R.id.viewPagerDouble);
		// Stored before the listeners are built, since Houses and PlanetsAndAspects receive
		// this.pager and this.adapter.
		this.adapter = adapter;

		setChartInformations();
		Core parent = (Core) getActivity();
		setHouseListener(parent);
		setPlanetsAndAspectsListener(parent, view.findViewById(R.id.synastryInformations));
		setInformationSlider(
				(ImageView) view.findViewById(R.id.infoBarSliderDouble),
				(LinearLayout)view.findViewById(R.id.slideUpDouble)
		);
		setChartButtons(view.findViewById(R.id.tabBarDouble));

		view.invalidate();
		// Enables the New and PDF menu entries only now that both charts exist.
		setHasOptionsMenu(true);
	}
	protected void setChartInformations() {

		TextView textview = (TextView) view.findViewById(R.id.baseName);
		textview.setText( Core.baseChart.getChartData().getName() );

		textview = (TextView) view.findViewById(R.id.nowName);
		textview.setText( Core.synChart.getChartData().getName() );


		textview = (TextView) view.findViewById(R.id.birthLocation);
		textview.setText( Core.baseChart.getLocation().getCity() );

		textview = (TextView) view.findViewById(R.id.resLocation);
		textview.setText( Core.synChart.getLocation().getCity() );


		textview = (TextView) view.findViewById(R.id.birthDate);
		textview.setText( Core.baseChart.getChartData().getBirthDate() );

		textview = (TextView) view.findViewById(R.id.nowDate);
		textview.setText( Core.synChart.getChartData().getBirthDate() );

		// An unknown birth time is shown as an empty string rather than whatever time the chart
		// stores.
		String time = "";
		if ( !Core.synChart.getChartData().isBirthTimeUnknown() ) {
			time = Core.synChart.getChartData().getBirthTime();
		}

		textview = (TextView) view.findViewById(R.id.nowTime);
		textview.setText( time );

		if ( Core.baseChart.getChartData().isBirthTimeUnknown() ) {
			time = "";
		} else {
			time = Core.baseChart.getChartData().getBirthTime();
		}

		textview = (TextView) view.findViewById(R.id.birthTime);
		textview.setText( time );
	}

	protected void setPlanetsAndAspectsListener(Core parent, View parentView) {
		TextView xPlanets = (TextView) parentView.findViewById(R.id.xPlanets);
		TextView xAspects = (TextView) parentView.findViewById(R.id.xAspects);
		// In the FREE build the toggles are hidden and no PlanetsAndAspects listener is created,
		// so `listener` stays null.
		if (Constants.VERSION == Constants.TYPE.FREE) {
			xPlanets.setVisibility(View.GONE);
			xAspects.setVisibility(View.GONE);
		} else {
			// Starts from the base chart's planet and aspect visibility plus the global Core.XP
			// and Core.XA values, and is registered with the activity.
			listener = new PlanetsAndAspects(
					getActivity(), this.pager, this.adapter, xPlanets, xAspects,
					(LinearLayout) view.findViewById(R.id.allDialogs_double),
					view.findViewById(R.id.mainLayout_double),
					Core.XP, Core.XA,
					Core.baseChart.getShowPlanets(),
					Core.baseChart.getShowAspects()
			);
			listener.setSynChartID( this.synChartID );
			parent.setPlanetsAspectsListener(listener);

			xPlanets.setOnClickListener(listener);
			xAspects.setOnClickListener(listener);
			// Sets the toggle indicators to match the base chart's current selection.
			Core.setXPlanetsView(Core.isXPlanets(Core.baseChart.getShowPlanets()), xPlanets);
			Core.setXAspectsView(Core.isXAspects(Core.baseChart.getShowAspects()), xAspects);
		}
	}
	protected void setHouseListener(Core parent) {
		TextView houseSystem1 = (TextView) view.findViewById(R.id.house1System);
		TextView houseSystem2 = (TextView) view.findViewById(R.id.house2System);
		// House systems are stored as ordinals into AW.HOUSES. The first comes from Core.chart,
		// which for Combine and Composit is still the natal base chart rather than Core.baseChart.
		// An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
		houseListener = new Houses(
				getActivity(), this.pager, this.adapter, houseSystem1, houseSystem2,
				AW.HOUSES.values()[Core.chart.getHouseSystem()], AW.HOUSES.values()[Core.synChart.getHouseSystem()],
				(LinearLayout) view.findViewById(R.id.allDialogs_double),
				view.findViewById(R.id.mainLayout_double)
		);
		houseListener.setSynChartID(this.synChartID);
		parent.setHouseListener(houseListener);

		houseSystem1.setOnClickListener(houseListener);
		houseSystem2.setOnClickListener(houseListener);
	}
	protected void setChartButtons(View parent) {
		// The adapter is attached only here, after the listeners that share it were built.
		this.pager.setAdapter(this.adapter);
		this.pager.setCurrentItem(this.page);

		// Radix
		parent.findViewById(R.id.button_radix).setOnClickListener(this);
		// Aspects
		parent.findViewById(R.id.button_aspects).setOnClickListener(this);
		// Position Table
		parent.findViewById(R.id.button_positions).setOnClickListener(this);

		// Planetary Emphases
		parent.findViewById(R.id.button_emphases).setOnClickListener(this);

		// Interpretations
		this.texts = (TextView) parent.findViewById(R.id.button_interpretations);
		this.texts.setOnClickListener(this);

		// Hide certain Buttons
		if( Constants.VERSION == Constants.TYPE.FREE ) {
			parent.findViewById(R.id.button_emphases).setVisibility(View.GONE);
		}
		// The interpretations tab stays visible only when the language is German, the base chart's
		// gender value is 0 or 1, and the screen is Synastry or another type that is neither
		// Combine nor Composit.
		if (
			!Core.LANG.equalsIgnoreCase("DE") ||
			Core.baseChart.getChartData().getGender() > 1 ||
			Core.CHART == Core.RADIX.Combine || Core.CHART == Core.RADIX.Composit
		) {
			this.texts.setVisibility(View.GONE);
		}
	}

	protected void setInformationSlider(ImageView imageView, LinearLayout layoutToSlide) {
		final ImageView infoBarSlider = imageView;
		final LinearLayout slideUpLayout = layoutToSlide;
		// A one-element array lets the anonymous listeners below write and read the measured
		// height.
		final int[] slideHeight = new int[1];


		// Records the panel's height after its first layout pass, then unregisters itself so later
		// layouts don't overwrite it.
		slideUpLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Ensure you call it only once :
						slideUpLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						slideHeight[0] = slideUpLayout.getHeight();
					}
				});

		final int finalIconUp = Core.getResource("icon_arrow_up", "drawable");
		final int finalIconDown = Core.getResource("icon_arrow_down", "drawable");
		// When quick info is set to hidden, the panel is collapsed at once with a zero-length
		// animation and the down arrow is shown.
		if( Core.HIDE_QUICKINFO ) {
			this.isOpen = false;
			ResizeAnimation resizeAnimation = new ResizeAnimation(
				slideUpLayout,
				slideHeight[0],
				0
			);
			resizeAnimation.setDuration(0);
			slideUpLayout.startAnimation(resizeAnimation);
			infoBarSlider.setImageResource(finalIconDown);

		} else {
			this.isOpen = true;
			infoBarSlider.setImageResource(finalIconUp);
		}
		infoBarSlider.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The start and end heights swap with isOpen. Closing shows the down arrow and
					// opening shows the up arrow, with isOpen toggled afterwards.
					ResizeAnimation resizeAnimation = new ResizeAnimation(
							slideUpLayout,
							isOpen ? 0 : slideHeight[0],
							isOpen ? slideHeight[0] : 0
					);
					resizeAnimation.setDuration(250);
					slideUpLayout.startAnimation(resizeAnimation);
					if( isOpen ) {
						infoBarSlider.setImageResource(finalIconDown);
					} else {
						infoBarSlider.setImageResource(finalIconUp);
					}
					isOpen = !isOpen;
				}
			}
		);
	}

	/**
	 * Ensures that the layout gets displayed
	 *
	 * @param layout LinearLayout holding different view
	 * @param id Integer ID of the View to display
	 */
	protected void setView( LinearLayout layout, int id ) {

		// Hides every direct child first, so only the requested view remains; an id that isn't
		// inside the layout makes findViewById return null and throws.
		for( int i = 0; i < layout.getChildCount(); i++ ) {
			layout.getChildAt(i).setVisibility(View.GONE);
		}
		layout.findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * chartNo 1 fills the base chart slot; any other value fills the second slot.
	 */
	private void showChartPickerDialog(final int chartNo) {
		final Dialog picker = new Dialog(getActivity(), R.attr.txtDialog);
		picker.setContentView(R.layout.util_country_picker);
		picker.setTitle(getString(R.string.chooseChart) + " " + chartNo );

		TextView search = (TextView) picker.findViewById(R.id.country_picker_search);
		// Each edit re-runs the query, swapping the cursor behind the shared adapter.
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setAllCharts(s.toString());
			}
		});

		ListView listView = (ListView) picker.findViewById(R.id.country_picker_listview);
		listView.setAdapter(this.chartAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				LinearLayout target;

				// Uses this.cursor, which after the latest search is the same cursor the adapter
				// shows, so pos matches the filtered list.
				Frag_ChartDouble.this.cursor.moveToPosition(pos);
				// Reloads the full chart from its _id so the summary can show signs and the house
				// system.
				ChartData currentChart = new ChartData(
						Core.CONTEXT,
						Frag_ChartDouble.this.cursor.getLong(Frag_ChartDouble.this.cursor.getColumnIndexOrThrow("_id"))
				);

				if (chartNo == 1) {
					target = Frag_ChartDouble.this.layoutFirst;
					// Picking again for the same slot simply overwrites the stored ID.
					Frag_ChartDouble.this.baseChartID = currentChart.getChartID();
					Frag_ChartDouble.this.baseIsSet = true;
				}
				else {
					target = Frag_ChartDouble.this.layoutSecond;
					Frag_ChartDouble.this.synChartID = currentChart.getChartID();
					Frag_ChartDouble.this.synIsSet = true;
				}
				target.setVisibility(View.VISIBLE);

				// Set Icon and Name
				int sunStr = Core.getResource(currentChart.getSunSign().toString().toLowerCase(), "drawable");
				ImageView sunIcon = (ImageView) target.findViewById(R.id.sunIcon);
				sunIcon.setImageResource(sunStr);
				sunIcon.getLayoutParams().width = Frag_ChartDouble.this.width;
				sunIcon.getLayoutParams().height = Frag_ChartDouble.this.width;

				TextView textView = (TextView) target.findViewById(R.id.name);
				textView.setText(currentChart.getName());

				String time;
				if( currentChart.isBirthTimeUnknown() ) {
					time = "";
				} else {
					// The time is appended with a leading comma only when known, giving e.g.
					// "(Country) Region, City" on the first line and "date, time" on the second.
					time = ", " + currentChart.getBirthTime();
				}

				textView = (TextView)target.findViewById(R.id.location);
				textView.setText("("+ currentChart.getLocation().getCountry() +") "+
						currentChart.getLocation().getRegion() +", "+
						currentChart.getLocation().getCity()+"\n"+
						currentChart.getBirthDate()+time);


				// Set X Planets and X Aspect View
				Core.setXPlanetsView( Core.isXPlanets(currentChart.getShowPlanets()), (TextView) target.findViewById(R.id.xPlanets));
				Core.setXAspectsView( Core.isXAspects(currentChart.getShowAspects()), (TextView) target.findViewById(R.id.xAspects));

				textView = (TextView)target.findViewById(R.id.houseSystem);
				textView.setText(currentChart.getHouseSystemStr());

				textView = (TextView)target.findViewById(R.id.acText);
				// An ascendant needs a birth time, so both its glyph and icon are hidden when the
				// time is unknown.
				if (currentChart.isBirthTimeUnknown()) {
					textView.setVisibility(View.GONE);
					target.findViewById(R.id.acIcon).setVisibility(View.GONE);
				} else {
					textView.setTypeface(Core.AF);
					// The sign is drawn as a single glyph character in the Core.AF typeface,
					// coloured per sign.
					textView.setText(String.format("%c", (char) currentChart.getAcSign().getSignChar()));
					textView.setTextColor(currentChart.getAcSign().getSignColor());
				}

				// The calc button appears only after both slots have been picked, in either order.
				if (Frag_ChartDouble.this.baseIsSet && Frag_ChartDouble.this.synIsSet) {
					Frag_ChartDouble.this.calc.setVisibility(View.VISIBLE);
				}
				picker.dismiss();
			}
		});
		picker.show();
	}

	protected void setCharts() {
		// The natal base chart is stored as both Core.chart and Core.baseChart.
		Core.chart = new ChartNatal(Core.CONTEXT, this.baseChartID);
		Core.baseChart = Core.chart;

		switch (Core.CHART) {
			case Synastry:
				// Synastry derives the second chart from the base chart instead of loading it
				// separately, then re-reads both IDs from the loaded objects.
				Core.chart.setChartSynastry(this.synChartID);

				// Sets the synastry chart as Core.synChart
				Core.synChart = Core.baseChart.getChartSynastry();

				// Reset the base and synastry ID to the one used in database
				this.baseChartID = Core.chart.getChartID();
				this.synChartID = Core.chart.getChartSynastry().getChartID();
				break;

			case Combine:
				Core.chart.setChartCombine(this.synChartID);
				// Combine and Composit replace Core.baseChart with the derived chart, keep
				// Core.chart as the natal chart, and load the partner chart fresh.
				Core.baseChart = Core.baseChart.getChartCombine();
				Core.synChart = new ChartNatal(Core.CONTEXT, this.synChartID);
				break;

			case Composit:
				Core.chart.setChartComposit(this.synChartID);
				Core.baseChart = Core.baseChart.getChartComposit();
				Core.synChart = new ChartNatal(Core.CONTEXT, this.synChartID);
				break;

			default:
				// For other chart types, Core.synChart is left as it was.
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support Fragment's private mChildFragmentManager by reflection after
			// detaching. A missing field or denied access is rethrown unchecked and crashes the
			// app.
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Closes whichever cursor the last query produced; earlier ones were closed by
		// changeCursor.
		if (this.cursor != null && !this.cursor.isClosed()) {
			this.cursor.close();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {

		// Tabs map to pager items: radix 0, aspects 1, positions 2, emphases 3. Interpretations is
		// 4 in the PAID build and 3 otherwise, where the emphases tab is hidden.
		switch (v.getId()) {
			case R.id.button_radix:
				this.pager.setCurrentItem(0);
				break;
			case R.id.button_aspects:
				this.pager.setCurrentItem(1);
				break;
			case R.id.button_positions:
				this.pager.setCurrentItem(2);
				break;
			case R.id.button_emphases:
				this.pager.setCurrentItem(3);
				break;
			case R.id.button_interpretations:
				if( Core.VERSION == Constants.TYPE.PAID) {
					this.pager.setCurrentItem(4);
				} else {
					this.pager.setCurrentItem(3);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Requires the FREE build; in any other build buyDialog is null.
	 */
	protected void showBuyDialog() {
		this.buyDialog.show();
	}
	protected void dismissBuyDialog() {
		this.buyDialog.dismiss();
	}
}
