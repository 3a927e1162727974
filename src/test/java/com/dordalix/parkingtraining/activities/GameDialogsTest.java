/*
 * Robolectric tests for the dialogs and ads that WebviewActivity shows around a game: the
 * interstitial, the cross-promotion dialog and the rating prompt. setUp turns every ad off and
 * fixes both intervals at 60, and each test then turns on only what it checks. The ad managers'
 * static timers are zeroed before each test, so an ad shown in an earlier test cannot block the
 * next one. Opened links are read back as ACTION_VIEW intents from the shadow application.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.app.GameApp;
import com.dordalix.parkingtraining.utils.AdManager;
import com.dordalix.parkingtraining.utils.CustomAdManager;
import com.dordalix.parkingtraining.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import gameserver.GameServer;

import static com.dordalix.parkingtraining.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
        Settings.SHOW_GAME_ADS = false;
        Settings.NEW_APP_GAMES_ON = false;
        Settings.NEW_APP_CAN_CLOSE = true;
        Settings.INTERSTITIAL_ADS_INTERVAL = 60;
        Settings.CUSTOM_ADS_INTERVAL = 60;
        // Set in URL-encoded form. The promotion test waits for this image to load from the
        // server, so the app has to decode the URL first.
        Settings.NEW_APP_IMAGE_URL = URLEncoder.encode(server.base + "promo.png", "utf-8");
        Settings.NEW_APP_URL = "http://promo.test/app";
        resetAdTimers();
    }

    // The ad managers keep their intervals in static fields, across the app's launches.
    private static void resetAdTimers() throws Exception {
        for (Class<?> type : new Class<?>[]{AdManager.class, CustomAdManager.class}) {
            // timeoutTime is private, so it is reached by reflection. Setting a static field needs
            // no instance, hence the null.
            Field timeout = type.getDeclaredField("timeoutTime");
            timeout.setAccessible(true);
            timeout.setLong(null, 0);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int gameViews(WebviewActivity activity) {
        // Counts the children of the R.id.webview container: 0 while the interstitial holds the
        // game back, 1 once the game view has been added.
        return ((RelativeLayout) activity.findViewById(R.id.webview)).getChildCount();
    }

    private void assertOpened(String url) {
        // Takes the next started activity off the queue, so each call checks a fresh launch.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void interstitialShowsBeforeTheGameOncePerInterval() {
        Settings.SHOW_GAME_ADS = true;
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).create().get();
        AdManager adManager = ((GameApp) app).getAdManager();
        assertFalse(adManager.getAd().isLoaded());
        assertEquals(0, gameViews(activity));

        // Running the main looper lets the ad finish loading, after which the game view is added.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, gameViews(activity));
        assertTrue(adManager.getAd().isLoaded());

        // A second game inside the 60 s interval gets its view straight after create, without
        // waiting for another ad.
        WebviewActivity next = Robolectric.buildActivity(WebviewActivity.class).create().get();
        assertEquals(1, gameViews(next));
        assertTrue(adManager.getAd().isLoaded());
    }

    private Dialog promotion() throws Exception {
        Settings.NEW_APP_GAMES_ON = true;
        Robolectric.setupActivity(WebviewActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        // Lays out and draws the dialog off screen at 480 wide, up to 800 high, so the image view
        // gets a size. The test then waits for a picture with a real width.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        content.draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));
        ImageView ad = dialog.findViewById(R.id.ad);
        waitFor(() -> ad.getDrawable() != null && ad.getDrawable().getIntrinsicWidth() > 0);
        // Runs whatever the image load posted back to the main thread before the dialog is used.
        shadowOf(app.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void crossPromotionOpensThePromotedAppOncePerInterval() throws Exception {
        Dialog dialog = promotion();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_close).getVisibility());
        dialog.findViewById(R.id.btn_accept).performClick();
        assertOpened(Settings.NEW_APP_URL);
        assertFalse(dialog.isShowing());

        Robolectric.setupActivity(WebviewActivity.class);
        // Inside the interval no new dialog appears, so the latest dialog is still the dismissed
        // one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Zeroing the timers lets the promotion show again at once.
        resetAdTimers();
        dialog = promotion();
        dialog.findViewById(R.id.ad).performClick();
        assertOpened(Settings.NEW_APP_URL);
        // Tapping the picture also opens the app, and it logs an Analytics event labelled Cross
        // Promotion.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains("label=Cross Promotion")));
        assertFalse(dialog.isShowing());

        resetAdTimers();
        dialog = promotion();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void crossPromotionThatCannotBeClosedHidesItsButtons() throws Exception {
        // NEW_APP_CAN_CLOSE set to false hides both close and accept, and leaves the dialog
        // showing after Back.
        Settings.NEW_APP_CAN_CLOSE = false;
        Dialog dialog = promotion();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_accept).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    private Dialog launchGame(int gamesPlayedBefore) {
        // Stores the count as it was before this launch. The activity adds one on start;
        // WebviewActivityTest shows 2 becoming 3.
        prefs.edit().putInt("GamesPlayed", gamesPlayedBefore).apply();
        // Reset so that a null result means this launch showed no dialog, not that an older one
        // was cleared.
        ShadowDialog.reset();
        Robolectric.setupActivity(WebviewActivity.class);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void everyFifthGameAsksForARatingUntilVoted() {
        // 5 before the launch becomes 6 after it: no prompt. 4 becomes 5 and 9 becomes 10: prompt.
        // So the prompt shows when the new count is a multiple of five.
        assertNull(launchGame(5));
        Dialog dialog = launchGame(4);
        assertEquals(app.getString(R.string.rate_message), ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertEquals(app.getString(R.string.rate_later), ((TextView) dialog.findViewById(R.id.btn_later)).getText().toString());
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        // Later only closes the dialog and leaves Voted unset, so the prompt comes back at 10.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog = launchGame(9);
        assertEquals(app.getString(R.string.rate_now), ((TextView) dialog.findViewById(R.id.btn_rate)).getText().toString());
        dialog.findViewById(R.id.btn_rate).performClick();
        assertTrue(prefs.getBoolean("Voted", false));
        assertOpened(Settings.APP_MARKET_URL);
        assertFalse(dialog.isShowing());

        // 14 becomes 15, a multiple of five, yet no prompt shows because Voted is now true.
        assertNull(launchGame(14));
    }

    @Test
    public void rateFallsBackToTheAppUrlWithoutAMarket() {
        // checkActivities(true) makes starting an intent that no activity resolves throw. So the
        // market URL is refused, and only the browser registered for APP_URL can take the link.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.APP_URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.test";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        launchGame(4).findViewById(R.id.btn_rate).performClick();
        assertOpened(Settings.APP_URL);
    }
}
