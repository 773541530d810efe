package com.belvara.Utills;

import android.view.View;

import com.belvara.Models.CategoryMainType;

import java.util.ArrayList;
import java.util.List;

/**
 * Static listener slots through which the keypad, the grid, the favourite slots and the theme
 * screens talk to MainActivity and to each other.
 */
public class Interfaces {
    public static OnItemClickList mItemClickList;
    public static OnGridClickList mGridClickList;
    /**
     * Every colour listener; a colour is announced by walking this list.
     */
    public static List<OnColorChange> mColorChange = new ArrayList<>();
    public static OnClickTabTheme mClickTabTheme;
    public static OnClearSelection mClearSelection;
    public static OnReAddItem mReAddItem;
    public static OnRemoveItem mRemoveItem;

    public static void setOnItemClickListener(OnItemClickList listener) {
        mItemClickList = listener;
    }

    public static void setOnGridClickListener(OnGridClickList listener) {
        mGridClickList = listener;
    }

    /**
     * Adds the listener to mColorChange, so that it hears every colour that is announced.
     */
    public static void setOnItemColorChangeListener(OnItemColorChangeListener listener) {
        mColorChange.add(listener);
    }

    public static void setOnClickTabThemeListener(OnClickTabTheme listener) {
        mClickTabTheme = listener;
    }

    public static void setOnClearSelectionListener(OnClearSelection listener) {
        mClearSelection = listener;
    }

    public static void setReAddItemListener(OnReAddItem listener) {
        mReAddItem = listener;
    }

    public static void setRemoveItemListener(OnRemoveItem listener) {
        mRemoveItem = listener;
    }

    public interface OnItemClickList {
        void onItemClick(String key);
    }

    public interface OnGridClickList {
        void onItemClick(ArrayList<CategoryMainType> gridList, int fromIndex, int toIndex);
    }

    public interface OnColorChange {
        void onColorChange(int color);
    }

    public interface OnItemColorChangeListener extends OnColorChange {
        void onItemColorChange(int color);

        @Override
        default void onColorChange(int color) {
            onItemColorChange(color);
        }
    }

    public interface OnClickTabTheme {
        void onClickTabTheme(View view);
    }

    public interface OnClearSelection {
        void onClearSelection();
    }

    public interface OnReAddItem {
        void onReAddItem(CategoryMainType item);
    }

    public interface OnRemoveItem {
        void onRemoveItem(int position);
    }
}
