/*
 * Loads a Google Mobile Ads interstitial and limits how often one is reported available. Both the
 * ad and the next allowed time are static. Constructing another AdManager therefore replaces the
 * ad that every instance returns, and the interval is counted across all instances.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    private static InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds before which no ad is offered; 0 lets the first check pass.
     */
    private static long timeoutTime = 0;

    public AdManager(Context mContext) {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(Settings.ADMOB_INTERSTITIAL_ID);
        requestNewInterstitial();
    }

    public void requestNewInterstitial() {
        // Start loading ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    /**
     * Example with an interval of 40: a loaded ad checked at 1,000,000 ms returns true and sets
     * the timeout to 1,040,000. A check at 1,020,000 then returns false. An unloaded ad returns
     * false without moving the timeout.
     */
    public boolean adAvailable() {
        long currentTime = System.currentTimeMillis();

        boolean available = false;
        if (currentTime >= timeoutTime) {
            if (interstitialAd.isLoaded()) {
                available = true;
                timeoutTime = currentTime + (Settings.INTERSTITIAL_ADS_INTERVAL * 1000);
            }
        }

        return available;
    }
}
