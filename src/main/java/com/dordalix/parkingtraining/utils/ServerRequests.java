/*
 * Posts a player's score for one game to store_score.php at the server address from Settings. It
 * sends both user ids as form fields, then reports back through the given callback.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.models.Game;
import com.dordalix.parkingtraining.models.User;

/**
 * Requests to the game's server. Ion sends them off the main thread and answers on it.
 */
public class ServerRequests {
    private Context context;

    public ServerRequests(Context context) {
        this.context = context;
    }

    public void storeScoreInBackground(final User user, Game game, String score, final UserCallback userCallback) {
        Ion.with(context)
                .load(Settings.SERVER_ADDRESS + "store_score.php")
                .setBodyParameter("gpuid", user.gpuid)
                .setBodyParameter("fbuid", user.fbuid)
                .setBodyParameter("game", game.id)
                .setBodyParameter("score", score)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The same user is handed back whether or not e is set, and the reply text
                        // in result is ignored.
                        userCallback.done(user);
                    }
                });
    }
}
