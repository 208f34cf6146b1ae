/*
 * Lists the saved natal charts from the charts table and lets the user open, forecast, export,
 * edit or delete one. ProgressTask queries the table in the background on creation and on each
 * resume, swaps the result into the cursor field and binds it to the list. The cursor's current
 * row then serves clicks, the context menu and the delete dialog. A chosen chart is written into
 * Core.chart and related static Core state before the fragment transaction or activity start that
 * reads it. The row count decides whether a free install may add another chart.
 */
package de.belbenex.astroworx;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;

import java.io.File;
import java.lang.reflect.Field;

public class Frag_Horoscopes extends Fragment implements View.OnClickListener {

	/** Variablen */
	private Cursor                   cursor;
	/**
	 * Row count of the last load; it stays 0 until the first load completes.
	 */
	private int                      allCharts;

	/** UI-Komponenten */
	private TextView                 empty;
	private FloatingActionButton     menu_new;
	private ProgressBar              bar;
	private ListView                 list;

	/** Request-Code für die Speicher-Berechtigung */
	private static final int REQUEST_WRITE_STORAGE = 112;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(R.string.title_horoscopes);

		/*
		 * setze layout
		 */
		View view = inflater.inflate(R.layout.tab_horoscope_list, container, false);

		/*
		 * verbinde Komponenten mit den Views
		 */
		empty    = (TextView) view.findViewById(R.id.empty);
		menu_new = (FloatingActionButton) view.findViewById(R.id.menu_new);
		bar      = (ProgressBar) view.findViewById(R.id.progressBarList);
		list     = (ListView) view.findViewById(android.R.id.list);

		/*
		 * setze onClickListener auf 'neue Karte'-Button
		 */
		menu_new.setOnClickListener(this);

		/*
		 * starte Thread um Horoskope zu laden
		 */
		new ProgressTask().execute();

		return view;
	}

	/**
	 * Registriere onClickListener auf liste und context
	 */
	private void registerOnClickChartList() {

		/*
		 * verbindet auf jeden Eintrag einen onClickListener
		 */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View chartClicked, int position, long id) {
				// The list position equals the cursor row because the adapter is bound to this
				// same cursor.
				cursor.moveToPosition(position);

				// The chart is loaded by the row's _id and becomes both the current and the base
				// chart in natal mode before Frag_Radix replaces the content; the back stack entry
				// returns here.
				Core.chart = new ChartNatal(Core.CONTEXT, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

				Core.baseChart = Core.chart;
				Core.CHART = Core.RADIX.Natal;

				FragmentManager manager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.content_frame, new Frag_Radix());
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		/*
		 * registriert 'Listen-Element' für onContextmenu
		 */
		registerForContextMenu(list);
	}


	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// The private child fragment manager field is set to null by reflection, and a missing
			// field makes detaching throw.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * lädt die Liste beim Fortsetzen neu
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreateView on first display, so the list
		// is queried again after returning from another screen.
		new ProgressTask().execute();
	}

	/**
	 * Klick auf 'neue Karte'-Button
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.menu_new:
				// With two or more saved charts a free install gets the purchase dialog instead of
				// the editor; e.g. allCharts 1 opens the editor, while allCharts 2 shows the
				// dialog.
				if (allCharts >= 2 && Core.VERSION == Constants.TYPE.FREE) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.titleGetFull));
					builder.setMessage(getString(R.string.only5ChartsBuyApp));

					// jetzt kaufen button
					builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// öffnet google play store app
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
							startActivity(intent);
						}
					});

					// abbrechen button
					builder.setNeutralButton(R.string.button_close, null);

					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					// Intent mit dem aktuellen Theme
					Intent intent = new Intent(Core.CONTEXT, Horoscope_New.class);
					// The editor receives the current theme, and this activity is finished once
					// the editor is started.
					intent.putExtra("Theme", Core.THEME);

					startActivity(intent);
					getActivity().finish();
				}

				break;

			default:
				break;
		}

	}

	/**
	 * erstellt context -menu für Liste
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the chart list gets the chart menu; the superclass call runs for every view.
		if (v.getId() == android.R.id.list) {
			getActivity().getMenuInflater().inflate(R.menu.horoscope_list_menu, menu);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * ereignisse auf 'context-menu'
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		long chartID;
		boolean hasPermission;

		// get selected chart
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The long-pressed row is selected first because every branch, the default included, works
		// with this row and has Core.chart replaced by its natal chart.
		cursor.moveToPosition(info.position);

		chartID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		Core.chart = new ChartNatal(Core.CONTEXT, chartID);

		/**
		 * testet permissions für Android ab Version 6.
		 */
		if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			hasPermission = true;
		} else {
			hasPermission = false;
		}

		/**
		 * verarbeitet den gewählten Menüpunkt
		 */
		switch (item.getItemId()) {

		/* wählt ausgewähltes Natalhoroskop aus */
		case R.id.menu_choose:
			Core.baseChart = Core.chart;
			Core.CHART = Core.RADIX.Natal;

			ft.replace(R.id.content_frame, new Frag_Radix());
			ft.addToBackStack(null);
			ft.commit();

			return true;

		/*
		 * wählt ausgewähltes Natalhoroskop aus, initiiert Forecast
		 */

		case R.id.menu_forecast:
			Core.baseChart = Core.chart;
			Core.CHART = Core.RADIX.Forecast;

			ft.replace(R.id.content_frame, new Frag_Forecast());
			ft.addToBackStack(null);
			ft.commit();
			return true;

		case R.id.menu_solar:
			Core.baseChart = Core.chart;
			Core.CHART = Core.RADIX.Solar;

			ft.replace(R.id.content_frame, new Frag_Forecast());
			ft.addToBackStack(null);
			ft.commit();
			return true;

		case R.id.menu_pdf_export:
			if (!hasPermission) {
				// Without the permission only the request is made; the export does not run now and
				// must be chosen again after it is granted.
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_STORAGE);
			} else {
				Core.baseChart = Core.chart;
				Core.CHART = Core.RADIX.Natal;
				// Marks the PDF export as started from the list, with the chart set as a natal
				// base chart.
				Core.ISFROMLIST = true;

				new PDFProgress(getActivity()).execute();
			}

			return true;

		case R.id.menu_aaf_export:
			if (!hasPermission) {
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_STORAGE);
			} else {
				// erzeugt ein aaf und speichert es lokal in der App ab;
				// außerhalb des Debug-Modus wird es danach über Share versendet

				AAF_Export AAFExport = new AAF_Export(getContext());

				AAFExport.saveAsFile(AAFExport.convertDbHoroscopeToAafString(Core.chart), true);

				if(Core.DEBUG){
					Toast.makeText(getContext(), "aaf created", Toast.LENGTH_SHORT).show();
				}else{
					// Neues Intent um ein Resource zu teilen
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					// MIME-Typ der geteilten Datei
					sharingIntent.setType("text/plain");

					// The saved file is shared by a file URI with a plain-text MIME type through a
					// chooser.
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AAFExport.getAafFile()));
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}
			}
			return true;

		// Generiert QR Code für Export
		case R.id.menu_qr_export:
			// The chart is reloaded and set as the base chart; only the QRCodeExport constructor
			// is called, and no reference to it is kept.
			Core.chart = new ChartNatal(Core.CONTEXT, chartID);
			Core.baseChart = Core.chart;
			new QRCodeExport(getActivity());
			return true;

		// bearbeite ausgewähltes Horoskop
		case R.id.menu_edit:
			// Edit mode loads the row as plain ChartData rather than as a natal chart, and this
			// activity stays open beneath the editor.
			Core.EDIT = true;
			Core.chart = new ChartData(Core.CONTEXT, chartID);
			Core.baseChart = Core.chart;
			startActivity(new Intent(Core.CONTEXT, Horoscope_New.class));

			return true;
		// lösche ausgewählte Karte
		case R.id.menu_delete:
			menu_delete(chartID);

			return true;

		// default - und ignorierte ereignisse
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * löscht ausgewählte karte aus der datenbank
	 */
	// alertdialog zum löschen der ausgewählten karte
	public void menu_delete(final long chartID) {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.message_sure)
				.setMessage(R.string.message_horoscope_delete)
				.setCancelable(false)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {

						// The name comes from the cursor's current row, which is the row
						// long-pressed before the dialog; e.g. token 7 born 1980-8-10 at 14:05
						// gives 7-1980-8-10-14-5.chart, with numbers unpadded.
						String filename = String.format("%s-%s-%s-%s-%s-%s.chart",
								cursor.getInt(cursor.getColumnIndex("token")),
								cursor.getInt(cursor.getColumnIndex("birthYear")),
								cursor.getInt(cursor.getColumnIndex("birthMonth")),
								cursor.getInt(cursor.getColumnIndex("birthDay")),
								cursor.getInt(cursor.getColumnIndex("birthHour")),
								cursor.getInt(cursor.getColumnIndex("birthMinute")));

						File file = new File(getActivity().getFilesDir(), filename);
						// The result of delete is ignored, so a missing file still lets the
						// database row be removed.
						file.delete();

						Core.HELPER_CHARTS.deleteChart(Core.DB_CHARTS, chartID);
						// Core.chart no longer points at the deleted row.
						Core.chart    = null;
						Core.EDIT = false;

						FragmentManager manager = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = manager.beginTransaction();
						// Replacing the fragment with a new list reloads it without the deleted
						// chart.
						ft.replace(R.id.content_frame, new Frag_Horoscopes());
						ft.addToBackStack(null);
						ft.commit();
					}
				})
				.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Lädt Liste der gespeicherten Radixkarten aus der Datenbank
	 */
	private class ProgressTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Cursor produced by this task's query, handed to the fragment in onPostExecute.
		 */
		private Cursor loaded;

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(final String... params) {
			loaded = Core.DB_CHARTS.rawQuery("SELECT * FROM charts ORDER BY firstName", null);
			// The count is taken in the background and passed to onPostExecute as the chart total.
			return loaded.getCount();
		}

		@Override
		protected void onPostExecute(final Integer charts) {
			// The old cursor is closed only when a different one replaces it.
			if (cursor != null && cursor != loaded) {
				cursor.close();
			}
			cursor = loaded;
			allCharts = charts;

			// An empty table hides the list and shows the empty message; the progress bar is
			// hidden in both cases.
			if (charts == 0) {
				list.setVisibility(View.GONE);
				empty.setText(R.string.message_horoscopelist_empty);
			} else {
				empty.setVisibility(View.GONE);
				ChartList_Adapter adapter = new ChartList_Adapter(getActivity(), cursor, true);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Click and context listeners are registered on each non-empty load, after the
				// adapter is set.
				registerOnClickChartList();
			}

			bar.setVisibility(View.GONE);
		}
	}

}
