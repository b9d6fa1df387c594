/*
 * Robolectric checks of the two ad placements: one banner view in each game screen's ad container,
 * and an app-open ad load on every return of the process to the foreground, counted through
 * MyApplication's log tag.
 */
package com.info.simplesos;

import static com.info.simplesos.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void everyGameScreenHasItsBanner() {
        for (Activity game : gameScreens()) {
            ViewGroup banner = game.findViewById(R.id.ad_container_view);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void comingToTheForegroundAsksForAnAppOpenAd() {
        // The lifecycle-process provider is set up by hand so ProcessLifecycleOwner exists and
        // dispatches ON_START to MyApplication.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.info.simplesos.lifecycle-process");
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("AppOpenAd").size());

        // Stopping the only activity and idling past the process lifecycle's stop delay lets the
        // process go to the background, so the next start is a new foreground event with a second
        // log line.
        menu.pause().stop();
        idle(1000);
        menu.start();
        idle(0);
        assertEquals(2, ShadowLog.getLogsForTag("AppOpenAd").size());
    }
}
