/*
 * Applies the font file under assets/fonts to every instance. The one-argument constructor chains
 * to the two-argument one, so both creation paths set it.
 */
package com.belvara.Custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's TextView, in the app's font.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor's preview skips the asset load.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLight.ttf"));
        }
    }
}
