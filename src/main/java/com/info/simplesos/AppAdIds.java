/*
 * Supplies fixed ad unit ID strings through the AdId contract, and each getter returns its
 * matching constant unchanged.
 */
package com.info.simplesos;

final class AppAdIds extends AdId {
    /**
     * Change these constants to change the IDs that AdIds hands out.
     */
    private static final String appOpenAdId = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String bannerAdId = "YOUR_BANNER_AD_UNIT_ID";

    @Override
    public String getAppOpenAdId() {
        return appOpenAdId;
    }

    @Override
    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    @Override
    public String getBannerAdId() {
        return bannerAdId;
    }
}
