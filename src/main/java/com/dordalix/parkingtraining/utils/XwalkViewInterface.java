/*
 * JavaScript bridge that GameWebview attaches to the XWalkView under the name android. It passes
 * submitted scores to UserData.updateScore under the game id given at construction, ignoring the
 * game argument.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;

import org.xwalk.core.JavascriptInterface;

public class XwalkViewInterface {
    Context mContext;
    String mID;

    XwalkViewInterface(Context c, String id) {
        mContext = c;
        mID = id;
    }

    /**
     * Uses Crosswalk's JavascriptInterface annotation rather than android.webkit's, since
     * XWalkView exposes only methods that carry its own.
     */
    @JavascriptInterface
    public void submitHighscore(String score, String game) {
        UserData.updateScore(mContext, mID, score);
    }
}
