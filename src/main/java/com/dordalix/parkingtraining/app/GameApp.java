/*
 * Being the Application object, one instance lives for the whole process. So the tracker and both
 * ad managers it hands out are shared by every screen that casts its context to GameApp. Callers
 * reach them only through the getters, and each one is built on the getter's first call.
 */
package com.dordalix.parkingtraining.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dordalix.parkingtraining.utils.AdManager;
import com.dordalix.parkingtraining.utils.CustomAdManager;

/**
 * Holds the app-wide analytics tracker and ad managers, each made on first use.
 */
public class GameApp extends Application {
    private static final String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    private Tracker mTracker;
    private AdManager adManager;
    private CustomAdManager customAdManager;

    /**
     * Synchronized so that two threads asking at the same moment still get a single tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }
        return adManager;
    }

    public CustomAdManager getCustomAdManager() {
        if (customAdManager == null) {
            customAdManager = new CustomAdManager();
        }
        return customAdManager;
    }
}
