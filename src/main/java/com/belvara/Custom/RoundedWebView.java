/*
 * Adds nothing to WebView; the two constructors let it be created in code and inflated from XML.
 */
package com.belvara.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the tablet's theme dialog.
 */
public class RoundedWebView extends WebView {

    public RoundedWebView(Context context) {
        super(context);
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
