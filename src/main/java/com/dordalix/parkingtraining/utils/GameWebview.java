/*
 * Hosts a web game inside a given RelativeLayout, preferring a Crosswalk XWalkView and falling
 * back to the platform WebView. The constructor decides which view exists. loadUrl, onPause,
 * onResume and onDestroy each branch on whether mXWalkView is non-null. loadUrl sets the
 * orientation, then configures the chosen view hidden, attaches a JavaScript bridge named android
 * that passes scores to UserData, and shows the view when its load-finished callback fires.
 * Callers forward their activity's lifecycle events to the pause, resume and destroy methods.
 */
package com.dordalix.parkingtraining.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

@SuppressLint("NewApi")
public class GameWebview {
    Activity mActivity;
    @SuppressWarnings("deprecation")
    XWalkView mXWalkView;
    WebView mWebView;

    public GameWebview(Activity activity, RelativeLayout relativeLayout) {
        mActivity = activity;

        // XWalkView is only attempted on ICE_CREAM_SANDWICH and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // 3 trials for embedding XWalkView
            int cnt = 0;
            // Up to three attempts; catching Throwable also covers errors raised while loading the
            // library, and the third failure creates the WebView instead.
            for (int i = 0; i < 3; i++) {

                try {
                    mXWalkView = new XWalkView(mActivity, mActivity);
                    break;
                } catch (Throwable e) {
                    cnt++;
                    if (cnt == 3) {
                        mWebView = new WebView(activity);
                    }
                }

            }
        } else {
            mWebView = new WebView(activity);
        }

        // The XWalkView is added when it was created, otherwise the WebView.
        View view = mXWalkView;
        if (mXWalkView == null) {
            if (mWebView == null) {
                mWebView = new WebView(activity);
            }
            view = mWebView;
        }

        // The game view fills the layout in both directions.
        relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(final String id, final String gameUrl, final WebViewCallbacks webViewCallbacks) {
        // Necessary for landscape games
        if (Settings.GAME_ORIENTATION == 1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (Settings.GAME_ORIENTATION == 2) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Only one of the two initialisers runs, matching the view the constructor added.
        if (mXWalkView != null) {
            initializeXWalkView(id, gameUrl, webViewCallbacks);
        } else {
            initializeWebView(id, gameUrl, webViewCallbacks);
        }
    }

    @SuppressLint({"UseValueOf", "JavascriptInterface", "SetJavaScriptEnabled"})
    private void initializeXWalkView(final String id, final String gameUrl, final WebViewCallbacks webViewCallbacks) {
        // Hidden until onLoadFinished makes it visible, so a partly loaded page is not shown.
        mXWalkView.setVisibility(View.GONE);
        mXWalkView.setVerticalScrollBarEnabled(false);

        mXWalkView.setResourceClient(new GameXWalkResourceClient(mXWalkView, webViewCallbacks));

        mXWalkView.load(gameUrl, null);
        // Page script calls android.submitHighscore(score, game), and the score is stored under
        // the id passed to loadUrl.
        mXWalkView.addJavascriptInterface(new XwalkViewInterface(mActivity, id), "android");

        // Restarts the view's timers and display in case they were paused earlier.
        mXWalkView.resumeTimers();
        mXWalkView.onShow();
    }

    /**
     * Uses mWebView, so it needs the WebView branch of the constructor.
     */
    public void initializeWebView(final String id, final String gameUrl, final WebViewCallbacks webViewCallbacks) {
        mWebView.setVisibility(View.GONE);

        // Reports completion to the callbacks and reveals the view that was hidden above.
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                webViewCallbacks.onPageFinished();
                view.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Web databases live in the app's private "databases" directory.
        mWebView.getSettings().setDatabasePath(mWebView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        mWebView.getSettings().setAppCacheEnabled(true);

        // draw scroll bars over the content
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.addJavascriptInterface(new WebViewInterface(mActivity, id), "android");
        mWebView.loadUrl(gameUrl);

        // Sets the CookieManager singleton, so cookies are accepted for all web views in the
        // process.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void onPause() {

        if (mXWalkView != null) {

            mXWalkView.pauseTimers();
            mXWalkView.onHide();

        } else if (mWebView != null) {

            // WebView.onPause and onResume exist only from HONEYCOMB on, so older devices skip
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onPause();
            }

        }
    }

    public void onResume() {

        if (mXWalkView != null) {

            mXWalkView.resumeTimers();
            mXWalkView.onShow();

        } else if (mWebView != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onResume();
            }

        }
    }

    public void onDestroy() {

        if (mXWalkView != null) {

            // Loading a blank page replaces the game page before the view is destroyed.
            mXWalkView.load("about:blank", null);
            mXWalkView.onDestroy();

        } else if (mWebView != null) {

            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
    }

    /**
     * Forwards XWalkView load progress and completion to the caller's callbacks and reveals the
     * view once loading ends.
     */
    class GameXWalkResourceClient extends XWalkResourceClient {
        final WebViewCallbacks webViewCallbacks;

        public GameXWalkResourceClient(XWalkView view, WebViewCallbacks webViewCallbacks) {
            super(view);
            this.webViewCallbacks = webViewCallbacks;
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            webViewCallbacks.onPageFinished();
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            // Progress is passed on as a percentage from 0 to 100.
            webViewCallbacks.onPageProgressChanged(progressInPercent);
        }
    }
}
