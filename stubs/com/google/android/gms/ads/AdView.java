/*
 * Stand-in for Google Mobile Ads (AdMob), which the registries do not serve: no ad is served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place: it shows nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
