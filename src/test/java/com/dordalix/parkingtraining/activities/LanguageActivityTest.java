/*
 * Robolectric tests for LanguageActivity's flag grid. The saved language is checked when the
 * screen opens, and a tap moves the single check mark. Leaving the screen stores a language, marks
 * it as chosen and opens WebviewActivity.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.dordalix.parkingtraining.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    private void assertCheckedOnly(GridView grid, int position) {
        // The grid shows nine flags. Exactly one has its check visible, and the rest are GONE, not
        // just invisible.
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(i == position ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.check).getVisibility());
        }
    }

    private void assertSavedAndGameOpened(LanguageActivity activity, String language) {
        // LanguageSelected set to true later makes the splash open the game instead of this
        // picker, as StartActivityTest checks.
        assertTrue(prefs.getBoolean("LanguageSelected", false));
        assertEquals(language, prefs.getString("SelectedLanguage", null));
        assertEquals(WebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedFlagIsCheckedAndSavedOnOk() {
        // The seeded value proves that the grid opens on the stored language rather than on a
        // default.
        prefs.edit().putString("SelectedLanguage", "it").apply();
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        GridView grid = activity.findViewById(R.id.grid_lang);
        assertCheckedOnly(grid, LanguageActivity.IT);

        // performItemClick takes the view, the position and an id; the position is the language
        // constant DE.
        grid.performItemClick(grid.getChildAt(LanguageActivity.DE), LanguageActivity.DE, 0);
        assertCheckedOnly(grid, LanguageActivity.DE);
        activity.findViewById(R.id.okbtn).performClick();
        assertSavedAndGameOpened(activity, "de");
    }

    @Test
    public void backWithoutTapSavesEnglish() {
        // Back saves en even though fr was checked on open, because no flag was tapped in this
        // session.
        prefs.edit().putString("SelectedLanguage", "fr").apply();
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        assertCheckedOnly(activity.findViewById(R.id.grid_lang), LanguageActivity.FR);

        activity.onBackPressed();
        assertSavedAndGameOpened(activity, "en");
    }
}
