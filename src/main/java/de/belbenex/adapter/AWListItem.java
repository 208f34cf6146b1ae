/*
 * Plain data holder for one row of a settings or selection list. Public fields carry the label,
 * icon, check state, glyph, colour, group, slider value and the enum objects the row stands for.
 * Overloaded constructors each fill only the subset a given kind of row uses. Fields a constructor
 * leaves alone keep Java defaults (null, 0, false, 0f), so code reading a row must know which
 * constructor built it. The row kind is the only private field and is read through getItemType.
 */
package de.belbenex.adapter;

import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

/**
 * List item used by the settings and selection lists
 */
public class AWListItem {

    /**
     * Row kinds stored in itemType. They are plain ints, so a constructor accepts any int, not
     * only these seven.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM_CHAR = 2;
    public static final int TYPE_ITEM_TOGGLE = 3;
    public static final int TYPE_ITEM_HOUSESYSTEM = 4;
    public static final int TYPE_ITEM_SEEKBAR = 5;
    public static final int TYPE_ITEM_ALTERNATE = 6;

    /**
     * Defaults to TYPE_ITEM, which is what every constructor without an itemType parameter leaves
     * in place.
     */
    private int itemType = TYPE_ITEM;

    public String itemName;
    public int itemIcon;
    public boolean isChecked;
    /**
     * object and key are raw Enum types, so any enum value can be stored in them.
     */
    public Enum object;
    public Enum key;
    public AW.PLANETS planet;
    public AW.ASPECTS aspect;

    public String itemChar;
    public int itemColor;
    public String groupName;
    public boolean sectionHeader;
    public int itemID;

    public float seekValue;

    public String defaultValue;

    public int getItemType(){
        return itemType;
    }


    /**
     * key is typed Constants.KEYS here but is stored in the raw Enum field.
     */
    public AWListItem(int itemType, String itemName, Enum object, boolean isChecked,
                      int itemIcon, Constants.KEYS key){
        this.itemType = itemType;
        this.itemName = itemName;
        this.object = object;
        this.isChecked = isChecked;
        this.itemIcon = itemIcon;
        this.key = key;
    }


    public AWListItem(int itemType, String itemName, Enum object, boolean isChecked){
        this.itemType = itemType;
        this.itemName = itemName;
        this.object = object;
        this.isChecked = isChecked;
    }

    public AWListItem(int itemType, String itemName, Enum object, boolean isChecked, Constants.KEYS key){
        this.itemType = itemType;
        this.itemName = itemName;
        this.object = object;
        this.isChecked = isChecked;
        this.key = key;
    }

    /**
     * itemName stays null with this constructor.
     */
    public AWListItem(int itemType, Enum object, Constants.KEYS key){
        this.itemType = itemType;
        this.object = object;
        this.key = key;
    }


    /**
     * itemChar comes before itemName here, while the next constructor takes itemName first.
     * Swapping two String arguments still compiles, so check the order at call sites.
     */
    public AWListItem(int itemID, String itemChar, String itemName,
                              int itemColor, int itemType){
        this.itemID = itemID;
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.itemType = itemType;
    }


    /**
     * itemType is not set here, so it stays TYPE_ITEM.
     */
    public AWListItem(int itemID, String itemName, String itemChar,
                      boolean isChecked, String groupName, boolean sectionHeader){
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemChar = itemChar;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.isChecked = isChecked;
    }


    /**
     * Only constructor that sets seekValue; isChecked stays false.
     */
    public AWListItem(String itemChar, String itemName,
                              int itemColor, String groupName, boolean sectionHeader, AW.PLANETS planet,
                              float seekValue){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.seekValue = seekValue;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.planet = planet;
    }

    public AWListItem(String itemName, boolean isChecked){
        this.itemName = itemName;
        this.isChecked = isChecked;
    }



    /**
     * Unlike the Constants.KEYS overloads, key here accepts any enum.
     */
    public AWListItem(String itemName, int itemType, boolean isChecked, Enum key){
        this.itemName = itemName;
        this.itemType = itemType;
        this.isChecked = isChecked;
        this.key = key;
    }

    public AWListItem(String itemName, int itemType) {
        this.itemName = itemName;
        this.itemType = itemType;
    }

    /**
     * Only constructor that sets defaultValue.
     */
    public AWListItem(String itemName, int itemType, String defaultValue, Constants.KEYS key){
        this.itemName = itemName;
        this.itemType = itemType;
        this.defaultValue = defaultValue;
        this.key = key;
    }

    /**
     * This and the next constructor differ only in their last parameter type, PLANETS versus
     * ASPECTS. A call with a literal null as the last argument is ambiguous and does not compile.
     */
    public AWListItem(String itemChar, String itemName,
                      int itemColor, boolean isChecked, String groupName, boolean sectionHeader, AW.PLANETS planet){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.isChecked = isChecked;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.planet = planet;
    }

    public AWListItem(String itemChar, String itemName,
                      int itemColor, boolean isChecked, String groupName, boolean sectionHeader, AW.ASPECTS aspect){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.isChecked = isChecked;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.aspect = aspect;
    }




}
