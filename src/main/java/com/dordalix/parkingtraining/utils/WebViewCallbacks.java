/*
 * Lets GameWebview's callers learn when the game page finishes loading and how far loading has
 * progressed, from either web view.
 */
package com.dordalix.parkingtraining.utils;

public interface WebViewCallbacks {
    void onPageFinished();
    void onPageProgressChanged(int progressInPercent);
}
