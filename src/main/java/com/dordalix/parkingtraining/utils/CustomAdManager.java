/*
 * Limits custom ads with a static timestamp shared by all instances. adAvailable returns true at
 * most once per CUSTOM_ADS_INTERVAL seconds, and each true result restarts the window; nothing
 * checks whether an ad is loaded.
 */
package com.dordalix.parkingtraining.utils;

public class CustomAdManager {
    private static long timeoutTime = 0;

    public boolean adAvailable() {
        long currentTime = System.currentTimeMillis();

        boolean available = false;
        if (currentTime >= timeoutTime) {
                available = true;
                timeoutTime = currentTime + (Settings.CUSTOM_ADS_INTERVAL * 1000);
        }

        return available;
    }
}
