// Stand-in for Google Play Services' analytics (a tracker): nothing leaves the device, each hit is logged.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        Log.i("Analytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("Analytics", "stop " + activity.getClass().getSimpleName());
    }

    /**
     * The tracking id is ignored here; the real tracker sends hits for that property.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
