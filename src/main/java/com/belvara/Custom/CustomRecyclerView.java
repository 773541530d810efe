/*
 * Blocks the RecyclerView's own touch handling while the public isStart flag is true, so a tile
 * being dragged does not also scroll the grid. With the flag false, both overrides defer to
 * RecyclerView.
 */
package com.belvara.Custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid's RecyclerView. It does not scroll while a tile is dragged (isStart).
 */
public class CustomRecyclerView extends RecyclerView {
    public boolean isStart = false;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false without calling super means the list never intercepts the gesture, so
        // the child tiles still receive the touch events.
        return !isStart && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isStart && super.onTouchEvent(event);
    }
}
