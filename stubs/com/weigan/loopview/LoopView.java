// Stand-in for the LoopView wheel library, which no registry serves here: a vertical wheel
// that draws the chosen item centred with a few fainter neighbours, and turns when dragged.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int NEIGHBOURS = 3;

    /** While false the wheel ignores touches. */
    public boolean isEnable = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private float textSize;
    private int selectedIndex;

    private boolean dragging;
    private float downY;
    private int downIndex;
    private float dragPosition;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedIndex = clamp(selectedIndex);
        dragging = false;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The 0-based index of the chosen item. */
    public int getSelectedItem() {
        return selectedIndex;
    }

    /** Chooses index position - 1, clamped into range, without calling the listener. */
    public void setCurrentPosition(int position) {
        selectedIndex = clamp(position - 1);
        dragging = false;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    private float itemHeight() {
        return textSize * 2;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float position = dragging ? dragPosition : selectedIndex;
        float itemHeight = itemHeight();
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        int first = Math.max(0, (int) Math.floor(position) - NEIGHBOURS);
        int last = Math.min(items.size() - 1, (int) Math.ceil(position) + NEIGHBOURS);
        for (int i = first; i <= last; i++) {
            float distance = Math.abs(i - position);
            if (distance > NEIGHBOURS + 0.5f) {
                continue;
            }
            paint.setTextSize(textSize * Math.max(0.6f, 1f - 0.15f * distance));
            paint.setAlpha(Math.max(50, Math.round(255 - 65 * distance)));
            float y = centreY + (i - position) * itemHeight;
            float baseline = y - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(items.get(i), centreX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            if (dragging) {
                dragging = false;
                invalidate();
            }
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downY = event.getY();
                downIndex = selectedIndex;
                dragPosition = selectedIndex;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !items.isEmpty()) {
                    float moved = downIndex - (event.getY() - downY) / itemHeight();
                    dragPosition = Math.max(0, Math.min(moved, items.size() - 1));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dy = event.getY() - downY;
                    selectedIndex = clamp(downIndex - Math.round(dy / itemHeight()));
                    invalidate();
                    if (listener != null && !items.isEmpty()) {
                        listener.onItemSelected(selectedIndex);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
