/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries do not serve: no ad is served.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
