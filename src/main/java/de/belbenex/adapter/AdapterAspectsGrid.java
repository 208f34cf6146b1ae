/*
 * Lays out an aspect table in a RecyclerView where every cell is an Aspect, and the cell's view
 * type is the id of that aspect's getAspectType. Four holder kinds are created: planet header,
 * aspect, grid and blank cells. All four inflate the same layout and are sized by gridWidth and
 * the font sizes given to the constructor. gridType is passed to the aspect and grid holders on
 * each bind, so values changed through the setters show only on the next bind.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing grids of aspects
 */
public class AdapterAspectsGrid extends RecyclerView.Adapter{

    /**
     * Values for gridType, forwarded unchanged to HolderAspect and HolderGrid.
     */
    public static int GRID_TYPE_ASPECTS = 0;
    public static int GRID_TYPE_DISTANCE = 1;
    public static int GRID_TYPE_MIDSUMS = 2;


    public static int GRID = 0;


    private int gridType = GRID_TYPE_ASPECTS;

    private Context context;
    private ArrayList<Aspect> objects;
    private int gridWidth;

    private int signFontSize;
    private int planetFontSize;
    private int applFontSize;
    private int charFontSize;
    private int orbFontSize;



    public AdapterAspectsGrid(Context context, List<Aspect> objects, int gridType,
                              int gridWidth, int applFontSize, int charFontSize,
                              int orbFontSize, int signFontSize, int planetFontSize)
    {
        this.context = context;
        // Copies the list so later edits to the caller's list cannot shift cells. A null list
        // gives an empty grid.
        this.objects = (objects != null)? new ArrayList<>(objects) : new ArrayList<Aspect>();
        this.gridType = gridType;
        this.gridWidth = gridWidth;
        this.applFontSize = applFontSize;
        this.charFontSize = charFontSize;
        this.orbFontSize = orbFontSize;
        this.signFontSize = signFontSize;
        this.planetFontSize = planetFontSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder model;

        // Every branch inflates the same layout; only the holder class and its size arguments
        // differ. Any id other than Planet, Aspect or Grid becomes a blank cell.
        if(viewType == AW.GRID_TYPE.Planet.getId()){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_ascpect_grid, parent, false);
            model = new HolderPlanet(v, gridWidth, planetFontSize);
        }else if(viewType == AW.GRID_TYPE.Aspect.getId()){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_ascpect_grid, parent, false);
            model = new HolderAspect(v, gridWidth, charFontSize, applFontSize,
                    signFontSize, orbFontSize, context);
        }else if(viewType == AW.GRID_TYPE.Grid.getId()){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_ascpect_grid, parent, false);
            model = new HolderGrid(context, v, gridWidth, signFontSize, orbFontSize);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_ascpect_grid, parent, false);
            model = new HolderBlank(v, gridWidth);
        }


        return model;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        // Planet cells show the aspect's first planet. Blank cells match no branch and are left
        // unbound.
        if(type == AW.GRID_TYPE.Planet.getId()){
            Aspect aspect = objects.get(position);
            ((HolderPlanet)holder).bindValues(aspect.getPlanet1());
        }else if(type == AW.GRID_TYPE.Aspect.getId()){
            Aspect aspect = objects.get(position);
            ((HolderAspect)holder).bindValues(aspect,gridType);
        }else if(type == AW.GRID_TYPE.Grid.getId()){
            Aspect aspect = objects.get(position);
            ((HolderGrid)holder).bindValues(aspect,gridType);
        }

    }



    @Override
    public int getItemViewType(int position) {
        // The view type is read from the aspect at that position, so holder choice and binding
        // both depend on the current list.
        return objects.get(position).getAspectType().getId();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    public void setGridType(int gridType){
        this.gridType = gridType;
    }

    public int getGridType(){
        return this.gridType;
    }


    public void setObjects(ArrayList<Aspect> objects){
        // Stores the given list itself rather than a copy, unlike the constructor.
        this.objects = objects;
    }






}
