/*
 * Static entry point for ad unit IDs; each call is forwarded to one shared AppAdIds instance.
 */
package com.info.simplesos;

final class AdIds {
    private static final AdId adId = new AppAdIds();

    public static String getAppOpenAdId() {
        return adId.getAppOpenAdId();
    }

    public static String getInterstitialAdId() {
        return adId.getInterstitialAdId();
    }
    
    public static String getBannerAdId() {
        return adId.getBannerAdId();
    }
}
