// Stand-in for the Facebook Audience Network banner ads, which no registry serves here and
// whose ad service is not reachable: why an ad did not load.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
