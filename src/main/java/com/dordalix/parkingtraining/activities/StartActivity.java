/*
 * Runs the launch screen: it schedules notifications and, when a network is up, starts push
 * registration if Play services are available. It then fetches a JSON settings document and copies
 * each present key into static Settings fields or preferences, and after a fixed delay moves on.
 * The next screen is LanguageActivity until the LanguageSelected preference is set, and
 * WebviewActivity after that. Without a network it shows a blocking dialog after two seconds and
 * halts the progress bar; the dialog's OK button restarts this activity once a connection exists.
 * While the activity waits, a chain of one-second handler posts fills the progress bar.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.app.GameApp;
import com.dordalix.parkingtraining.gcm.RegistrationIntentService;
import com.dordalix.parkingtraining.notifications.NotificationAlarm;
import com.dordalix.parkingtraining.utils.Settings;
import com.dordalix.parkingtraining.utils.Strings;
import com.dordalix.parkingtraining.views.RoundCornerProgressBarView;

public class StartActivity extends Activity {

    /**
     * Milliseconds between a completed settings fetch and navigation; updateProgress also divides
     * it by 1000 to get its number of ticks (4 here).
     */
    private int delay = 4000;
    /**
     * Set once the no-connection dialog appears, so updateProgress stops scheduling further ticks.
     */
    private Boolean stopLoading = false;
    /**
     * Ticks taken so far by updateProgress; each tick sets the bar to step × 20.
     */
    private float step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        final SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        // Cleared at every launch and set back to true only by WebviewActivity's onCreate.
        editor.putBoolean("Started", false).apply();

        NotificationAlarm notificationAlarm = new NotificationAlarm();
        notificationAlarm.set(this);

        // Both the registration service and the settings request depend on this check; with no
        // active network neither runs.
        if (isInternetOn()) {
            if (checkPlayServices()) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            final GameApp application = (GameApp) getApplication();
            application.getDefaultTracker();

            // The request bypasses Ion's cache so each launch gets a fresh answer, and it gives up
            // after 10 seconds; the callback runs on success and on failure alike.
            Ion.with(this)
                    .load(Settings.GAMES_LIST_URL)
                    .noCache()
                    .setTimeout(10000)
                    .asJsonObject()
                    .setCallback(
                            new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // A failed request applies no key, like an empty answer.
                                    if (result == null) {
                                        result = new JsonObject();
                                    }
                                    try {

                                        // A key is applied only when present, so an absent key
                                        // keeps the value Settings already held; every key below
                                        // follows the same pattern.
                                        if (result.has("game_url")) {
                                            Settings.GAME_URL = result.get("game_url").getAsString();
                                        }

                                        if (result.has("game_orientation")) {
                                            Settings.GAME_ORIENTATION = result.get("game_orientation").getAsInt();
                                        }

                                        if (result.has("show_grid_ads")) {
                                            Settings.SHOW_GRID_ADS = result.get("show_grid_ads").getAsBoolean();
                                        }

                                        if (result.has("show_game_ads")) {
                                            Settings.SHOW_GAME_ADS = result.get("show_game_ads").getAsBoolean();
                                        }

                                        if (result.has("fb_invite_url")) {
                                            Settings.FACEBOOK_INVITE_APP_URL = result.get("fb_invite_url").getAsString();
                                        }

                                        if (result.has("fb_invite_img")) {
                                            Settings.FACEBOOK_INVITE_IMAGE_URL = result.get("fb_invite_img").getAsString();
                                        }

                                        // The lookup key is read exactly as spelled here, so the
                                        // JSON must use the same spelling.
                                        if (result.has("intersitital_ads_interval")) {
                                            Settings.INTERSTITIAL_ADS_INTERVAL = result.get("intersitital_ads_interval").getAsInt();
                                        }

                                        if (result.has("custom_ads_interval")) {
                                            Settings.CUSTOM_ADS_INTERVAL = result.get("custom_ads_interval").getAsInt();
                                        }

                                        // Unlike the other keys, this one is written to
                                        // preferences rather than to Settings, so it persists
                                        // beyond this process.
                                        if (result.has("auto_notifications")) {
                                            editor.putBoolean("autoNotifications", result.get("auto_notifications").getAsBoolean()).apply();
                                        }

                                        if (result.has("new_app_grid_on")) {
                                            Settings.NEW_APP_GRID_ON = result.get("new_app_grid_on").getAsBoolean();
                                        }
                                        if (result.has("new_app_game_on")) {
                                            Settings.NEW_APP_GAMES_ON = result.get("new_app_game_on").getAsBoolean();
                                        }
                                        if (result.has("new_app_can_close")) {
                                            Settings.NEW_APP_CAN_CLOSE = result.get("new_app_can_close").getAsBoolean();
                                        }
                                        if (result.has("new_app_img")) {
                                            Settings.NEW_APP_IMAGE_URL = result.get("new_app_img").getAsString();
                                        }
                                        if (result.has("new_app_url")) {
                                            Settings.NEW_APP_URL = result.get("new_app_url").getAsString();
                                        }
                                        // Reached after all keys are applied, so the ad flags here
                                        // reflect the fetched values; the returned manager is not
                                        // kept.
                                        if (Settings.SHOW_GRID_ADS || Settings.SHOW_GAME_ADS) {
                                            application.getAdManager();
                                        }

                                        // Navigation is scheduled only from this callback, so on
                                        // the online path the screen waits for the request to
                                        // finish and then delay ms more.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                goToNextActivity();
                                            }
                                        }, delay);

                                    } catch (Exception error) {

                                    }
                                }
                            });
        } else {
            // Offline path: no request is made; after 2 seconds the dialog appears and the
            // progress chain is halted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noConnectionDialog();
                    stopLoading = true;
                }
            }, 2000);
        }

        updateProgress();
    }

    /**
     * Each call advances step and, while the bar is below its max, posts a tick one second later.
     * The tick sets the bar to step × 20 and calls again until step reaches delay / 1000. With
     * delay 4000, ticks at 1, 2, 3 and 4 seconds show 20, 40, 60 and 80. The tick reads the field
     * step when it runs, and stopLoading is checked only at the start of each call, so a tick
     * already posted can still run after the dialog appears.
     */
    private void updateProgress() {
        if (!stopLoading) {
            step += 1;
            final RoundCornerProgressBarView roundCornerProgressBarView = (RoundCornerProgressBarView) findViewById(R.id.loading_bar);

            if (roundCornerProgressBarView.getProgress() < roundCornerProgressBarView.getMax()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roundCornerProgressBarView.setProgress(step * 20f);
                        if (step < (delay / 1000)) {
                            updateProgress();
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Chooses the next screen from the LanguageSelected preference written by LanguageActivity;
     * either way this activity finishes, so Back does not return to it.
     */
    public void goToNextActivity() {
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("LanguageSelected", false)) {
            Intent intent = new Intent(this, WebviewActivity.class);
            startActivity(intent);

            finish();
        } else {
            Intent intent = new Intent(this, LanguageActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when that
     * network is not connected.
     */
    private boolean isInternetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the
     * library's error dialog with request code 9000, and onCreate goes on to the fetch without
     * registration. An unrecoverable problem finishes the activity. Both failure cases return
     * false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            else
                finish();
            return false;
        }
        return true;
    }

    private void noConnectionDialog() {
        final StartActivity activity = this;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back cannot dismiss it and OK is the only way on.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_connection);

        TextView internet_message = (TextView) dialog.findViewById(R.id.message);
        internet_message.setText(Strings.getString(this, "internet_message"));

        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        okButton.setText(Strings.getString(this, "internet_btn"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does nothing while the device is still offline; once it is online, OK
                // dismisses the dialog, starts a fresh StartActivity that repeats the whole
                // launch, and finishes this one.
                if (isInternetOn()) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, StartActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        dialog.show();
    }
}
