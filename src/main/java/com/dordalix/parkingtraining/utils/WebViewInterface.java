/*
 * JavaScript bridge that GameWebview attaches to the platform WebView under the name android. Page
 * calls to submitHighscore pass the score to UserData.updateScore under the game id given at
 * construction; the game argument is not used.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebViewInterface {
    Context mContext;
    String mID;

    WebViewInterface(Context c, String id) {
        mContext = c;
        mID = id;
    }

    /**
     * Without this annotation the method is not callable from page script on API 17 and later.
     */
    @JavascriptInterface
    public void submitHighscore(String score, String game) {
        UserData.updateScore(mContext, mID, score);
    }
}
