// Plain stand-in for Firebase's FirebaseInstanceIdService: the real one is started by Google Play
// services, which a phone without them lacks. Here, whenever the service is started, it makes sure
// the install has a token (see FirebaseInstanceId) and calls onTokenRefresh() so the app can store it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
