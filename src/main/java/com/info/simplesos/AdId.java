/*
 * Declares the three ad unit ID lookups that AdIds delegates to.
 */
package com.info.simplesos;

abstract class AdId {
    public abstract String getAppOpenAdId();

    public abstract String getInterstitialAdId();
    public abstract String getBannerAdId();
    
}
