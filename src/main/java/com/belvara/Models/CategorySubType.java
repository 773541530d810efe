package com.belvara.Models;

import io.keiji.plistparser.PListDict;

import org.json.JSONObject;

/**
 * One unit of a category, with its formulas in x to and from the category's standard unit, or
 * one currency of the rates service's list (name and code).
 */
public class CategorySubType {
    private String name;
    private String code;
    private String unitTitle;
    private String funtionToStanderd;
    private String functionFromStanderd;
    private boolean isLeftSelected;
    private boolean isRightSelected;

    /**
     * One unit of a Conversions.plist category.
     */
    public CategorySubType(PListDict dict) {
        unitTitle = dict.getString("title");
        funtionToStanderd = dict.getString("toStandard");
        functionFromStanderd = dict.getString("fromStandard");
    }

    /**
     * One currency of the rates service's list.
     */
    public CategorySubType(JSONObject currency) {
        name = currency.optString("name");
        code = currency.optString("code");
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public String getFuntionToStanderd() {
        return funtionToStanderd;
    }

    public String getFunctionFromStanderd() {
        return functionFromStanderd;
    }

    public boolean isLeftSelected() {
        return isLeftSelected;
    }

    public void setLeftSelected(boolean leftSelected) {
        isLeftSelected = leftSelected;
    }

    public boolean isRightSelected() {
        return isRightSelected;
    }

    public void setRightSelected(boolean rightSelected) {
        isRightSelected = rightSelected;
    }
}
