package com.dordalix.parkingtraining.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dordalix.parkingtraining.R;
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
        server.pointSettingsHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onlineSplashAppliesRemoteSettingsThenOpensLanguagePicker() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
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
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("autoNotifications", false));
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // The bar moves one step a second; 4 s after the answer the picker opens.
        RoundCornerProgressBarView bar = activity.findViewById(R.id.loading_bar);
        for (int step = 1; step <= 4; step++) {
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(step * 20f, bar.getProgress(), 0);
        }
        assertEquals(LanguageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
