/*
 * Hosts the game in a GameWebview. Each launch increments a games-played counter in the
 * package-named preferences, may show an interstitial ad first, and only then builds the game URL
 * and loads it. startGame may also open a cross-promotion dialog driven by the NEW_APP settings.
 * On every fifth launch, until the user has rated, it opens a rate dialog. Configuration comes
 * from static Settings fields that StartActivity assigns from its fetched JSON, and the lifecycle
 * methods forward to the webview only once startGame has created it.
 */
package com.dordalix.parkingtraining.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.app.GameApp;
import com.dordalix.parkingtraining.models.Game;
import com.dordalix.parkingtraining.utils.AdManager;
import com.dordalix.parkingtraining.utils.CustomAdManager;
import com.dordalix.parkingtraining.utils.GameWebview;
import com.dordalix.parkingtraining.utils.Settings;
import com.dordalix.parkingtraining.utils.Strings;
import com.dordalix.parkingtraining.utils.WebViewCallbacks;

public class WebviewActivity extends Activity {

    /**
     * Overlay shown until the page reports that it has finished loading.
     */
    private RelativeLayout loading;
    private GameWebview webview;
    /**
     * Same package-named preferences file used by StartActivity and LanguageActivity; the editor
     * is reused by rateDialog.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Assigned in startGame before showNewAppAd can run, so the ad click handler always has a
     * tracker.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loading = (RelativeLayout) findViewById(R.id.loading);

        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Counted here, before any ad is shown, so startGame sees the updated total; e.g. the
        // fifth launch stores 5 and passes the rate check.
        int gamesPlayed = sharedPreferences.getInt("GamesPlayed", 0);
        ++gamesPlayed;
        editor.putInt("GamesPlayed", gamesPlayed);
        editor.apply();
        // Pairs with StartActivity, which resets this to false at each launch.
        editor.putBoolean("Started", true);
        editor.apply();

        // The game starts at once unless game ads are enabled and the manager has an ad ready; in
        // that case startGame waits for the ad to close or fail, so the game loads only after the
        // ad.
        if (Settings.SHOW_GAME_ADS) {
            final AdManager adManager = ((GameApp) getApplication()).getAdManager();
            if (adManager != null && adManager.adAvailable()) {
                InterstitialAd interstitialAd = adManager.getAd();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        startGame();
                        // Called after startGame in both outcomes, so a new ad is asked for
                        // whether this one was seen or failed.
                        adManager.requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        startGame();
                        adManager.requestNewInterstitial();
                    }

                });
                interstitialAd.show();
            } else {
                startGame();
            }
        } else {
            startGame();
        }
    }

    private void startGame() {
        GameApp application = (GameApp) getApplication();
        mTracker = application.getDefaultTracker();
        CustomAdManager cadm = application.getCustomAdManager();
        // Cross-promotion needs both the fetched flag and a ready ad from the custom manager; the
        // dialog opens on top while the game still loads underneath.
        if (Settings.NEW_APP_GAMES_ON && cadm.adAvailable()) {
            showNewAppAd();
        }

        int gamesPlayed = sharedPreferences.getInt("GamesPlayed", 0);
        boolean voted = sharedPreferences.getBoolean("Voted", false);

        // Shown on launches whose count is a multiple of 5 (5, 10, 15 and so on) until Voted is
        // set; the > 0 test rules out a count of zero.
        if (gamesPlayed % 5 == 0 && gamesPlayed > 0 && !voted) {
            rateDialog();
        }

        RelativeLayout webviewContainer = (RelativeLayout) findViewById(R.id.webview);

        WebViewCallbacks webviewCallbacks = new WebViewCallbacks() {
            @Override
            public void onPageFinished() {

                // Removes the loading overlay once the page is loaded; progress updates are
                // ignored.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageProgressChanged(int progress) {
            }
        };

        // A new Game is stored in the shared Settings.LAST_PLAYED at each start. Its url is
        // GAME_URL plus a locale parameter; e.g. language "de" appends "&locale=de", and the &
        // separator needs GAME_URL to already carry a query string.
        Settings.LAST_PLAYED = new Game();
        Settings.LAST_PLAYED.url = Settings.GAME_URL + "&locale=" + sharedPreferences.getString("SelectedLanguage", "en");
        // The webview is placed in the webview container and only from here on is non-null for the
        // lifecycle methods.
        webview = new GameWebview(this, webviewContainer);
        webview.loadUrl(Settings.LAST_PLAYED.id, Settings.LAST_PLAYED.url, webviewCallbacks);
    }

    @Override
    public void onPause() {
        // Null while an interstitial is still showing, because startGame has not run yet.
        if (webview != null) {
            webview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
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
        if (webview != null) {
            webview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the cross-promotion dialog, cancelable only when NEW_APP_CAN_CLOSE is true, with the
     * ad image loaded from the URL-decoded NEW_APP_IMAGE_URL. Tapping the image logs an analytics
     * event, opens NEW_APP_URL and dismisses the dialog.
     */
    private void showNewAppAd() {
        final WebviewActivity activity = this;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Settings.NEW_APP_CAN_CLOSE) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        dialog.setContentView(R.layout.dialog_new_app);
        ImageView ad = (ImageView) dialog.findViewById(R.id.ad);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ADS")
                        .setAction("Interstitial Ad Pressed")
                        .setLabel("Cross Promotion")
                        .build());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.NEW_APP_URL));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(goToMarket);
                dialog.dismiss();
            }
        });
        // The close and accept buttons are revealed in the load callback, which runs on success or
        // failure, and only when closing is allowed; otherwise tapping the image is the only way
        // out of the dialog.
        Ion.with(ad).load(Strings.urlDecode(Settings.NEW_APP_IMAGE_URL)).setCallback(new FutureCallback<ImageView>() {
                                                                                         @Override
                                                                                         public void onCompleted(Exception e, ImageView imageView) {
                                                                                             if (Settings.NEW_APP_CAN_CLOSE) {
                                                                                                 Button deny_btn = (Button) dialog.findViewById(R.id.btn_close);
                                                                                                 deny_btn.setVisibility(View.VISIBLE);
                                                                                                 deny_btn.setOnClickListener(new View.OnClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(View v) {
                                                                                                         dialog.dismiss();
                                                                                                     }
                                                                                                 });
                                                                                                 Button accept_btn = (Button) dialog.findViewById(R.id.btn_accept);
                                                                                                 accept_btn.setVisibility(View.VISIBLE);
                                                                                                 accept_btn.setOnClickListener(new View.OnClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(View v) {
                                                                                                         // Accept does the same as tapping the image but
                                                                                                         // sends no analytics event.
                                                                                                         Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.NEW_APP_URL));
                                                                                                         goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                                         activity.startActivity(goToMarket);
                                                                                                         dialog.dismiss();
                                                                                                     }
                                                                                                 });
                                                                                             }
                                                                                         }
                                                                                     }

        );

        dialog.show();
    }

    /**
     * Rate dialog, cancelable with Back; Later or a cancel leaves Voted false, so the dialog
     * returns at the next multiple of 5.
     */
    private void rateDialog() {
        final WebviewActivity activity = this;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rate);

        TextView rate_message = (TextView) dialog.findViewById(R.id.text_dialog);
        rate_message.setText(Strings.getString(this, "rate_message"));

        Button rate_button = (Button) dialog.findViewById(R.id.btn_rate);
        rate_button.setText(Strings.getString(this, "rate_now"));
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voted is saved first, so once Rate is pressed the dialog is not offered again.
                editor.putBoolean("Voted", true).apply();

                // Opens APP_MARKET_URL; if no installed app handles it, the
                // ActivityNotFoundException branch opens APP_URL instead.
                try {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.APP_MARKET_URL));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.APP_URL));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(goToMarket);
                }

                dialog.dismiss();
            }
        });

        Button later_button = (Button) dialog.findViewById(R.id.btn_later);
        later_button.setText(Strings.getString(this, "rate_later"));
        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
