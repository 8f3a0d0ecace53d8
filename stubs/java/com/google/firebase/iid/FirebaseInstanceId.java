// Plain stand-in for Firebase Instance ID: the real one needs Google Play services and Google's
// servers on a phone. The token is a random UUID made once per install and kept in this app's
// SharedPreferences. It is known once a FirebaseInstanceIdService or FirebaseMessagingService of
// the app has been created (they hand over the app's Context); before that getToken() is null.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Called by the service stand-ins; makes the token on first use and says whether it is new. */
    public static synchronized boolean attach(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("token", null) != null) {
            return false;
        }
        prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        return true;
    }

    public synchronized String getToken() {
        if (appContext == null) {
            return null;
        }
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }
}
