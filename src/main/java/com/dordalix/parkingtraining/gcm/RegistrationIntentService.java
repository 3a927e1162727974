/*
 * Runs on the IntentService's worker thread, so the blocking token fetch and the blocking get() on
 * the upload are allowed here. A failure at any step skips the steps after it.
 */
package com.dordalix.parkingtraining.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.utils.Settings;

/**
 * Gets the GCM token, keeps it as "Token" (read by UserData.getGCM) and sends it to the server.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The token is saved before the upload, so it stays stored even when the server call
            // fails.
            String token = InstanceID.getInstance(this).getToken(Settings.GCM_ID, "GCM");
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Token", token).apply();
            Ion.with(this)
                    .load(Settings.GCM_URL)
                    .setBodyParameter("token", token)
                    .asString()
                    .get();
        } catch (Exception e) {

        }
    }
}
