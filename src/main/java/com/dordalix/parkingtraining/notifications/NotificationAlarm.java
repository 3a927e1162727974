/*
 * Sets a repeating wake-up alarm that starts NotificationService a day from now and then roughly
 * once a day.
 */
package com.dordalix.parkingtraining.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules NotificationService once a day.
 */
public class NotificationAlarm {
    public void set(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        // Request code 0 and flags 0 give a matching PendingIntent on every call, so a second call
        // to set replaces the earlier alarm rather than adding another one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
