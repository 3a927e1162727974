// Stand-in for Google Play Services' GCM listener (the push service): the intent that starts the
// service is the delivered message; its "from" and extras reach onMessageReceived on a worker thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
