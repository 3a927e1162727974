/*
 * Turns each incoming cloud message into a system notification that opens StartActivity when
 * tapped. onMessageReceived reads the title, message and image keys and hands them to
 * sendNotification, which downloads the image when a URL is given and uses the big-picture layout
 * if a bitmap was obtained, otherwise the big-text layout. Both layouts post under notification id
 * 0, so a new message replaces the one still showing.
 */
package com.dordalix.parkingtraining.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.activities.StartActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Handle Google Cloud Messaging calls
 */
public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String message = data.getString("message");
        String image = data.getString("image");
        sendNotification(title, message, image);
    }

    private void sendNotification(String ttl, String msg, String img) {
        // A null or empty image value skips the download and goes straight to the text layout.
        if (img != null && !img.isEmpty()) {
            NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
            Bitmap thumb = null;
            try {
                URL url = new URL(img);
                // The download runs synchronously on the calling thread; an IOException from a bad
                // URL or failed connection is swallowed, leaving thumb null.
                InputStream in = (InputStream) url.getContent();
                thumb = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {

            }

            bps.setBigContentTitle(ttl);
            bps.setSummaryText(msg);
            // thumb is also null when BitmapFactory cannot decode the data, so any image failure
            // falls back to the text layout with the same title and message.
            if (thumb != null) {
                bps.bigPicture(thumb);
                showBigPictureStyleNotification(ttl, msg, bps);
            } else {
                showBigTextStyleNotification(ttl, msg);
            }

        } else {
            showBigTextStyleNotification(ttl, msg);
        }
    }

    private void showBigPictureStyleNotification(String ttl, String msg, NotificationCompat.BigPictureStyle bps) {
        // Create an explicit intent for an activity in your app
        Intent intent = new Intent(this, StartActivity.class);
        // With CLEAR_TOP, if StartActivity is already in the task, the activities above it are
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once; request code 0 is shared by both
        // layouts.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Auto-cancel removes the notification once tapped, and DEFAULT_ALL uses the default
        // sound, vibration and lights; collapsed it shows ttl and msg, expanded the picture.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(ttl)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setStyle(bps);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void showBigTextStyleNotification(String ttl, String msg) {
        // Create an explicit intent for an activity in your app
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(ttl)
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

}
