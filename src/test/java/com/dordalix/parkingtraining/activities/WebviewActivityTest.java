/*
 * Robolectric tests for WebviewActivity, the screen that runs the game in an XWalkView. Calls that
 * reach the XWalkView show up in the log under the tag XWalkView. rendererCalls reads that log and
 * clears it, so each check sees only the calls made since the previous check. The @Before turns
 * ads and the promotion off, and fixes the game URL and orientation.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.utils.GameWebview;
import com.dordalix.parkingtraining.utils.Settings;
import com.dordalix.parkingtraining.utils.UserData;
import com.dordalix.parkingtraining.utils.WebViewCallbacks;
import com.dordalix.parkingtraining.utils.XwalkViewInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    @Before
    public void noAds() {
        Settings.SHOW_GAME_ADS = false;
        Settings.NEW_APP_GAMES_ON = false;
        Settings.GAME_URL = "http://game.test/?v=1";
        // Orientation 2 maps to sensor landscape; values 1 and 0 are checked in
        // orientationFollowsTheSetting.
        Settings.GAME_ORIENTATION = 2;
    }

    private static List<String> rendererCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XWalkView")) {
            calls.add(item.msg);
        }
        ShadowLog.clear();
        return calls;
    }

    private static XWalkView gameView(WebviewActivity activity) {
        return (XWalkView) ((RelativeLayout) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    @Test
    public void gameLoadsInTheRendererAndFollowsTheLifecycle() {
        prefs.edit().putString("SelectedLanguage", "pt").putInt("GamesPlayed", 2).apply();
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class).setup();
        WebviewActivity activity = controller.get();

        assertEquals(3, prefs.getInt("GamesPlayed", 0));
        assertTrue(prefs.getBoolean("Started", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, gameView(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // The saved language is appended as a locale parameter: ?v=1 plus pt gives &locale=pt.
        assertEquals("load http://game.test/?v=1&locale=pt", rendererCalls().get(0));

        controller.pause();
        // Pause stops the page's timers and then hides it; resume restarts the timers and then
        // shows it.
        assertEquals(List.of("pauseTimers", "onHide"), rendererCalls());
        controller.resume();
        assertEquals(List.of("resumeTimers", "onShow"), rendererCalls());
        controller.pause().stop().destroy();
        // On destroy, the page is swapped for about:blank before onDestroy reaches the view.
        assertEquals(List.of("pauseTimers", "onHide", "load about:blank", "onDestroy"), rendererCalls());
    }

    @Test
    public void orientationFollowsTheSetting() {
        WebviewActivity activity = Robolectric.setupActivity(WebviewActivity.class);
        // Each pair holds a GAME_ORIENTATION value and the orientation it must request: 1 is
        // portrait, 0 is free sensor.
        int[][] cases = {{1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT}, {0, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] c : cases) {
            Settings.GAME_ORIENTATION = c[0];
            // A fresh GameWebview applies the orientation when loadUrl is called. The callbacks
            // are empty because only the orientation is checked.
            new GameWebview(activity, new RelativeLayout(activity)).loadUrl("", Settings.GAME_URL, new WebViewCallbacks() {
                public void onPageFinished() {
                }

                public void onPageProgressChanged(int progressInPercent) {
                }
            });
            assertEquals(c[1], activity.getRequestedOrientation());
        }
    }

    @Test
    public void pageSubmitsHighscoresAndTheBestIsKept() {
        WebviewActivity activity = Robolectric.setupActivity(WebviewActivity.class);
        // The game page reaches the app through the JavaScript interface named android.
        XwalkViewInterface page = (XwalkViewInterface) gameView(activity).getJavascriptInterface("android");
        String game = Settings.LAST_PLAYED.id;

        page.submitHighscore("50", game);
        assertEquals("50", UserData.getScore(app, game));
        // Scores are kept per game as text. A lower score, 30 after 50, leaves 50 in place, and a
        // higher one, 80, replaces it.
        page.submitHighscore("30", game);
        assertEquals("50", UserData.getScore(app, game));
        page.submitHighscore("80", game);
        assertEquals("80", UserData.getScore(app, game));
        // A score that is no whole number, or beyond int, is dropped.
        page.submitHighscore("90.5", game);
        // 99999999999 is above Integer.MAX_VALUE, 2147483647, so it cannot be parsed as an int.
        page.submitHighscore("99999999999", game);
        assertEquals("80", UserData.getScore(app, game));
    }
}
