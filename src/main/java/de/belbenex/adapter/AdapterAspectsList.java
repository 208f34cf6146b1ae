package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.Aspect;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.UtilSorterAspect;
import de.belbenex.utils.UtilSorterOrb;
import de.belbenex.utils.UtilSorterPlanet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows aspects as a flat list of ItemHeadline and Aspect entries. One sectioned list is prebuilt
 * per sort mode, so switching sort only swaps which list is shown.
 */
public class AdapterAspectsList extends RecyclerView.Adapter {

    //Sort modes
    // (Planet) Headline: PlanetName
    //     (Planet)Aspect1
    // (Aspect) Headline: AspectName


    private Context context;

    public static int LIST = 1;

    /**
     * Sort modes
     */
    public static int SORT_BY_PLANET = 1;
    /**
     * Any value other than these three leaves the current list unchanged.
     */
    public static int SORT_BY_ASPECT = 0;
    public static int SORT_BY_ORB_DISTANCE = 2;

    private ArrayList<Object> listItems;
    private ArrayList<Aspect> objects;


    //Sorted lists for the different sort modes
    private ArrayList<Object> objectsByPlanet;
    private ArrayList<Object> objectsByAspect;
    private ArrayList<Object> objectsByDistance;





    public AdapterAspectsList(Context context, List<Aspect> objects, int sorting)
    {
        this.context = context;
        // Copied because setObjects sorts this list in place three times.
        this.objects = new ArrayList<>(objects);
        // Must run before setSortType, which only selects one of the lists built here.
        setObjects();
        setSortType(sorting);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder model;

        //Headlines
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_headline_bold, parent, false);
            model = new HolderHeadline(v);
        }else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_list_item_aspect, parent, false);
            model = new HolderAspectItem(context, v);
        }
        return model;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(listItems.get(position) instanceof ItemHeadline) {
            ItemHeadline headline = (ItemHeadline) listItems.get(position);
            ((HolderHeadline) holder).bindValues(headline.getText());
        }else{
            Aspect aspect =(Aspect) listItems.get(position);
            ((HolderAspectItem)holder).bindValues(aspect);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A headline reports its own type, and only type 0 gets the headline holder. Aspects
        // report 10, which only needs to differ from 0.
        if(listItems.get(position) instanceof ItemHeadline) {
            ItemHeadline headline = (ItemHeadline) listItems.get(position);
            return headline.getType();
        }else{
            return 10;
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public void setSortType(int sorting){

        //set type of list
        if(sorting == SORT_BY_PLANET){
            listItems = objectsByPlanet;
        }else if(sorting == SORT_BY_ASPECT){
            listItems = objectsByAspect;
        }else if(sorting == SORT_BY_ORB_DISTANCE){
            listItems = objectsByDistance;
        }
    }

    public void setObjects(){

        //SORT OBJECT BY ASPECT
        Collections.sort(objects, new UtilSorterAspect());
        //arrange aspect list
        objectsByAspect = new ArrayList<>();
        // A headline is added whenever the name changes, ignoring case, so the sort must keep
        // equal names together. Trine, Trine, Square gives TRINE, aspect, aspect, SQUARE, aspect.
        String last = "";
        for(Aspect aspect : objects) {

            String aspectString = aspect.getAspectEnum().getAspectName();

            //if aspect changes, add headline
            if(!last.equalsIgnoreCase(aspectString)){

                ItemHeadline objHead = new ItemHeadline(aspectString.toUpperCase());
                // Add an item headline
                objectsByAspect.add(objHead);
                // Modify current tag
                last = aspectString;
            }

            //Add Item
            objectsByAspect.add(aspect);
        }
        //SORTED BY ASPECT




        //SORT OBJECT BY PLANET
        Collections.sort(objects, new UtilSorterPlanet());

        //arrange planet list
        objectsByPlanet = new ArrayList<>();
        for(Aspect aspect : objects) {

            String planetString = aspect.getPlanet1().getPlanetName();

            //if planet changes, add headline
            if(!last.equalsIgnoreCase(planetString)){

                ItemHeadline objHead = new ItemHeadline(planetString.toUpperCase());
                // Add an item headline
                objectsByPlanet.add(objHead);
                // Modify current tag
                last = planetString;
            }

            //Add Item
            objectsByPlanet.add(aspect);
        }
        //SORTED BY PLANET



        //SORT OBJECT BY ORBDISTANCE

        Collections.sort(objects, new UtilSorterOrb());
        this.objectsByDistance = new ArrayList<>();
        // Starts at 0 to match the "0 °" headline added unconditionally. If no orb is below 1°, or
        // the list is empty, that headline has no items under it.
        int tempOrDistance = 0;
        //Add Zero Distance on top
        ItemHeadline objHead = new ItemHeadline(String.format("%d °", 0));
        // Add an item headline
        objectsByDistance.add(objHead);

        for(Aspect aspect : objects) {

            //Aspect Distance by deg in list
            int tempOrb = (int) Math.abs(aspect.getAspectOrbDec());

            //if distance changes, add headline
            if(tempOrDistance != tempOrb){

                objHead = new ItemHeadline(String.format("%d °", tempOrb));
                // Add an item headline
                objectsByDistance.add(objHead);
                // Modify current tag
                tempOrDistance = tempOrb;
            }

            //Add Item
            objectsByDistance.add(aspect);
        }
        //SORTED BY ORB DISTANCE

    }




}
