package com.info.simplesos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.UUID;

public class CollapsibleBannerAd {
    private static AdSize getAdSize(Activity activity, Context context, FrameLayout adContainerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Anchored adaptive banner size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adWidth);
    }

    public static void loadBanner(Activity activity, Context context, boolean collapsible) {
        FrameLayout adContainerView = activity.findViewById(R.id.ad_container_view);
        // Start loading the banner ad in the adContainerView.
        AdView adView = new AdView(context);
        adView.setAdUnitId(AdIds.getBannerAdId());
        adView.setAdSize(getAdSize(activity, context, adContainerView));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        Bundle extras = new Bundle();
        if(collapsible){extras.putString("collapsible", "bottom");extras.putString("collapsible_request_id",
                UUID.randomUUID().toString());}
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
    }
}
