/*
 * Robolectric tests of the leaderboard and game-grid adapters: leaderboard rows are checked for
 * rank, name, score and the highlight of the signed-in player's row, and grid cells for the
 * highscore badge. The helper score builds a Score with its four fields set, and row inflates one
 * leaderboard row into a new GridView, then returns its three texts plus "own" when the row wears
 * the player color. Each leaderboard test stores the signed-in user through UserData.setAsUser
 * before it builds the adapter, since that user decides which row is marked.
 */
package com.dordalix.parkingtraining.adapters;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.models.Game;
import com.dordalix.parkingtraining.models.Score;
import com.dordalix.parkingtraining.models.ScoreComparator;
import com.dordalix.parkingtraining.models.User;
import com.dordalix.parkingtraining.utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Score score(String name, String points, String gpuid, String fbuid) {
        Score score = new Score();
        score.name = name;
        score.score = points;
        score.gpuid = gpuid;
        score.fbuid = fbuid;
        return score;
    }

    /**
     * The two asserts make a row all-or-nothing: if the adapter colored only some of its three
     * texts in the player color, the test fails here rather than reporting a half-marked row.
     */
    private String[] row(LeaderboardAdapter adapter, int i) {
        View row = adapter.getView(i, null, new GridView(app));
        TextView pos = row.findViewById(R.id.pos);
        TextView name = row.findViewById(R.id.name);
        TextView score = row.findViewById(R.id.score);
        assertEquals(pos.getCurrentTextColor(), name.getCurrentTextColor());
        assertEquals(pos.getCurrentTextColor(), score.getCurrentTextColor());
        boolean own = pos.getCurrentTextColor() == app.getColor(R.color.leaderboard_player_color);
        return new String[]{pos.getText().toString(), name.getText().toString(), score.getText().toString(), own ? "own" : ""};
    }

    @Test
    public void leaderboardSortsScoresAndMarksThePlayersRow() {
        User me = new User();
        me.fbuid = "f1";
        // This user has only an fbuid, so the row for "Me" can be marked through fbuid f1 alone,
        // its gpuid being GUEST.
        UserData.setAsUser(app, me);
        List<Score> scores = new ArrayList<>(Arrays.asList(
                score("Bo", "20", "g2", UserData.GUEST),
                score("Me", "30", UserData.GUEST, "f1"),
                score("Cy", "100", UserData.GUEST, UserData.GUEST)));
        // The expected order 100, 30, 20 shows that ScoreComparator compares the scores as
        // numbers: compared as strings in descending order they would come out "30", "20", "100".
        Collections.sort(scores, new ScoreComparator());
        LeaderboardAdapter adapter = new LeaderboardAdapter(app, scores, 10);

        // The rank is the 1-based position in the sorted list, as text.
        assertEquals(Arrays.asList("1", "Cy", "100", ""), Arrays.asList(row(adapter, 0)));
        assertEquals(Arrays.asList("2", "Me", "30", "own"), Arrays.asList(row(adapter, 1)));
        // Bo's and Cy's ids, g2 and GUEST, never equal the player's f1, so neither row is marked.
        assertEquals(Arrays.asList("3", "Bo", "20", ""), Arrays.asList(row(adapter, 2)));
    }

    @Test
    public void playersRowAsLastOfAFullListHasNoRank() {
        User me = new User();
        me.gpuid = "g1";
        UserData.setAsUser(app, me);
        // The player's row comes last, matched through gpuid g1.
        List<Score> scores = Arrays.asList(score("Bo", "20", "g2", "f2"), score("Me", "5", "g1", "f1"));
        // The third argument 2 equals the two scores given, so the list is full and the player's
        // last row shows "-" in place of rank 2; with 3 the same row keeps its rank, 2.
        assertEquals(Arrays.asList("-", "Me", "5", "own"), Arrays.asList(row(new LeaderboardAdapter(app, scores, 2), 1)));
        assertEquals(Arrays.asList("2", "Me", "5", "own"), Arrays.asList(row(new LeaderboardAdapter(app, scores, 3), 1)));
    }

    @Test
    public void gameGridShowsTheHighscoreBadgeOnlyForHighscoreGames() {
        Game highscore = new Game();
        highscore.type = "highscore";
        Game other = new Game();
        other.type = "arcade";
        GameImageAdapter adapter = new GameImageAdapter(app, Arrays.asList(highscore, other), R.layout.game_item);
        assertEquals(2, adapter.getCount());

        View cell = adapter.getView(0, null, new GridView(app));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.highscore).getVisibility());
        // Passing the cell back as convertView must return that very view, so the adapter reuses
        // it; a null parent is accepted on that path.
        assertEquals(cell, adapter.getView(1, cell, null));
        assertEquals(View.GONE, cell.findViewById(R.id.highscore).getVisibility());
        // Rebinding the reused cell to the highscore game must show the badge again, so each bind
        // sets the visibility both ways instead of only hiding it.
        adapter.getView(0, cell, null);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.highscore).getVisibility());
    }
}
