// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: the ad an AdListener is told about.
package com.facebook.ads;

public interface Ad {
}
