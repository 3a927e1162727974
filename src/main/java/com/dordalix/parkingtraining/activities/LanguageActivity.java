/*
 * Shows a grid of flag images and lets the user tap one to pick a two-letter language code. A tap
 * maps the grid position to a code through the position constants and moves the check mark to the
 * tapped cell. The code waits in a field until OK or Back saves it, with a done flag, to the
 * package-named preferences. Either exit then opens WebviewActivity and closes this screen.
 * StartActivity reads the done flag to decide whether this screen is shown on later launches.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.adapters.LanguageImageAdapter;
import com.dordalix.parkingtraining.utils.Strings;

public class LanguageActivity extends Activity {

    /**
     * Default kept when the user confirms without tapping a flag, so the stored value is then
     * "en".
     */
    private String selectedLanguage = "en";
    /**
     * Grid positions, whose order must match the flags array in onCreate, since selectLanguage
     * maps the tapped index through these values.
     */
    public static final int EN = 0;
    public static final int PT = 1;
    public static final int DE = 2;
    public static final int TR = 3;
    public static final int ES = 4;
    public static final int PL = 5;
    public static final int FR = 6;
    public static final int IT = 7;
    public static final int NL = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // The index in this array is the grid position; e.g. tapping the fourth cell gives
        // position 3, which selectLanguage maps to TR and "tr".
        final Integer[] flags = new Integer[]{
                R.drawable.lang_en,
                R.drawable.lang_pt,
                R.drawable.lang_de,
                R.drawable.lang_tr,
                R.drawable.lang_es,
                R.drawable.lang_pl,
                R.drawable.lang_fr,
                R.drawable.lang_it,
                R.drawable.lang_nl
        };

        final LanguageImageAdapter imageAdapter = new LanguageImageAdapter(this, flags);
        final GridView gridView = (GridView) findViewById(R.id.grid_lang);
        gridView.setAdapter(imageAdapter);
        // A transparent selector leaves the check mark view as the only visible sign of the
        // choice.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectLanguage(gridView, position);
            }
        });

        final Button okbtn = (Button) findViewById(R.id.okbtn);
        okbtn.setText(Strings.getString(this, "ok"));
        final Activity activity = this;

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preferences file and keys that StartActivity and WebviewActivity read;
                // LanguageSelected set to true makes later launches skip this screen.
                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean("LanguageSelected", true).apply();
                editor.putString("SelectedLanguage", selectedLanguage).apply();

                Intent intent = new Intent(activity, WebviewActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }

    private void selectLanguage(GridView gridView, int position) {
        String lang = "";
        switch (position) {
            case EN:
                lang = "en";
                break;
            case PT:
                lang = "pt";
                break;
            case DE:
                lang = "de";
                break;
            case TR:
                lang = "tr";
                break;
            case ES:
                lang = "es";
                break;
            case PL:
                lang = "pl";
                break;
            case FR:
                lang = "fr";
                break;
            case IT:
                lang = "it";
                break;
            case NL:
                lang = "nl";
                break;
            // Positions outside 0 to 8 fall back to English.
            default:
                lang = "en";
                break;
        }
        selectedLanguage = lang;

        // Walks the grid's child views, showing the check image only in the child whose index
        // equals the tapped position and hiding it in every other child; each item view must
        // contain a view with id check.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            ImageView check = (ImageView) gridView.getChildAt(i).findViewById(R.id.check);
            if (position == i) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back does not leave the flow: it saves the current choice exactly as OK does and continues
     * to the game screen.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("LanguageSelected", true).apply();
        editor.putString("SelectedLanguage", selectedLanguage).apply();

        Intent intent = new Intent(this, WebviewActivity.class);
        startActivity(intent);

        finish();
    }
}
