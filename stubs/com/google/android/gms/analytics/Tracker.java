// Stand-in for Google Play Services' analytics tracker: each hit is logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    /**
     * Only logs; the real tracker sends the hit.
     */
    public void send(Map<String, String> params) {
        Log.i("Analytics", "hit " + params);
    }
}
