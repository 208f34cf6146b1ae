/*
 * Holds the data for one row of the adapter's lists in public fields, which AWList reads when
 * binding a row and writes when the user moves a seek bar. The constructors fill different
 * subsets. Rows with a switch state or a seek value keep a planet or aspect enum, while the two
 * ID-based forms keep a numeric ID instead. Fields a constructor does not set keep Java defaults
 * of null, 0 or false.
 */
package de.belbenex.astroworx;

import de.belbenex.astrolib.AW;

public class AWListItem {

    public String itemName;
    public String itemChar;
    public int itemColor;
    public boolean isChecked;
    /**
     * Stored as a float, but AWList casts it to int for display and writes back integer progress.
     */
    public float seekValue;
    public AW.PLANETS planet;
    public AW.ASPECTS aspect;
    public String groupName;
    public boolean sectionHeader;
    public int itemID;

    public AWListItem(String itemChar, String itemName, int itemColor, boolean isChecked, String groupName, boolean sectionHeader, AW.ASPECTS aspect){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.isChecked = isChecked;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.aspect = aspect;
    }

    public AWListItem(String itemChar, String itemName, int itemColor, boolean isChecked, String groupName, boolean sectionHeader, AW.PLANETS planet){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.isChecked = isChecked;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.planet = planet;
    }

    public AWListItem(String itemChar, String itemName, int itemColor, String groupName, boolean sectionHeader, AW.ASPECTS aspect, float seekValue){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.seekValue = seekValue;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.aspect = aspect;
    }

    public AWListItem(String itemChar, String itemName, int itemColor, String groupName, boolean sectionHeader, AW.PLANETS planet, float seekValue){
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.seekValue = seekValue;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.planet = planet;
    }

    public AWListItem(int itemID, String itemChar, String itemName, int itemColor, String groupName, boolean sectionHeader){
        this.itemID = itemID;
        this.itemChar = itemChar;
        this.itemName = itemName;
        this.itemColor = itemColor;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
    }

    /**
     * Takes itemName before itemChar, the reverse of every other constructor; the house list
     * passes the system name first and its chars second.
     */
    public AWListItem(int itemID, String itemName, String itemChar, boolean isChecked, String groupName, boolean sectionHeader){
        this.itemID = itemID;
        this.itemName = itemName;
        this.itemChar = itemChar;
        this.groupName = groupName;
        this.sectionHeader = sectionHeader;
        this.isChecked = isChecked;
    }
}
