/*
 * Ties two lifecycles together through one shared field. The activity callbacks keep
 * currentActivity pointing at the most recently started activity, and the process-level ON_START
 * triggers an ad load. The load is asynchronous: when onAdLoaded runs, the ad goes to whichever
 * activity the field holds at that moment, or is skipped if the field has been cleared. A failed
 * load is only logged.
 */
package com.info.simplesos;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The app's Application. Each time the app comes to the foreground, ProcessLifecycleOwner calls
 * onMoveToForeground through MyApplication_LifecycleAdapter, which loads an app-open ad and shows
 * it over the activity in front.
 */
public class MyApplication extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Both load outcomes log under this tag, so AdsTest can count one log line per finished load.
     */
    private static final String AD_TAG = "AppOpenAd";

    /**
     * Written on every activity start and cleared only when that same activity is destroyed, so an
     * activity that is stopped but still alive can still receive an ad.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Registered in onCreate, next to the activity callbacks, so both the tracked activity and
        // the foreground events are in place from the first screen on.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Each foreground event requests a new ad, and nothing is cached between events, so every
        // return to the app costs one request.
        AppOpenAd.load(this, AdIds.getAppOpenAdId(), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                Log.i(AD_TAG, "onAdLoaded");
                // The load can finish after every activity is gone; the ad is then dropped instead
                // of shown.
                if (currentActivity != null) {
                    appOpenAd.show(currentActivity);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(AD_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity clears the field, so destroying an older activity after a
        // newer one has started keeps the newer reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
