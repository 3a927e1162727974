/*
 * Shows one promotional notification with a downloaded big picture each time the service is
 * started while a network is connected. Every start goes through handleIntent, which replaces the
 * partial wake lock, checks connectivity, and either stops the service at once or runs PollTask.
 * PollTask reads the autoNotifications preference, downloads the picture, posts the notification
 * through showBigPictureStyleNotification and then stops the service. The wake lock is the state
 * shared between handleIntent and onDestroy, which releases it when the service ends.
 */
package com.dordalix.parkingtraining.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.activities.StartActivity;
import com.dordalix.parkingtraining.utils.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class NotificationService extends Service {
    /**
     * Used as the wake lock tag.
     */
    private String TAG = "NotificationService";
    /**
     * Replaced on every start and released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Assigned only on the connected path, just before PollTask runs, because the task reads
     * preferences and resources through it.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Releasing a still-held lock before creating a new one means repeated starts do not leave
        // several locks held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // A partial wake lock keeps the CPU running while the screen may turn off, so the download
        // can finish.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Without a connected network no download is attempted and nothing is posted.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            this.stopSelf();
        } else {
            context = this;
            new PollTask().execute();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Both start entry points funnel into handleIntent.
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // NOT_STICKY: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }

    /**
     * Inclusive on both ends: min 0, max 4 gives nextInt(5), so 0..4, plus 0.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    private class PollTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Get user's preference
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Boolean pref = sharedPrefs.getBoolean("autoNotifications", true);
            // Defaults to true, so notifications are on unless the key was stored as false.
            if (pref) {
                int index = randInt(0, NotificationData.GAMES_NAMES.length - 1);
                String gameName = context.getResources().getString(R.string.app_name);

                String pic = Settings.NOTIFICATION_PICTURE_URL;

                String title = gameName;
                String message = "Play " + gameName + " and beat the highscore!";
                NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

                InputStream in;
                // Any IOException during the download drops the notification silently, and the
                // task still finishes and stops the service.
                try {
                    URL url = new URL(pic);
                    in = (InputStream) url.getContent();
                    Bitmap thumb = BitmapFactory.decodeStream(in);
                    in.close();
                    notiStyle.bigPicture(thumb);
                    notiStyle.setSummaryText(message);
                    showBigPictureStyleNotification(title, message, notiStyle);
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work, whether or not a notification was
            // posted, which leads to onDestroy.
            NotificationService.this.stopSelf();
        }
    }

    private void showBigPictureStyleNotification(String ttl, String msg, NotificationCompat.BigPictureStyle bps) {
        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TOP brings an existing StartActivity forward and finishes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ONE_SHOT lets the pending intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(ttl)
                .setContentText(msg)
                .setStyle(bps);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
