// Stand-in for Google Play Services' instance ID (the push service): the token is made here from
// the sender id and the app's package, with no server.
package com.google.android.gms.iid;

import android.content.Context;

public class InstanceID {
    private final String packageName;

    private InstanceID(Context context) {
        packageName = context.getPackageName();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Built here without a server; the real call blocks on one.
     */
    public String getToken(String authorizedEntity, String scope) {
        return scope + ":" + authorizedEntity + ":" + packageName;
    }
}
