// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: an empty view that fetches nothing and reports to its
// listener that there is no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Fetches nothing; tells the listener at once that no ad can be loaded. */
    public void loadAd() {
        if (!destroyed && listener != null) {
            listener.onError(this, new AdError(
                    "No ad service here: no " + adSize.height + "dp banner for placement "
                            + placementId));
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty: takes no room unless its size is given exactly.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
