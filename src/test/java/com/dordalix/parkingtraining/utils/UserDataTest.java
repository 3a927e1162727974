/*
 * Robolectric tests of UserData: the user it keeps, the best score per game, and when a new best
 * is posted to the game server. Before each test a new GameServer starts on a free local port,
 * Settings is pointed at it, and Settings.LAST_PLAYED is set to game 7 of type highscore, which
 * updateScore checks. Posts reach the server asynchronously, so the tests poll server.posts with
 * waitFor instead of reading it at once, and the server is stopped after each test.
 */
package com.dordalix.parkingtraining.utils;

import android.app.Application;

import com.dordalix.parkingtraining.models.Game;
import com.dordalix.parkingtraining.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

import static com.dordalix.parkingtraining.Waits.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.pointSettingsHere();
        // LAST_PLAYED is static and shared by all tests, so it is rebuilt here; one test changes
        // its type partway through.
        Settings.LAST_PLAYED = new Game();
        Settings.LAST_PLAYED.id = "7";
        Settings.LAST_PLAYED.type = "highscore";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static User user(String gpuid, String fbuid) {
        User user = new User();
        user.gpuid = gpuid;
        user.fbuid = fbuid;
        user.name = "Ann";
        user.email = "ann@mail.test";
        return user;
    }

    @Test
    public void newBestOfASignedInUserReachesTheServer() throws Exception {
        UserData.setAsUser(app, user("g1", "f1"));
        UserData.updateScore(app, "7", "120");
        waitFor(() -> server.posts.size() == 1);
        // The expected text is the request path, a space, then the form body as GameServer records
        // it, in the order gpuid, fbuid, game, score.
        assertEquals("/users/store_score.php gpuid=g1&fbuid=f1&game=7&score=120", server.posts.get(0));
    }

    @Test
    public void onlyNewBestsOfSignedInUsersOnHighscoreGamesAreSent() throws Exception {
        UserData.setAsGuest(app);
        UserData.updateScore(app, "7", "50");
        UserData.setAsUser(app, user(UserData.GUEST, "f2"));
        Settings.LAST_PLAYED.type = "arcade";
        UserData.updateScore(app, "7", "60");
        Settings.LAST_PLAYED.type = "highscore";
        // 55 is below the kept 60, so it is no new best; getScore still giving 60 shows that the
        // arcade score was kept on the device though it was never sent.
        UserData.updateScore(app, "7", "55");
        assertEquals("60", UserData.getScore(app, "7"));

        UserData.updateScore(app, "7", "70");
        waitFor(() -> server.posts.size() == 1);
        // The extra 300 ms would catch a late second post from any of the earlier calls; exactly
        // one, for 70, must arrive.
        Thread.sleep(300);
        assertEquals(1, server.posts.size());
        assertEquals("/users/store_score.php gpuid=none&fbuid=f2&game=7&score=70", server.posts.get(0));
    }

    @Test
    public void localUserIsKeptUntilSetAsGuest() {
        UserData.setAsUser(app, user("g3", "f3"));
        User kept = UserData.getUser(app);
        assertEquals("g3", kept.gpuid);
        assertEquals("f3", kept.fbuid);
        assertEquals("Ann", kept.name);
        assertEquals("ann@mail.test", UserData.getData(app, "email"));

        // The best score is the higher of those kept under either id.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("g37", "40").putString("f37", "90").apply();
        // The keys written above are each id joined to game id 7, so "g37" and "f37" hold the
        // scores of g3 and f3 for game 7, and the higher, 90, wins.
        assertEquals("90", UserData.getScore(app, "7"));

        // setAsGuest overwrites every kept field, email included, with GUEST.
        UserData.setAsGuest(app);
        kept = UserData.getUser(app);
        assertEquals(UserData.GUEST, kept.gpuid);
        assertEquals(UserData.GUEST, kept.fbuid);
        assertEquals(UserData.GUEST, kept.name);
        assertEquals(UserData.GUEST, UserData.getData(app, "email"));
    }
}
