/*
 * A RecyclerView adapter for a grid of planets, each bound into a HolderPlanet together with a
 * colour. Grid width and font size go to each holder when it is created. The planet's own colour
 * is replaced by the inactive background colour when its house value or its planet value is 0;
 * isHouseValue chooses which of the two is checked.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import java.util.ArrayList;

public class AdapterPlanetItemList extends RecyclerView.Adapter {

	private final Context context;
    private final ArrayList<AW.PLANETS> objects;
    /**
     * Passed unchanged, with fontSize, into each HolderPlanet's constructor.
     */
    private final int gridWidth;
    private final int fontSize;
    /**
     * Chooses whether getPlanetHouseValue or getPlanetValue decides if a planet is shown as
     * inactive.
     */
    private final boolean isHouseValue;

    public AdapterPlanetItemList(Context context, ArrayList<AW.PLANETS> objects, int fontSize, int width, boolean isHouseValue) {

        this.context = context;
        this.objects = objects;
        this.gridWidth = width;
        this.fontSize = fontSize;
        this.isHouseValue = isHouseValue;
    }

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		return new HolderPlanet(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_ascpect_grid, parent, false), this.gridWidth, this.fontSize);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int color = objects.get(position).getPlanetColor();
        // Only the chosen value counts. With isHouseValue true, a planet whose house value is 0
        // gets the inactive colour even if its planet value is non-zero, and the reverse holds
        // when it is false.
        if((isHouseValue && objects.get(position).getPlanetHouseValue() == 0) || (!isHouseValue && objects.get(position).getPlanetValue() == 0)) color = ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR);

		((HolderPlanet) holder).bindValues(this.objects.get(position), color);
	}

	@Override
	public int getItemCount() {
		return this.objects.size();
	}
}
