// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: what an AdView reports to.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
