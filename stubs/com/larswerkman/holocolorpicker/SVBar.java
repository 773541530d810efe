// Stand-in for the HoloColorPicker library, which no registry serves here: a horizontal bar
// from white through the pure hue to black that sets the ColorPicker's saturation and value.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SVBar extends View {

    /** Width in px used before layout and for wrap_content. */
    private static final int DEFAULT_WIDTH = 300;
    private static final int POINTER_RADIUS = 20;
    private static final int BAR_THICKNESS = 10;

    /** Pointer position along the bar, 0 (white end) to 100 (black end); 50 is the pure hue. */
    public int coordValue;
    /** Pointer x in px within this view. */
    public int coordPosition;
    /** The colour under the pointer. */
    public int colorPointerValue;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPicker picker;
    private float hue;
    /** Pointer position as a fraction 0..1 of the bar. */
    private float fraction = 0.5f;

    public SVBar(Context context) {
        super(context);
        init();
    }

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pointerRimPaint.setStyle(Paint.Style.STROKE);
        pointerRimPaint.setColor(Color.WHITE);
        pointerRimPaint.setStrokeWidth(4);
        updatePointer();
    }

    /** Restores the pointer from the three ints saved earlier; the picker is not told. */
    public void setColorValue(int coordValue, int coordPosition, int colorPointerValue) {
        this.coordValue = Math.max(0, Math.min(coordValue, 100));
        this.coordPosition = coordPosition;
        this.colorPointerValue = colorPointerValue;
        fraction = this.coordValue / 100f;
        invalidate();
    }

    void setPicker(ColorPicker picker) {
        this.picker = picker;
    }

    /** Takes the hue of the colour and puts the pointer nearest to its saturation and value. */
    void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        // The bar holds (s, 1) on its white half and (1, v) on its black half: take the
        // point on either half whose colour is nearer.
        float whiteSide = hsv[1] / 2f;
        float blackSide = 1f - hsv[2] / 2f;
        fraction = distance(color, colorAt(whiteSide)) <= distance(color, colorAt(blackSide))
                ? whiteSide : blackSide;
        barPaint.setShader(null);
        updatePointer();
        invalidate();
    }

    void setHue(float hue) {
        this.hue = hue;
        barPaint.setShader(null);
        updatePointer();
        invalidate();
    }

    float getSaturation() {
        return saturationAt(fraction);
    }

    float getValue() {
        return valueAt(fraction);
    }

    private static float saturationAt(float at) {
        return at <= 0.5f ? at * 2f : 1f;
    }

    private static float valueAt(float at) {
        return at <= 0.5f ? 1f : 2f - at * 2f;
    }

    private int colorAt(float at) {
        return Color.HSVToColor(new float[] {hue, saturationAt(at), valueAt(at)});
    }

    private static int distance(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        return dr * dr + dg * dg + db * db;
    }

    private float barLeft() {
        return POINTER_RADIUS;
    }

    private float barLength() {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        return Math.max(1, width - 2 * POINTER_RADIUS);
    }

    private void updatePointer() {
        coordValue = Math.round(fraction * 100);
        coordPosition = Math.round(barLeft() + fraction * barLength());
        colorPointerValue = colorAt(fraction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DEFAULT_WIDTH, widthMeasureSpec),
                resolveSize(2 * POINTER_RADIUS + 4, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(null);
        coordPosition = Math.round(barLeft() + fraction * barLength());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float right = left + barLength();
        float cy = (getHeight() > 0 ? getHeight() : 2 * POINTER_RADIUS) / 2f;
        if (barPaint.getShader() == null) {
            int pure = Color.HSVToColor(new float[] {hue, 1f, 1f});
            barPaint.setShader(new LinearGradient(left, 0, right, 0,
                    new int[] {Color.WHITE, pure, Color.BLACK}, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(left, cy - BAR_THICKNESS / 2f, right, cy + BAR_THICKNESS / 2f, barPaint);
        float x = left + fraction * barLength();
        pointerPaint.setColor(colorPointerValue);
        canvas.drawCircle(x, cy, POINTER_RADIUS - 2, pointerPaint);
        canvas.drawCircle(x, cy, POINTER_RADIUS - 2, pointerRimPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                movePointer(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                movePointer(event.getX());
                return true;
            default:
                return true;
        }
    }

    private void movePointer(float x) {
        fraction = Math.max(0f, Math.min((x - barLeft()) / barLength(), 1f));
        updatePointer();
        invalidate();
        if (picker != null) {
            picker.onBarChanged();
        }
    }
}
