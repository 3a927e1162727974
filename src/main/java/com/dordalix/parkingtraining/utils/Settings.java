/*
 * App-wide configuration held in mutable public static fields: server and store addresses, ad and
 * sender ids, ad toggles and intervals, new-app promotion settings, game orientation and the last
 * played game. Because none are final, any code can overwrite them at runtime, and every reader
 * sees the current value.
 */
package com.dordalix.parkingtraining.utils;

import com.dordalix.parkingtraining.models.Game;

public class Settings {
    public static String WEBSITE_URL = "http://www.portal.example/";
    public static String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String APP_URL = "http://play.google.com/store/apps/details?id=com.dordalix.parkingtraining";
    public static String APP_MARKET_URL = "market://details?id=com.dordalix.parkingtraining";
    public static String GCM_URL = "https://server.example/apps/parkingtraining/app/gcm/register.php";
    public static String GAMES_LIST_URL = "https://server.example/apps/parkingtraining/app/games/data.json";
    public static String NOTIFICATION_PICTURE_URL = "https://cdn.example/assets/games/bubble-shooter-saga-2-endless/teaser.jpg";
    public static String DEFAULT_PIC = "http://download.example/portal/profile.jpg";
    public static String FACEBOOK_INVITE_APP_URL = "https://fb.me/YOUR_APP_LINK_ID";
    public static String FACEBOOK_INVITE_IMAGE_URL = "http://download.example/portal/fb_promo.png";
    public static String SERVER_ADDRESS = "https://server.example/apps/parkingtraining/app/users/";
    public static String FACEBOOK_PAGE = "https://www.facebook.com/exampleportal";
    public static String GCM_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Null until assigned; UserData.storeScore reads its type to decide whether a score goes to
     * the server.
     */
    public static Game LAST_PLAYED = null;

    public static Boolean SHOW_GRID_ADS = false;
    public static Boolean SHOW_GAME_ADS = false;
    /**
     * Seconds; AdManager multiplies by 1000, so 40 becomes 40,000 ms between interstitials.
     */
    public static int INTERSTITIAL_ADS_INTERVAL = 40;
    /**
     * Seconds, converted the same way by CustomAdManager.
     */
    public static int CUSTOM_ADS_INTERVAL = 40;

    public static String NEW_APP_IMAGE_URL = "";
    public static String NEW_APP_URL = "";
    public static Boolean NEW_APP_GRID_ON = false;
    public static Boolean NEW_APP_GAMES_ON = false;
    public static Boolean NEW_APP_CAN_CLOSE = true;

    /**
     * 1 means portrait, 2 landscape, anything else sensor-chosen, as read by GameWebview.loadUrl.
     */
    public static int GAME_ORIENTATION = 0;

    public static String GAME_URL = "http://www.portal.example/";
}
