// Stand-in for the HoloColorPicker library, which no registry serves here: a hue wheel whose
// ring picks the hue by angle; an attached SVBar gives saturation and value.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    /** Side in px used before layout and for wrap_content. */
    private static final int DEFAULT_SIZE = 300;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private SVBar svBar;
    private float hue;
    private int color = Color.RED;
    private boolean dragging;

    public ColorPicker(Context context) {
        super(context);
        init();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(4);
    }

    /** Attaches the bar that gives saturation and value; the bar follows the current colour. */
    public void addSVBar(SVBar bar) {
        svBar = bar;
        bar.setPicker(this);
        bar.setColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the given colour (the bar follows it) and tells the listener exactly that colour. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        this.color = color;
        if (svBar != null) {
            svBar.setColor(color);
        }
        invalidate();
        notifyListener();
    }

    /** Called by the attached bar when its pointer moves. */
    void onBarChanged() {
        updateColor();
    }

    private void updateColor() {
        float saturation = svBar != null ? svBar.getSaturation() : 1f;
        float value = svBar != null ? svBar.getValue() : 1f;
        color = Color.HSVToColor(new float[] {hue, saturation, value});
        invalidate();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    private float side() {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
        return Math.min(width, height);
    }

    private float centreX() {
        return (getWidth() > 0 ? getWidth() : DEFAULT_SIZE) / 2f;
    }

    private float centreY() {
        return (getHeight() > 0 ? getHeight() : DEFAULT_SIZE) / 2f;
    }

    private float ringWidth() {
        return side() * 0.12f;
    }

    /** Radius of the middle of the ring. */
    private float ringRadius() {
        return side() / 2f - ringWidth() / 2f - 2;
    }

    private float centreRadius() {
        return ringRadius() * 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DEFAULT_SIZE, widthMeasureSpec);
        int height = resolveSize(DEFAULT_SIZE, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centreX();
        float cy = centreY();
        float radius = ringRadius();
        if (ringPaint.getShader() == null) {
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[] {(i * 60) % 360, 1f, 1f});
            }
            ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
        }
        ringPaint.setStrokeWidth(ringWidth());
        canvas.drawCircle(cx, cy, radius, ringPaint);

        double angle = Math.toRadians(hue);
        float px = cx + (float) (radius * Math.cos(angle));
        float py = cy + (float) (radius * Math.sin(angle));
        canvas.drawCircle(px, py, ringWidth() / 2f, pointerPaint);

        centrePaint.setColor(color);
        canvas.drawCircle(cx, cy, centreRadius(), centrePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centreX();
        float dy = event.getY() - centreY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The centre disc shows the colour; only touches outside it turn the hue.
                if (Math.hypot(dx, dy) <= centreRadius()) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pickHue(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    pickHue(dx, dy);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    private void pickHue(float dx, float dy) {
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        hue = (degrees + 360f) % 360f;
        if (svBar != null) {
            svBar.setHue(hue);
        }
        updateColor();
    }
}
