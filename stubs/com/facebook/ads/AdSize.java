// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: the banner size an AdView is made with.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Banner height in dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
