/*
 * Persists the signed-in user's profile and per-game best scores in the app's package-named
 * SharedPreferences file, with GUEST marking absent values. setAsUser and setAsGuest write the
 * same twelve keys that getUser reads back, so a new profile field has to be added in all three. A
 * score key is a user id concatenated with a game id. getScore reads both the gpuid and fbuid
 * variants. updateScore writes under whichever id is set and forwards the score to ServerRequests
 * when either id differs from GUEST. getGCM reads the default preferences file instead of the
 * package-named one.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.dordalix.parkingtraining.models.User;

public class UserData {
    /**
     * Written for every key on logout and returned as the default for missing keys, so a fresh
     * install reads as a guest.
     */
    public static String GUEST = "none";

    // Store the logged in user in phone memory
    public static void setAsUser(Context context, User user) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Editor prefEditor = sharedPrefs.edit();

        prefEditor.putString("gpuid", user.gpuid);
        prefEditor.putString("fbuid", user.fbuid);
        prefEditor.putString("email", user.email);
        prefEditor.putString("name", user.name);
        prefEditor.putString("fname", user.fname);
        prefEditor.putString("lname", user.lname);
        prefEditor.putString("gender", user.gender);
        prefEditor.putString("bday", user.bday);
        prefEditor.putString("location", user.location);
        prefEditor.putString("pic", user.pic);
        prefEditor.putString("games", user.games);
        prefEditor.putString("friends", user.friends);

        // apply writes asynchronously; later reads in the same process already see the new values.
        prefEditor.apply();
    }

    // Reset the user data and log out
    public static void setAsGuest(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Editor prefEditor = sharedPrefs.edit();

        prefEditor.putString("gpuid", GUEST);
        prefEditor.putString("fbuid", GUEST);
        prefEditor.putString("email", GUEST);
        prefEditor.putString("name", GUEST);
        prefEditor.putString("fname", GUEST);
        prefEditor.putString("lname", GUEST);
        prefEditor.putString("gender", GUEST);
        prefEditor.putString("bday", GUEST);
        prefEditor.putString("location", GUEST);
        prefEditor.putString("pic", GUEST);
        prefEditor.putString("games", GUEST);
        prefEditor.putString("friends", GUEST);

        prefEditor.apply();
    }

    // Get user data
    public static User getUser(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        User user = new User();

        user.gpuid = sharedPrefs.getString("gpuid", GUEST);
        user.fbuid = sharedPrefs.getString("fbuid", GUEST);
        user.email = sharedPrefs.getString("email", GUEST);
        user.name = sharedPrefs.getString("name", GUEST);
        user.fname = sharedPrefs.getString("fname", GUEST);
        user.lname = sharedPrefs.getString("lname", GUEST);
        user.gender = sharedPrefs.getString("gender", GUEST);
        user.bday = sharedPrefs.getString("bday", GUEST);
        user.location = sharedPrefs.getString("location", GUEST);
        user.pic = sharedPrefs.getString("pic", GUEST);
        user.games = sharedPrefs.getString("games", GUEST);
        user.friends = sharedPrefs.getString("friends", GUEST);

        return user;
    }

    // Get a single stored value
    public static String getData(Context context, String data) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Missing keys yield an empty string here, not GUEST.
        return sharedPrefs.getString(data, "");
    }

    // Update local data if new score is higher
    public static void updateScore(Context context, String gameID, String score) {
        // The current best is the higher of the two scores getScore reads.
        String oldScore = getScore(context, gameID);
        int newScore;
        try {
            // A non-numeric score is discarded without any write.
            newScore = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return;
        }
        // Only positive scores that beat the stored best are kept: with an old score of "120",
        // "150" is stored and "100" is ignored.
        if (newScore > 0) {
            if (newScore > Integer.parseInt(oldScore)) {
                SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                Editor prefEditor = sharedPrefs.edit();
                String uId = sharedPrefs.getString("gpuid", UserData.GUEST);

                // Store score under the Facebook ID when there is no Google ID
                if (uId.equals(UserData.GUEST)) {
                    // With gpuid "none", fbuid "42" and game id "7", the key becomes "427".
                    uId = sharedPrefs.getString("fbuid", UserData.GUEST);
                }
                prefEditor.putString(uId + gameID, score);
                prefEditor.apply();

                // Store score on the server
                if (!getData(context, "gpuid").equals(GUEST)) {
                    storeScore(context, getUser(context), score);
                } else {
                    if (!getData(context, "fbuid").equals(GUEST)) {
                        storeScore(context, getUser(context), score);
                    }
                }
            }
        }
    }

    private static void storeScore(Context context, User user, String score) {

        // Only games of type "highscore" are sent, and the server reply is ignored by the empty
        // callback.
        if (Settings.LAST_PLAYED.type.equals("highscore")) {
            ServerRequests serverRequest = new ServerRequests(context);
            serverRequest.storeScoreInBackground(user, Settings.LAST_PLAYED, score, new UserCallback() {
                @Override
                public void done(User returnedUser) {
                }
            });
        }
    }

    // Get score from local storage
    public static String getScore(Context context, String gameID) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String gpuid = sharedPrefs.getString("gpuid", GUEST);
        String fbuid = sharedPrefs.getString("fbuid", GUEST);
        // A missing key counts as 0. With "150" under gpuid and "90" under fbuid, "150" is
        // returned; equal scores return the fbuid value.
        int gscore = Integer.parseInt(sharedPrefs.getString(gpuid + gameID, "0"));
        int fscore = Integer.parseInt(sharedPrefs.getString(fbuid + gameID, "0"));

        String score;
        if (gscore > fscore) {
            score = String.valueOf(gscore);
        } else {
            score = String.valueOf(fscore);
        }

        return score;
    }

    public static String getGCM(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string until a token has been saved under "Token".
        String token = sharedPreferences.getString("Token", "");

        return token;
    }
}
