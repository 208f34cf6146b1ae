/*
 * Keeps two bitmasks, one of chosen planets and one of chosen aspects, and runs a checkbox list
 * dialog that edits them. The set_planets or set_aspects click switches one shared AWList adapter
 * to the matching list and hides the main view. Item clicks toggle rows in the adapter, and
 * savePlanetsAndAspects folds the checked rows back into the mask of the list on screen, refreshes
 * the summary texts and returns to the main view. With an unknown birth time, the points AC, IC,
 * DC, MC, GP and Vertex stay out of the planet mask and the summary text, and they cannot be
 * toggled.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW.ASPECTS;
import de.belbenex.astrolib.AW.PLANETS;

/**
 * Handles the selection dialog for AW.PLANETS and AW.ASPECTS.
 */
public class PlanetsAndAspects implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set to true when the dialog opens and set back to false when setPlanets or setAspects closes
     * it; outside code reads and resets it through the accessors.
     */
    private boolean dialogIsActive = false;
    /**
     * The extended flags are true while a mask differs from its default, and Core uses them to
     * style xPlanets and xAspects.
     */
    private boolean extended_aspects = false;
    private boolean extended_planets = false;
    private boolean timeUnkown = false;

    private Context context;
    private LinearLayout dialogs;
    private View mainView;
    private ListView listView;
    private TextView txtDefaultPlanets;
    private TextView txtDefaultAspects;
    private TextView xPlanets;
    private TextView xAspects;
    private AWList listAdapter;
    /**
     * The show masks hold bit getPlanetId() or getAspectId() for each chosen entry; the default
     * masks are the baseline that the extended flags compare against.
     */
    private int show_planets;
    private int defaultPlanets;
    private int show_aspects;
    private int defaultAspects;

    /**
     * Scratch string shared by getDefaultPlanets and getDefaultAspects; each call overwrites it.
     */
    private String temp;

    /**
     * Picks which adapter list onItemClick toggles; onClick sets it together with the adapter's
     * show-aspects mode so that both agree.
     */
    private boolean showPlanetList;

    public PlanetsAndAspects(Context context, TextView txtPlanets, TextView txtDefaultPlanets, TextView txtAspects, TextView txtDefaultAspects, LinearLayout dialogs, View mainView, int defaultPlanets, int defaultAspects, int defaultShowPlanets, int defaultShowAspects, boolean birthTimeUnknown) {

        this.context = context;
        this.dialogs = dialogs;
        this.mainView = mainView;
        this.xPlanets = txtPlanets;
        this.xAspects = txtAspects;
        this.timeUnkown = birthTimeUnknown;

        this.show_planets = defaultShowPlanets;
        this.defaultPlanets = defaultPlanets;

        this.show_aspects = defaultShowAspects;
        this.defaultAspects = defaultAspects;


        this.txtDefaultPlanets = txtDefaultPlanets;
        this.txtDefaultAspects = txtDefaultAspects;

        // The flags are worked out once here, for example default 5 and shown 7 gives extended
        // true.
        if(this.show_aspects != this.defaultAspects) {
            this.extended_aspects = true;
        }
        if(this.show_planets != this.defaultPlanets) {
            this.extended_planets = true;
        }


        // The adapter must exist before any click, because every handler reads listAdapter. Only
        // the reset button is wired here; the set_aspects and set_planets cases run only for views
        // that get this object as their click listener.
        setLists();
        dialogs.findViewById(R.id.button_reset).setOnClickListener(this);
    }



    private void setLists() {
        // One adapter is seeded with both masks and serves both lists; setShowAspects later
        // switches which list it presents.
        listAdapter = new AWList(context, show_planets, show_aspects, AWList.ItemView.OnOffItemWithCbx);

        listView = dialogs.findViewById(R.id.show_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.set_aspects:
                showPlanetList = false;
                // notifyDataSetInvalidated makes the ListView rebuild its rows for the list it now
                // shows.
                listAdapter.setShowAspects(true);
                listAdapter.notifyDataSetInvalidated();
                hideAllDialogsBut(R.id.dialog_show_aspects_and_planets);
                dialogIsActive = true;
                break;

            case R.id.set_planets:
                listAdapter.setShowAspects(false);
                listAdapter.notifyDataSetInvalidated();
                showPlanetList = true;
                hideAllDialogsBut(R.id.dialog_show_aspects_and_planets);
                dialogIsActive = true;
                break;


                /* - BUTTON RESET -  Sets all planets or aspects default*/
            case R.id.button_reset:
                // Reset acts only on the list currently shown, and it closes the dialog through
                // setPlanets or setAspects.
                if(!listAdapter.isShowAspects()) {
                    int planets;
                    // In this branch reset does not go back to defaultPlanets. setPlanets then
                    // compares the reduced mask with defaultPlanets, so extended_planets can end
                    // up true despite the assignment just before it.
                    if (timeUnkown) {
                        /* - Birth time unknown: keep the checked planets without the time-dependent points - */
                        setTimeUnkown(true);
                        planets = show_planets;
                    } else {
                        planets = defaultPlanets;
                    }
                    listAdapter.setListPlanets(planets);
                    listAdapter.notifyDataSetInvalidated();
                    extended_planets = false;
                    setPlanets(planets);
                } else {
                    int aspects = defaultAspects;
                    listAdapter.setListAspects(aspects);
                    listAdapter.notifyDataSetInvalidated();
                    extended_aspects = false;
                    setAspects(aspects);
                }
                break;

        }
    }

    /**
     * Until this runs, toggles live only in the adapter and both masks keep their old values.
     */
    public void savePlanetsAndAspects() {
        if(!listAdapter.isShowAspects()) {
            setPlanets(calculateCheckedPlanets());
        } else {
            setAspects(calculateCheckedAspects());
        }
    }


    /**
     * Walks the values in enum order and searches the adapter rows for each one, so the order of
     * the rows does not matter. For example, checked rows with ids 0 and 3 give 1 + 8 = 9. The
     * inner loop is bounded by the enum count, so the adapter list must hold at least that many
     * rows.
     */
    private int calculateCheckedPlanets() {
        int show_planets = 0;

        int planets_length = PLANETS.values().length;

        for(int p = 0; p < planets_length; p++) {
            PLANETS currentPlanet = PLANETS.values()[p];

            // A skipped point adds no bit, even if its row is still checked.
            if (timeUnkown && (currentPlanet == PLANETS.AC ||
                    currentPlanet == PLANETS.IC || currentPlanet == PLANETS.DC ||
                    currentPlanet == PLANETS.MC || currentPlanet == PLANETS.GP ||
                    currentPlanet == PLANETS.Vertex )) {
                continue;
            }

            for (int i = 0; i < planets_length; i++) {
                if( listAdapter.getListPlanets().get(i).planet == currentPlanet) {
                    if (listAdapter.getListPlanets().get(i).isChecked) {
                        show_planets = show_planets + (1 << currentPlanet.getPlanetId());
                    }
                    // Stops at the first row that matches, so each id is added at most once.
                    break;
                }
            }
        }
        return show_planets;
    }

    /**
     * Uses the same scheme as calculateCheckedPlanets, keyed by getAspectId and without the
     * time-based skips.
     */
    private int calculateCheckedAspects() {
        int show_aspects = 0;

        int aspect_length = ASPECTS.values().length;

        for(int a = 0; a < aspect_length; a++) {
            ASPECTS currentAspect = ASPECTS.values()[a];
            for (int i = 0; i < aspect_length; i++) {
                if(listAdapter.getListAspects().get(i).aspect == currentAspect) {
                    if (listAdapter.getListAspects().get(i).isChecked) {
                        show_aspects = show_aspects + (1 << currentAspect.getAspectId());
                    }
                    break;
                }
            }
        }
        return show_aspects;
    }


    /* - SET VALUES - Convert the Default value to text-string */
    public void setPlanets(int planets) {

        /* - Variable used for the color of xPlanets TextView - */
        if(planets != defaultPlanets) {
            // Any call also hides the dialogs container through changeView, even when the dialog
            // is not open.
            extended_planets = true;
        } else {
            extended_planets =  false;
        }

        /* - Set Planets-Integer to the passed planet-list */
        show_planets = planets;

        /* - Set text of defaultPlanets - */
        setDefaultPlanets();

        /* - Set text of xPlanets => "xxx" */
        Core.setXPlanetsView(extended_planets, xPlanets);

        /* -Set mainView to visible and dialogs to gone, exit Dialog */
        changeView();
        dialogIsActive = false;
    }

    public void setDefaultPlanets() {
        // txtDefaultPlanets may be null; in that case only the xPlanets view is styled.
        if(txtDefaultPlanets != null) {
            txtDefaultPlanets.setText(getDefaultPlanets());
            txtDefaultPlanets.invalidate();
        }

        /* - Set color of xPlanets => "xxx" */
        Core.setXPlanetsView(extended_planets, xPlanets);
    }

    /**
     * Joins the names whose bits are set, in enum order, with ", " between them. The
     * time-dependent points are left out while timeUnkown is set, even if their bits are set. For
     * example, names N1 and N2 give "N1, N2, " before the trim.
     */
    private String getDefaultPlanets() {
        temp = "";

        for (int i = 0; i < PLANETS.values().length; i++) {
            if(!timeUnkown || (PLANETS.values()[i] != PLANETS.AC && PLANETS.values()[i] != PLANETS.IC && PLANETS.values()[i] != PLANETS.DC && PLANETS.values()[i] != PLANETS.MC && PLANETS.values()[i] != PLANETS.Vertex && PLANETS.values()[i] != PLANETS.GP)) {
                if ((show_planets & (1 << PLANETS.values()[i].getPlanetId())) != 0) {
                    //noinspection StringConcatenationInLoop
                    temp = temp + PLANETS.values()[i].getPlanetName() + ", ";
                }
            }
        }

        // Every append ends with ", ", so a non-empty temp always ends with the separator. With no
        // bits set the result stays empty.
        if(temp.length() > 2) {
            temp = temp.substring(0, temp.length() - 2);
        }
        return temp;
    }


    public void setDefaultAspects() {
        if(txtDefaultAspects != null) {
            txtDefaultAspects.setText(getDefaultAspects());
            txtDefaultAspects.invalidate();
        }

        /* - Set color of xAspects => "xxx" */
        Core.setXAspectsView(extended_aspects, xAspects);
    }

    /**
     * Same join-and-trim as getDefaultPlanets, for every aspect whose bit is set in show_aspects.
     */
    private String getDefaultAspects() {
        temp = "";

        for (int i = 0; i < ASPECTS.values().length; i++) {
            if ((show_aspects & (1 << ASPECTS.values()[i].getAspectId())) != 0) {
                //noinspection StringConcatenationInLoop
                temp = temp + ASPECTS.values()[i].getAspectName() + ", ";
            }
        }

        if(temp.length() > 2) {
            temp = temp.substring(0, temp.length() - 2);
        }
        return temp;
    }


    /**
     * Called only by reset and by savePlanetsAndAspects; like setPlanets, it also closes the
     * dialog.
     */
    private void setAspects(int aspects) {
        /* - Variable used for the color of xAspects TextView */
        if(aspects != defaultAspects) {
            extended_aspects = true;
        } else {
            extended_aspects = false;

        }

        /* - Set Aspects-Integer to the passed aspect-list */
        show_aspects = aspects;

        /* - Set default-text of textView (txtDefault*** & x***) */
        setDefaultAspects();

        /* - Set color of xAspects => "xxx" */
        Core.setXAspectsView(extended_aspects, xAspects);

        /* -Set mainView to visible and dialogs to gone */
        changeView();
        dialogIsActive = false;
    }




    /**
     * Hides every child first so that only the requested one ends up visible. dialog_to_show must
     * lie inside dialogs, or findViewById returns null and setVisibility throws.
     */
    public void hideAllDialogsBut(int dialog_to_show) {

        for (int i = 0; i < dialogs.getChildCount(); i++) {
            dialogs.getChildAt(i).setVisibility(View.GONE);

        }
        /* Hide the main view */
        mainView.setVisibility(View.GONE);

        /* Set the dialog layout visible  */
        dialogs.setVisibility(View.VISIBLE);

        /* Set the selected dialog view visible */
        dialogs.findViewById(dialog_to_show).setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the visibility of the children untouched; the next hideAllDialogsBut resets them.
     */
    public void changeView() {
        /* Hide the dialog layout */
        dialogs.setVisibility(View.GONE);

        /* Show the main view */
        mainView.setVisibility(View.VISIBLE);
    }


    public int getShow_aspects() {
        return show_aspects;
    }

    public int getShow_planets() {
        return show_planets;
    }

    public boolean isDialogIsActive() {
        return dialogIsActive;
    }

    public void setDialogIsActive(boolean dialogIsActive) {
        this.dialogIsActive = dialogIsActive;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes directly into the list the adapter shows, which relies on
        // showPlanetList matching the adapter's mode.
        if(showPlanetList) {
            if (timeUnkown) {
                if (listAdapter.getListPlanets().get(position).planet == PLANETS.AC ||
                        listAdapter.getListPlanets().get(position).planet == PLANETS.IC ||
                        listAdapter.getListPlanets().get(position).planet == PLANETS.DC ||
                        listAdapter.getListPlanets().get(position).planet == PLANETS.MC ||
                        listAdapter.getListPlanets().get(position).planet == PLANETS.Vertex ||
                        listAdapter.getListPlanets().get(position).planet == PLANETS.GP) {
                    // Locked rows only show the message and keep their check state.
                    Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                } else {
                    listAdapter.getListPlanets().get(position).isChecked = !listAdapter.getListPlanets().get(position).isChecked;
                    listAdapter.notifyDataSetInvalidated();
                }
            } else {
                listAdapter.getListPlanets().get(position).isChecked = !listAdapter.getListPlanets().get(position).isChecked;
                listAdapter.notifyDataSetInvalidated();
            }
        } else {
            listAdapter.getListAspects().get(position).isChecked = !listAdapter.getListAspects().get(position).isChecked;
            listAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Recomputes show_planets from the current checks under the new flag and reloads the adapter
     * from that mask; setting the flag to true drops any checked time-dependent point from both.
     * Needs listAdapter, so it can run only after the constructor. It does not refresh the texts
     * or the extended flags.
     */
    public void setTimeUnkown(boolean timeUnkown) {
        this.timeUnkown = timeUnkown;
        show_planets = calculateCheckedPlanets();
        listAdapter.setListPlanets(show_planets);
        listAdapter.notifyDataSetInvalidated();
    }
}
