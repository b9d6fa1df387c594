/*
 * Overrides the three id getters of AdId, each returning its own fixed string constant for banner,
 * interstitial or app-open ads. The class is final and package-private, so only code in this
 * package can use it.
 */
package com.info.simplesos;

/**
 * Test ad unit IDs.
 */
final class TestAdIds extends AdId {

  private static final String bannerAdTestId = "ca-app-pub-3940256099942544/9214589741";

  private static final String interstitialAdTestId = "ca-app-pub-3940256099942544/1033173712";

  private static final String appOpenAdTestId = "ca-app-pub-3940256099942544/9257395921";

  @Override
  public String getBannerAdId() {
    return bannerAdTestId;
  }

  @Override
  public String getInterstitialAdId() {
    return interstitialAdTestId;
  }

  @Override
  public String getAppOpenAdId() {
    return appOpenAdTestId;
  }

}
