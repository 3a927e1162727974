/*
 * Robolectric tests for the splash screen, StartActivity, run against a local GameServer. The
 * splash fetches a JSON settings file from Settings.GAMES_LIST_URL and copies its keys into the
 * static Settings fields. It then starts GCM registration and the daily alarm, fills its progress
 * bar, and opens either the language picker or, once a language has been chosen, the game. The
 * tests also cover a failed fetch, a partial file and a device with no network.
 */
package com.dordalix.parkingtraining.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.app.GameApp;
import com.dordalix.parkingtraining.gcm.RegistrationIntentService;
import com.dordalix.parkingtraining.utils.Settings;
import com.dordalix.parkingtraining.views.RoundCornerProgressBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import gameserver.GameServer;

import static com.dordalix.parkingtraining.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // Points GAMES_LIST_URL and the other server URLs at this server; some tests then override
        // GAMES_LIST_URL.
        server.pointSettingsHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onlineSplashAppliesRemoteSettingsThenOpensLanguagePicker() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Waits on GAME_URL as the sign that the settings answer has been applied; the asserts
        // below rely on the other fields being set by then.
        waitFor(() -> Settings.GAME_URL.equals(server.base + "game.html?v=1"));

        assertEquals(1, Settings.GAME_ORIENTATION);
        assertTrue(Settings.SHOW_GAME_ADS);
        assertFalse(Settings.SHOW_GRID_ADS);
        assertEquals(server.base + "invite", Settings.FACEBOOK_INVITE_APP_URL);
        assertEquals(server.base + "promo.png", Settings.FACEBOOK_INVITE_IMAGE_URL);
        assertEquals(60, Settings.INTERSTITIAL_ADS_INTERVAL);
        assertEquals(60, Settings.CUSTOM_ADS_INTERVAL);
        assertTrue(Settings.NEW_APP_GAMES_ON);
        assertFalse(Settings.NEW_APP_GRID_ON);
        assertTrue(Settings.NEW_APP_CAN_CLOSE);
        assertEquals(server.base + "promo.png", Settings.NEW_APP_IMAGE_URL);
        assertEquals(server.base + "newapp", Settings.NEW_APP_URL);
        // The answer also switches automatic notifications on, starts RegistrationIntentService
        // and schedules the daily alarm.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("autoNotifications", false));
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // The bar moves one step a second; 4 s after the answer the picker opens.
        RoundCornerProgressBarView bar = activity.findViewById(R.id.loading_bar);
        // Four one-second steps take the bar to 20, 40, 60 and 80, and the picker must not open
        // before the fourth.
        for (int step = 1; step <= 4; step++) {
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // idleFor moves the looper's clock, not real time, so these delays run instantly.
            assertEquals(step * 20f, bar.getProgress(), 0);
        }
        assertEquals(LanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingKeysKeepTheirValuesAndSavedLanguageOpensTheGame() throws Exception {
        File json = File.createTempFile("settings", ".json");
        // A file holding only game_orientation. Every other key is absent and must leave its field
        // as set below.
        Files.writeString(json.toPath(), "{\"game_orientation\": 2}");
        Settings.GAMES_LIST_URL = "file://" + json.getPath();
        Settings.GAME_URL = "http://kept/?v=1";
        Settings.SHOW_GAME_ADS = false;
        Settings.SHOW_GRID_ADS = false;
        // LanguageSelected set to true sends the splash to the game instead of the picker.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("LanguageSelected", true).apply();

        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        waitFor(() -> Settings.GAME_ORIENTATION == 2);
        assertEquals("http://kept/?v=1", Settings.GAME_URL);
        // The private adManager field is still null, so with both ad flags off the splash has not
        // built an AdManager.
        Field adManager = GameApp.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        assertNull(adManager.get(app));

        // Four seconds on the looper clock are enough to reach the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(WebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSettingsRequestStillOpensTheNextScreen() throws Exception {
        // A URL the server does not serve, so the request fails.
        Settings.GAMES_LIST_URL = server.base + "missing.json";
        Settings.GAME_URL = "http://kept/?v=1";
        Robolectric.setupActivity(StartActivity.class);
        waitFor(() -> {
            // Each poll advances the looper clock by a second, while waitFor's real sleeps let the
            // failed request come back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertEquals(LanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://kept/?v=1", Settings.GAME_URL);
    }

    @Test
    public void offlineDialogWaitsForAConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash skips both the request and registration.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedService());
        // After 5 s offline, the bar holds at 40.
        assertEquals(40f, ((RoundCornerProgressBarView) activity.findViewById(R.id.loading_bar)).getProgress(), 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.internet_message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button ok = dialog.findViewById(R.id.btn_ok);
        assertEquals(app.getString(R.string.internet_btn), ok.getText().toString());
        // OK while still offline does nothing: the dialog stays up and nothing starts.
        ok.performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once connected, OK closes the dialog, restarts StartActivity and finishes this one, so
        // the whole splash runs again.
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
