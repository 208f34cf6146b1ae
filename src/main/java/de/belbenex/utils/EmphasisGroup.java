package de.belbenex.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Represents one group (column) of the emphasis view
 */
public class EmphasisGroup{
	/**
	 * Only one layout is filled. The single-chart constructor sets children and values; the
	 * two-chart constructor sets the base and syn fields. The other fields stay null.
	 */
	private String groupTitle;
	private ArrayList<Float> values;
	private ArrayList<EmphasisChildGroup> children;
	private Bitmap imgBitmap;

	private ArrayList<EmphasisChildGroup> baseChildren;
	private ArrayList<EmphasisChildGroup> synChildren;
	private ArrayList<Float> baseValues;
	private ArrayList<Float> synValues;
	private boolean isHouseValue;
	
	/**
	 * Builds one group only with one chart.
	 * Used for one chart emphasis.
	 * 
	 * @param groupTitle
	 * @param children
	 * @param values
	 * @param imgBitmap
	 * @param isHouseValue
	 */
	public EmphasisGroup(String groupTitle, ArrayList<EmphasisChildGroup> children, ArrayList<Float> values, Bitmap imgBitmap, boolean isHouseValue) {
		this.groupTitle = groupTitle;
		// Lists are stored by reference, not copied.
		this.children = children;
		this.values = values;
		this.imgBitmap = imgBitmap;
		this.isHouseValue = isHouseValue;
	}
	/**
	 * Builds one group with two charts.
	 * Used for compare and syn emphasis.
	 * 
	 * @param groupTitle
	 * @param baseChildren
	 * @param baseValues
	 * @param synChildren
	 * @param synValues
	 * @param imgBitmap
	 * @param isHouseValue
	 */
	public EmphasisGroup(String groupTitle, ArrayList<EmphasisChildGroup> baseChildren, ArrayList<Float> baseValues, ArrayList<EmphasisChildGroup> synChildren, ArrayList<Float> synValues, Bitmap imgBitmap, boolean isHouseValue) {
		this.groupTitle = groupTitle;
		this.baseChildren = baseChildren;
		this.synChildren = synChildren;
		this.baseValues = baseValues;
		this.synValues = synValues;
		this.imgBitmap = imgBitmap;
		this.isHouseValue = isHouseValue;
	}
	
	/**
	 * Gets the number of children in this group depending on the max number of children
	 * 
	 * @return
	 */
	public int getCountChildren(){
		int countChildren = 0;
		// A null children field marks a two-chart group; baseChildren and synChildren must then
		// both be non-null. For example, 3 base and 5 syn children give a count of 5.
		if(children != null){ // single chart
			countChildren = children.size();
		}else{ // compare chart
			countChildren = Math.max(baseChildren.size(), synChildren.size());
		}
		return countChildren;
	}
	
	/**
	 * Gets the title of the group
	 * 
	 * @return
	 */
	public String getGroupTitle(){
		return groupTitle;
	}
	
	/**
	 * Gets all values of the group
	 * Only for single chart object
	 * 
	 * @return
	 */
	public ArrayList<Float> getValues() {
		// This is null for a group built with the two-chart constructor.
		return values;
	}
	
	/**
	 * Gets all children (sub-groups) of the group
	 * Only for single chart object
	 * 
	 * @return
	 */
	public ArrayList<EmphasisChildGroup> getChildren() {
		return children;
	}
	
	/**
	 * Gets the image bitmap of the group
	 * 
	 * @return
	 */
	public Bitmap getImgBitmap(){
		return imgBitmap;
	}
	
	/**
	 * Gets all base chart children (sub-groups) of the group
	 * Only for compare chart object
	 * 
	 * @return
	 */
	public ArrayList<EmphasisChildGroup> getBaseChildren() {
		// This is null for a group built with the one-chart constructor.
		return baseChildren;
	}
	
	/**
	 * Gets all synastry chart children (sub-groups) of the group
	 * Only for synastry and compare chart object
	 * 
	 * @return
	 */
	public ArrayList<EmphasisChildGroup> getSynChildren() {
		return synChildren;
	}
	/**
	 * Gets all base chart values of the group
	 * Only for compare and synastry chart object
	 * 
	 * @return
	 */
	public ArrayList<Float> getBaseValues() {
		return baseValues;
	}
	
	/**
	 * Gets all synastry chart values of the group
	 * Only for synastry and compare chart object
	 * 
	 * @return
	 */
	public ArrayList<Float> getSynValues() {
		return synValues;
	}
	
	/**
	 * Indicates whether the values of the group are house values
	 * 
	 * @return true, if the group holds house values
	 */
	public boolean isHouseValue(){
		return isHouseValue;
	}
}
