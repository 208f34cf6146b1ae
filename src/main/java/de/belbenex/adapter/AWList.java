/*
 * Builds grouped lists of planets, aspects, zodiac signs or house systems as AWListItem rows and
 * serves one of them to a list widget through BaseAdapter. Apart from the two-entry house list of
 * the free version, the builders walk a fixed two-level array of groups and mark the first entry
 * of each group as a section header. Each builder stores its result in its own list field. The
 * show flags then decide which list getCount, getItem and getView read, with planets as the
 * fallback. The ItemView mode is set only by the constructors and chooses both the item
 * constructor the builders use and the row layout getView inflates.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class AWList extends BaseAdapter {

    /**
     * Default only; every constructor overwrites it with its argument.
     */
    private AWList.ItemView itemView = AWList.ItemView.OnOffItemWithCbx;
    private final Context context;
    /**
     * Each builder replaces its list with a new ArrayList and keeps it here. The getters hand out
     * this same list, so changes made through them show in the adapter.
     */
    private ArrayList<AWListItem> listPlanets;
    private ArrayList<AWListItem> listAspects;
    private ArrayList<AWListItem> listSigns;
    private ArrayList<AWListItem> listHouses;
    /**
     * While changed only through the setters, at most one of these flags is true, because enabling
     * one clears the other two. When all three are false, the adapter serves listPlanets.
     */
    private boolean showAspects = false;
    private boolean showSigns = false;
    private boolean showHouses = false;
    /**
     * Item most recently bound in getView; overwritten on every call.
     */
    private AWListItem current;

    AW.PLANETS[] planets = {
            AW.PLANETS.Sun,
            AW.PLANETS.Moon,
            AW.PLANETS.Mercury,
            AW.PLANETS.Venus,
            AW.PLANETS.Mars,
            AW.PLANETS.Jupiter,
            AW.PLANETS.Saturn,
            AW.PLANETS.Uranus,
            AW.PLANETS.Neptune,
            AW.PLANETS.Pluto,

    };

    AW.PLANETS[] asteroids = {
            AW.PLANETS.Chiron,
            AW.PLANETS.Ceres,
            AW.PLANETS.Juno,
            AW.PLANETS.Pallas,
            AW.PLANETS.Pholus,
            AW.PLANETS.Vesta
    };

    AW.PLANETS[] sensitives = {
            AW.PLANETS.MeanNodeAsc,
            AW.PLANETS.MeanNodeDsc,
            AW.PLANETS.Lilith,
            AW.PLANETS.GP,
            AW.PLANETS.Vertex,
            AW.PLANETS.AC,
            AW.PLANETS.MC,
            AW.PLANETS.IC,
            AW.PLANETS.DC
    };
    /**
     * Rows come out in this group order, each group in its array order: 10 + 6 + 9 = 25 planet
     * rows. setListPlanets names the groups by index 0 to 2, so a new group here also needs a case
     * there.
     */
    private AW.PLANETS[][] planetList = {
            planets,
            asteroids,
            sensitives

    };

    AW.ASPECTS[] majors = {
            AW.ASPECTS.Conjunction,
            AW.ASPECTS.Opposition,
            AW.ASPECTS.Square,
            AW.ASPECTS.Trine,
            AW.ASPECTS.Sextile
    };

    AW.ASPECTS[] minors = {
            AW.ASPECTS.Semisextile,
            AW.ASPECTS.Quincunx,
            AW.ASPECTS.Halfsquare,
            AW.ASPECTS.Sesquisquare,
            AW.ASPECTS.Quintile,
            AW.ASPECTS.Biquintile
    };
    /**
     * Five major then six minor aspects make 11 rows; setListAspects names the groups by index 0
     * and 1.
     */
    private AW.ASPECTS[][] aspectList = {
            majors,
            minors
    };
    // Signs of the zodiak
    AW.SIGNS[] fires = {
            AW.SIGNS.Aries,
            AW.SIGNS.Leo,
            AW.SIGNS.Sagittarus

    };
    AW.SIGNS[] earths = {
            AW.SIGNS.Taurus,
            AW.SIGNS.Virgo,
            AW.SIGNS.Capricorn

    };
    AW.SIGNS[] airs = {
            AW.SIGNS.Gemini,
            AW.SIGNS.Libra,
            AW.SIGNS.Aquarius

    };
    AW.SIGNS[] waters = {
            AW.SIGNS.Cancer,
            AW.SIGNS.Scorpio,
            AW.SIGNS.Pisces
    };

    /**
     * Four elements of three signs each give 12 rows; setListSigns maps indexes 0 to 3 to the
     * element titles.
     */
    private AW.SIGNS[][] elementList = {
            fires,
            earths,
            airs,
            waters
    };

    AW.HOUSES[] timesystems = {
            AW.HOUSES.Placidus,
            AW.HOUSES.Koch,
            AW.HOUSES.Topocentric,
            AW.HOUSES.Alcabitius
    };


    AW.HOUSES[] eclipticsystems = {
            AW.HOUSES.Equal,
            AW.HOUSES.Porphyry,
            AW.HOUSES.Meridian,
            AW.HOUSES.Vehlow,
            AW.HOUSES.WholeSign
    };

    AW.HOUSES[] roomsystems = {
            AW.HOUSES.Krusinski,
            AW.HOUSES.Campanus,
            AW.HOUSES.Regiomontanus,
            AW.HOUSES.Morinus
    };

    /**
     * The full house list has 4 + 5 + 4 = 13 rows. A row's position is its running count across
     * these groups, so Equal, the first of the second group, is position 4.
     */
    private AW.HOUSES[][] houseList = {
            timesystems,
            eclipticsystems,
            roomsystems
    };
    /**
     * A position in listHouses. It is set for both the full house list and the two free systems.
     */
    private int selectedListItem;

    /**
     * Builds planet and aspect rows from bitmasks. listSigns and listHouses stay null, so only the
     * planet and aspect views can be shown from an instance made here.
     */
    public AWList (Context context, int show_planets, int show_aspects, ItemView itemView)
    {
        this.context = context;
        this.itemView = itemView;
        // context and itemView must be assigned before the builders run, since both are read
        // inside them.
        setListAspects(show_aspects);
        setListPlanets(show_planets);
    }

    /**
     * Passes zero masks, so in switch mode every planet and aspect starts unchecked. Also builds
     * the sign list, which only gets rows in ColorItem mode.
     */
    public AWList (Context context, ItemView itemView)
    {
        this.context = context;
        this.itemView = itemView;
        setListAspects(0);
        setListPlanets(0);
        listSigns = setListSigns();
    }

    /**
     * Builds only the house list and leaves the others null. Since showHouses starts false,
     * setShowHouses(true) is needed before the adapter is queried; with all flags false it reads
     * listPlanets.
     */
    public AWList (Context context, ItemView itemView, AW.HOUSES selected)
    {
        this.context = context;
        this.itemView = itemView;
        listHouses = setListHouses(selected);
    }

    /**
     * Rebuilds listHouses and records in selectedListItem the position of the system whose house
     * ID equals that of selected. Rows use the constructor taking the name before the chars, and
     * only the matching row starts checked.
     */
    public ArrayList<AWListItem> setListHouses(AW.HOUSES selected)
    {

        listHouses = new ArrayList<>();

        String groupName = "";
        int counter = 0;
        // Free version: only Placidus and Koch, with an empty group name and no header. The stored
        // position is 1 for Koch and 0 for anything else.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            listHouses.add(new AWListItem(AW.HOUSES.Placidus.getHouseID(), context.getString(AW.HOUSES.Placidus.getStrResID()), AW.HOUSES.Placidus.getHouseChars(), selected.getHouseID() == AW.HOUSES.Placidus.getHouseID(), groupName, false));
            listHouses.add(new AWListItem(AW.HOUSES.Koch.getHouseID(), context.getString(AW.HOUSES.Koch.getStrResID()), AW.HOUSES.Koch.getHouseChars(), selected.getHouseID() == AW.HOUSES.Koch.getHouseID(), groupName, false));
            selectedListItem = selected.getHouseID() == AW.HOUSES.Koch.getHouseID() ? 1 : 0;
        } else {
            for (int h = 0; h < houseList.length; h++) {

                // Group titles come from string resources by index; an index without a case keeps
                // the previous title.
                switch (h) {
                    case 0:
                        groupName = context.getString(R.string.timesystems);
                        break;
                    case 1:
                        groupName = context.getString(R.string.eclipticsystems);
                        break;
                    case 2:
                        groupName = context.getString(R.string.roomsystems);
                        break;


                }

                // The first system of each group carries the header flag, so getView shows the
                // group title once, above that row.
                for (int i = 0; i < houseList[h].length; i++) {
                    if (i == 0) {
                        sectionHeader = true;
                    } else
                    {
                        sectionHeader = false;
                    }

                    AW.HOUSES house = houseList[h][i];

                    // counter is the flat position across all groups. With no match,
                    // selectedListItem keeps whatever value it held before.
                    if (selected.getHouseID() == house.getHouseID())
                        selectedListItem = counter;

                    listHouses.add(new AWListItem(house.getHouseID(), context.getString(house.getStrResID()), house.getHouseChars(), selected.getHouseID() == house.getHouseID(), groupName, sectionHeader));
                    counter += 1;
                }

            }
        }

        return listHouses;
    }

    /**
     * Rebuilds listPlanets in group order. show_planets is a bitmask tested at bit planetId: for
     * example 5 (binary 101) checks the planets whose IDs are 0 and 2. In modes other than switch,
     * seek bar and color, no rows are added and the list stays empty.
     */
    public ArrayList<AWListItem> setListPlanets(int show_planets)
    {
        listPlanets = new ArrayList<>();
        String groupName = "";

        for (int h = 0; h < planetList.length; h++) {

            switch (h)
            {
                case 0:
                    groupName = context.getString(R.string.planets);
                    break;
                case 1:
                    groupName = context.getString(R.string.asteroids);
                    break;
                case 2:
                    groupName = context.getString(R.string.sensitive_points);
                    break;

            }

            for (int i = 0; i < planetList[h].length; i++)
            {

                if (i == 0)
                {
                    sectionHeader = true;
                } else
                {
                    sectionHeader = false;
                }

                AW.PLANETS planet = planetList[h][i];

                // Seek-bar rows start from the planet's stored value, which getView casts to int
                // for both the bar and its label.
                if (itemView == ItemView.EmphasisItemWithIntSeekBar)
                {
                    listPlanets.add(new AWListItem(String.format("%c", (char) planet.getPlanetChar()), planet.getPlanetName(), planet.getPlanetColor(), groupName, sectionHeader, planet, planet.getPlanetValue()));
                } else if (itemView == ItemView.OnOffItemWithCbx)
                {
                    // With an int mask only IDs 0 to 31 get their own bit, because Java uses just
                    // the low five bits of the shift count.
                    listPlanets.add(new AWListItem(String.format("%c", (char) planet.getPlanetChar()), planet.getPlanetName(), planet.getPlanetColor(), ((1 << planet.getPlanetId()) & show_planets) != 0, groupName, sectionHeader, planet));
                }else if (itemView == ItemView.ColorItem)
                {
                    // Color rows keep the planet ID as a number rather than the enum.
                    listPlanets.add(new AWListItem(planet.getPlanetId(), String.format("%c", (char) planet.getPlanetChar()), planet.getPlanetName(), planet.getPlanetColor(), AWListItem.TYPE_ITEM));
                }

            }
        }
        return listPlanets;
    }

    /**
     * Same scheme as setListPlanets, testing the bits of show_aspects at each aspect ID. Only
     * switch and color modes add rows; for other modes the list stays empty.
     */
    public ArrayList<AWListItem> setListAspects(int show_aspects)
    {
        listAspects = new ArrayList<>();

        String groupName = "";
        for (int h = 0; h < aspectList.length; h++) {

            switch (h)
            {
                case 0:
                    groupName = context.getString(R.string.major_aspects);
                    break;
                case 1:
                    groupName = context.getString(R.string.minor_aspects);
                    break;
            }

            for (int i = 0; i < aspectList[h].length; i++)
            {

                if (i == 0)
                {
                    sectionHeader = true;
                } else
                {
                    sectionHeader = false;
                }

                AW.ASPECTS aspect = aspectList[h][i];

                if (itemView == ItemView.OnOffItemWithCbx)
                {
                    listAspects.add(new AWListItem(String.format("%c", (char) aspect.getAspectChar()), aspect.getAspectName(), aspect.getAspectColor(), ((1 << aspect.getAspectId()) & show_aspects) != 0, groupName, sectionHeader, aspect));
                } else if (itemView == ItemView.ColorItem)
                {
                    listAspects.add(new AWListItem(aspect.getAspectId(), String.format("%c", (char) aspect.getAspectChar()), aspect.getAspectName(), aspect.getAspectColor(), AWListItem.TYPE_ITEM));

                }

            }
        }
        return listAspects;
    }

    /**
     * Adds rows only in ColorItem mode; in any other mode it returns an empty list.
     */
    public ArrayList<AWListItem> setListSigns()
    {
        listSigns = new ArrayList<>();

        String groupName = "";
        for (int i = 0; i < elementList.length; i++)
        {

            switch (i) {

                case (0):
                    groupName = context.getString(R.string.Firesigns);
                    break;
                case (1):
                    groupName = context.getString(R.string.Earthsigns);
                    break;
                case (2):
                    groupName = context.getString(R.string.Airsigns);
                    break;
                case (3):
                    groupName = context.getString(R.string.Watersigns);
                    break;
            }

            for (int j = 0; j < elementList[i].length; j++)
            {

                if (j == 0)
                {
                    sectionHeader = true;
                } else
                {
                    sectionHeader = false;
                }

                AW.SIGNS sign = elementList[i][j];
                if (itemView == ItemView.ColorItem)
                {
                    listSigns.add(new AWListItem(sign.getSignId(), String.format("%c", (char) sign.getSignChar()), sign.getSignName(), sign.getSignColor(), AWListItem.TYPE_ITEM));
                }

            }
        }
        return listSigns;
    }

    @Override
    public int getCount()
    {
        // Flags are tested in a fixed order (aspects, signs, houses, then planets as fallback).
        // getItem uses the same order, so both read the same list.
        return showAspects ? listAspects.size() : (showSigns ? listSigns.size() : (showHouses ? listHouses.size() : listPlanets.size()));
    }

    @Override
    public Object getItem(int position)
    {
        return showAspects ? listAspects.get(position) : (showSigns ? listSigns.get(position) : (showHouses ? listHouses.get(position) : listPlanets.get(position)));
    }

    /**
     * The ID is just the row position, so it does not follow an item when the shown list changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }


    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById. Fields a mode
     * does not use stay null.
     */
    public static class ViewHolder
    {
        public TextView itemName;
        public TextView itemChar;
        public TextView groupName;
        public TextView txtValue;
        public Switch isChecked;
        public SeekBar seekValue;
        public TextView houseChar;
    }

    /**
     * Fixed at construction; it picks both the builders' item constructor and the row layout in
     * getView.
     */
    public enum ItemView
    {
        OnOffItemWithCbx,
        ColorItem,
        OrbisItemWithFloatSeekBar,
        EmphasisItemWithIntSeekBar,
        ItemWithSelected
    }

    /**
     * Scratch flag shared by all builders to mark the first entry of a group. After a build, only
     * the value copied into each item matters.
     */
    private boolean sectionHeader;


    /**
     * On first use, inflates the layout for the current mode and stores the holder as the view's
     * tag; recycled views reuse that holder. It then binds the item at position from the list the
     * show flags select.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final ViewHolder viewHolder;


        if (convertView == null)
        {
            viewHolder = new ViewHolder();

            if (itemView == ItemView.OnOffItemWithCbx)
            {
                convertView= LayoutInflater.from(context).inflate(R.layout.util_list_item_cbx, parent, false);
                viewHolder.isChecked = (Switch) convertView.findViewById(R.id.itemCbx);
            } else if (itemView == ItemView.EmphasisItemWithIntSeekBar)

            {
                convertView = LayoutInflater.from(context).inflate(R.layout.util_list_item_seekbar, parent, false);
                viewHolder.txtValue = (TextView) convertView.findViewById(R.id.txtValue);
                viewHolder.seekValue = (SeekBar) convertView.findViewById(R.id.seekValue);
                // The bar runs from 0 to 20, so values shown on the bar and values written back
                // from it stay in that range.
                viewHolder.seekValue.setMax(20);
            } else if (itemView == ItemView.OrbisItemWithFloatSeekBar)

            {

            }

            else if (itemView == ItemView.ColorItem)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_cats, parent, false);
            }else if (itemView == ItemView.ItemWithSelected)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.util_list_item_selected, parent, false);
                viewHolder.txtValue = (TextView) convertView.findViewById(R.id.itemSelected);
                viewHolder.houseChar = (TextView) convertView.findViewById(R.id.houseChar);
            }

            viewHolder.groupName= (TextView) convertView.findViewById(R.id.groupName);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);

            // The house layout has no symbol view; its symbol goes into houseChar instead. The
            // astro font is applied only to itemChar.
            if (itemView != ItemView.ItemWithSelected)
            {
                viewHolder.itemChar = (TextView) convertView.findViewById(R.id.itemChar);
                viewHolder.itemChar.setTypeface(Core.ASTRO_FONT);

            }

            convertView.setTag(viewHolder);


        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        current = (AWListItem) getItem(position);

        if (itemView == ItemView.OnOffItemWithCbx)
        {
             viewHolder.isChecked.setChecked(current.isChecked);

        } else if (itemView == ItemView.EmphasisItemWithIntSeekBar)
        {
            // Do seekbarstuff
            viewHolder.txtValue.setText(String.valueOf((int) current.seekValue));
            // A bar that already carries a listener reports this setProgress with fromUser false,
            // so binding never writes back into the list.
            viewHolder.seekValue.setProgress((int) current.seekValue);
            // The listener is replaced on every bind. A recycled bar then writes to the row it now
            // shows, not the one it was first built for.
            attachProgressUpdatedListener(viewHolder.seekValue, viewHolder.txtValue, position);

        }

        // Only the first row of a group shows the title. Other rows hide it with GONE, so the
        // title takes no space there.
        if (current.sectionHeader)
        {
            viewHolder.groupName.setText(current.groupName);
            viewHolder.groupName.setVisibility((View.VISIBLE));
        } else
        {
            viewHolder.groupName.setVisibility(View.GONE);
        }

        viewHolder.itemName.setText(current.itemName);

        // House rows show the check-mark character for the selected system and empty text
        // otherwise. The other modes show the colored symbol.
        if (itemView == ItemView.ItemWithSelected    )
        {
            viewHolder.houseChar.setText(current.itemChar);
            if (current.isChecked)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml("\u2714", Html.FROM_HTML_MODE_LEGACY);
                } else {
                    Html.fromHtml("\u2714");
                }
                viewHolder.txtValue.setText(Html.fromHtml("\u2714"));
            }else{
                viewHolder.txtValue.setText("");
            }
        }else {

            viewHolder.itemChar.setText(current.itemChar);
            viewHolder.itemChar.setTextColor(current.itemColor);
        }
        return convertView;

    }


    /**
     * These getters return the live lists, not copies.
     */
    public ArrayList<AWListItem> getListAspects()
    {
        return listAspects;
    }

    public ArrayList<AWListItem> getListPlanets()
    {
        return listPlanets;
    }

    public ArrayList<AWListItem> getListSigns()
    {
        return listSigns;
    }


    public ArrayList<AWListItem> getListHouses()
    {
        return listHouses;
    }

    /**
     * Enabling one view clears the other two flags. Disabling clears only its own flag, which
     * leads back to the planet list when no other flag is set.
     */
    public void setShowAspects(boolean showAspects)
    {

        if (showAspects)
        {
            this.showSigns = false;
            this.showHouses = false;
        }

        this.showAspects = showAspects;
    }

    public boolean isShowAspects()
    {
        return showAspects;
    }

    public void setShowSigns(boolean showSigns)
    {

        if (showSigns)
        {
            this.showAspects = false;
            this.showHouses = false;
        }

        this.showSigns = showSigns;
    }

    public void setShowHouses(boolean showHouses)
    {

        if (showHouses)
        {
            this.showAspects = false;
            this.showSigns = false;
        }

        this.showHouses = showHouses;
    }
    public boolean isShowSigns()
    {
        return showSigns;
    }


    /**
     * Writes the user's progress into the planet row and into the matching AW.PLANETS entry. That
     * entry is found by using the planet ID as an index into values(), so each ID must equal the
     * enum's position. It reads listPlanets, which suits seek-bar mode, the only mode that
     * attaches this listener.
     */
    private void attachProgressUpdatedListener(SeekBar seeker, final TextView textView, final int position)
    {
        seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {

                    listPlanets.get(position).seekValue = progress;
                    AW.PLANETS.values()[listPlanets.get(position).planet.getPlanetId()].setPlanetValue(progress);
                    textView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
    }

    /**
     * Checks the row at the new position without unchecking the previous one, so call
     * setSelectedListItemUnchecked first to move the selection. The position must lie within
     * listHouses, and the adapter is not refreshed here.
     */
    public void setSelectedListItem(int selectedListItem)
    {
        this.selectedListItem = selectedListItem;
        this.getListHouses().get(selectedListItem).isChecked = true;
    }

    /**
     * Clears the check on the row at the stored position, which must still be valid for
     * listHouses.
     */
    public void setSelectedListItemUnchecked()
    {
        this.getListHouses().get(selectedListItem).isChecked = false;
    }
}
