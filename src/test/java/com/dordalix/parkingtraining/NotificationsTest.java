/*
 * Robolectric tests for the app's notifications, run against a local GameServer that Settings
 * point at before each test; the server is stopped after each test. Push messages are fed straight
 * into GcmListenerService, and the registration service is started directly. The daily path goes
 * through NotificationAlarm, and the test reads the intent back from the scheduled alarm. Every
 * check of a posted notification polls the shadow NotificationManager, because the post can come
 * after background loading.
 */
package com.dordalix.parkingtraining;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.dordalix.parkingtraining.activities.StartActivity;
import com.dordalix.parkingtraining.gcm.GcmListenerService;
import com.dordalix.parkingtraining.gcm.RegistrationIntentService;
import com.dordalix.parkingtraining.notifications.NotificationAlarm;
import com.dordalix.parkingtraining.notifications.NotificationService;
import com.dordalix.parkingtraining.utils.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URLEncoder;
import java.util.List;

import gameserver.GameServer;

import static com.dordalix.parkingtraining.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // Makes the server URLs the app uses refer to this server, so the app's requests land
        // here.
        server.pointSettingsHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void push(String image) {
        // Extras shaped like a GCM message. The image extra is added only when one is given, so
        // the no-picture case has no image key at all.
        Intent message = new Intent().putExtra("from", "sender").putExtra("title", "New level").putExtra("message", "Try it now");
        if (image != null) {
            message.putExtra("image", image);
        }
        // startCommand(0, 1) passes flags 0 and start id 1, delivering the message as if it had
        // just arrived.
        Robolectric.buildService(GcmListenerService.class, message).create().startCommand(0, 1);
    }

    private Notification waitForNotification() throws InterruptedException {
        // Requires exactly one posted notification, so a test that posts more than once must call
        // cancelAll in between.
        waitFor(() -> shadowOf(notifications).size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void pushWithAPicturePostsABigPictureThatOpensTheSplash() throws Exception {
        push(server.base + "picture.png");
        Notification notification = waitForNotification();
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The big-picture style repeats the title and the message as its own big title and
        // summary.
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Try it now", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(StartActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithoutAReachablePicturePostsBigText() throws Exception {
        // Two cases that both fall back to big text: no image extra at all, and an image URL that
        // the server does not serve.
        for (String image : new String[]{null, server.base + "missing.png"}) {
            // Clears the first pass's notification so that the count of one holds again.
            notifications.cancelAll();
            push(image);
            Notification notification = waitForNotification();
            assertEquals("Try it now", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        }
    }

    @Test
    public void registrationSavesTheTokenAndSendsIt() throws Exception {
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        // The token is read only after the server has seen the post, because the service saves the
        // token before it sends it.
        waitFor(() -> server.posts.size() == 1);
        String token = UserData.getGCM(app);
        assertFalse(token.isEmpty());
        // The body is form-encoded, so the expected line encodes the token the same way.
        assertEquals("/gcm/register.php token=" + URLEncoder.encode(token, "utf-8"), server.posts.get(0));
    }

    private NotificationService startDailyService() {
        // set schedules the alarm. The shadow then hands back the PendingIntent's saved intent,
        // which starts the service just as the alarm would.
        new NotificationAlarm().set(app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        // get() returns the started service so that callers can watch it stop itself.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void dailyAlarmPostsThePlayNotification() throws Exception {
        NotificationService service = startDailyService();
        Notification notification = waitForNotification();
        String name = app.getString(R.string.app_name);
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play " + name + " and beat the highscore!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The service has to end itself after posting.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dailyNotificationIsSkippedWhenTurnedOffOrOffline() throws Exception {
        // With autoNotifications off, the service must end without posting anything.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoNotifications", false).apply();
        NotificationService service = startDailyService();
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoNotifications", true).apply();
        // Notifications are turned back on, but there is no active network. The run then ends
        // synchronously: isStoppedBySelf holds right after startCommand, with no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationService offline = startDailyService();
        // The wake lock taken by the offline start, kept so the test can check later that it was
        // released.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(shadowOf(offline).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());

        // A second start before the service is destroyed: every wake lock goes with it.
        offline.onStartCommand(null, 0, 2);
        // The first lock and the latest lock are distinct objects, so both are checked.
        offline.onDestroy();
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
