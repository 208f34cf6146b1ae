/*
 * Holds one row of a grid list: a headline, then either one grid of planet items or two grids of
 * base and synastry chart items side by side. The caller picks a bind method. Each bind sets a new
 * layout manager and a new AdapterPlanetItemList built from the group's planets, passing the font
 * size, grid width and house flag fixed at construction.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.utils.RTLGridLayoutManager;

class HolderPlanetItemList extends RecyclerView.ViewHolder {

	private final boolean isHouseValue;
	private TextView headline;
	private RecyclerView recyclerView;
	private RecyclerView baseRecyclerView;
	private RecyclerView synRecyclerView;
	private int gridWidth;
	private int fontSize;
	private final Context context;
	private int columns;

	/**
	 * All four views are looked up once here. findViewById gives null for an id missing from the
	 * layout, so the layout must hold the ids used by the bind method that will be called.
	 */
	public HolderPlanetItemList(View itemView, int gridWidth, int fontSize, Context context, int columns, boolean isHouseValue) {
		super(itemView);
		headline = (TextView) itemView.findViewById(R.id.headline);
		recyclerView = (RecyclerView) itemView.findViewById(R.id.planetItems);
		baseRecyclerView = (RecyclerView) itemView.findViewById(R.id.basePlanetItems);
		synRecyclerView = (RecyclerView) itemView.findViewById(R.id.synPlanetItems);
		this.gridWidth = gridWidth;
		this.fontSize = fontSize;
		this.context = context;
		this.columns = columns;
		this.isHouseValue = isHouseValue;
	}

	public void bindValues(EmphasisChildGroup emphasisChildGroup) {
		headline.setText(emphasisChildGroup.getTitle());
		recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
		AdapterPlanetItemList adapterPlanetItemList;
		recyclerView.setAdapter(adapterPlanetItemList = new AdapterPlanetItemList(context, emphasisChildGroup.getPlanets(), fontSize, gridWidth, isHouseValue));
	}

	public void bindValues(EmphasisChildGroup baseChart, EmphasisChildGroup synChart) {
		headline.setText(baseChart.getTitle());

		// Integer division halves the column count for each chart, so 6 columns give 3 and 3, and
		// 5 give 2 and 2. The base grid uses RTLGridLayoutManager and the synastry grid a plain
		// GridLayoutManager.
		baseRecyclerView.setLayoutManager(new RTLGridLayoutManager(this.context, columns/2));
		baseRecyclerView.setAdapter(new AdapterPlanetItemList(this.context, baseChart.getPlanets(), this.fontSize, this.gridWidth, isHouseValue));

		synRecyclerView.setLayoutManager(new GridLayoutManager(context, columns/2));
		AdapterPlanetItemList adapterPlanetItemList;
		synRecyclerView.setAdapter(adapterPlanetItemList = new AdapterPlanetItemList(this.context, synChart.getPlanets(), this.fontSize, this.gridWidth, isHouseValue));

	}
}
