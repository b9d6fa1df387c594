/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries do not serve: no ad is served.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
}
