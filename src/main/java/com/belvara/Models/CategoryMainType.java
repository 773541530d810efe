/*
 * Holds one category's id, title, image name and ordered list of units, plus the grid flags
 * isSelected and isReaddedNow. It is built either from a plist dictionary or, through the
 * no-argument constructor, by JSON deserialisation.
 */
package com.belvara.Models;

import io.keiji.plistparser.PListArray;
import io.keiji.plistparser.PListDict;

import java.util.ArrayList;

/**
 * One conversion category: a tile of the grid with its units (or, for Currency, its currencies).
 * Stored in SharedPreferences as Gson JSON, selections included.
 */
public class CategoryMainType {
    private int catId;
    private String catTitle;
    private String catImage;
    private boolean isSelected;
    private boolean isReaddedNow;
    /**
     * Initialised here so the list starts empty, not null, after either constructor, unless
     * deserialised JSON later sets the field itself.
     */
    private ArrayList<CategorySubType> catConversions = new ArrayList<>();

    /**
     * Lets Gson create the object with the field initialisers run, before it fills the fields from
     * JSON.
     */
    public CategoryMainType() {
    }

    /**
     * One category of assets/Conversions.plist: id, title, image and its units.
     */
    public CategoryMainType(PListDict dict) {
        catId = dict.getInt("id");
        catTitle = dict.getString("title");
        catImage = dict.getString("image");
        PListArray units = dict.getPListArray("units");
        // The units keep the order they have in the plist.
        for (int i = 0; i < units.size(); i++) {
            catConversions.add(new CategorySubType(units.getPListDict(i)));
        }
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isReaddedNow() {
        return isReaddedNow;
    }

    public void setReaddedNow(boolean readdedNow) {
        isReaddedNow = readdedNow;
    }

    /**
     * Returns the live list, so changes a caller makes, such as selection flags on its units, are
     * seen through this category.
     */
    public ArrayList<CategorySubType> getCatConversions() {
        return catConversions;
    }
}
