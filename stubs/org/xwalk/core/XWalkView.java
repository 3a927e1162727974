// Stand-in for Crosswalk's XWalkView (a renderer): a plain View that renders nothing. A load
// reports progress 100 and load finished to the resource client on the main thread; the objects
// given to addJavascriptInterface are kept by name, where a page can call them.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class XWalkView extends View {
    private static final String TAG = "XWalkView";
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    /**
     * Renders nothing and ignores content; the real view loads the page and reports progress as it
     * goes.
     */
    public void load(final String url, String content) {
        Log.i(TAG, "load " + url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resourceClient != null) {
                    resourceClient.onProgressChanged(XWalkView.this, 100);
                    resourceClient.onLoadFinished(XWalkView.this, url);
                }
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }

    /**
     * Only logs; the real view pauses its JavaScript timers here.
     */
    public void pauseTimers() {
        Log.i(TAG, "pauseTimers");
    }

    public void resumeTimers() {
        Log.i(TAG, "resumeTimers");
    }

    public void onHide() {
        Log.i(TAG, "onHide");
    }

    public void onShow() {
        Log.i(TAG, "onShow");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
