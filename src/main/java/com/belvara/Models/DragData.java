package com.belvara.Models;

import android.view.View;

/**
 * The local state of a tile's drag: its shadow, its position in the grid, the category and the
 * tile's size. The favourite slots read it when the drag ends.
 */
public class DragData {
    public final View.DragShadowBuilder shadow;
    public final int itemPostiotion;
    public final CategoryMainType item;
    public final int width;
    public final int height;

    public DragData(View.DragShadowBuilder shadow, int itemPostiotion, CategoryMainType item, int width, int height) {
        this.shadow = shadow;
        this.itemPostiotion = itemPostiotion;
        this.item = item;
        this.width = width;
        this.height = height;
    }
}
