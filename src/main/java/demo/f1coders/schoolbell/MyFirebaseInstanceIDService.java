/*
 * Saves the Firebase Cloud Messaging registration token each time it is refreshed. The new token
 * goes under "FCMToken" in the "MyRefreshedToken" preferences file and is printed to standard
 * output.
 */
package demo.f1coders.schoolbell;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void logToken(String token) {
        System.out.println("Server Token : - " + token.toString());
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        // Calling toString requires getToken to have returned a non-null token; a null one throws
        // a NullPointerException before anything is saved.
        System.out.println("Server Registration : - " + refreshedToken.toString());
        // Saving reg id to shared preferences
        SharedPreferences pref = getSharedPreferences("MyRefreshedToken", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("FCMToken", refreshedToken.toString());
        // apply writes to disk asynchronously, but the new value is visible in memory at once.
        editor.apply();
        logToken(refreshedToken);
    }
}
