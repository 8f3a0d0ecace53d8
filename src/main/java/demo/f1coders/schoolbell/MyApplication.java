/*
 * Runs once at process start to register the app's notification channel, and installs MultiDex
 * before any other code in the process runs.
 */
package demo.f1coders.schoolbell;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

    }

    /**
     * The id "CHANNEL 2" must match the channel id FirebaseMessagingSanjaya passes to its
     * notification builders; on API 26 and later, notifications posted to a channel that was never
     * created are not shown.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Model 1";
            String description = "This is Channel 1";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("CHANNEL 2", name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Creating a channel whose id already exists does not change its importance, so
                // running this on every start is harmless.
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, in attachBaseContext, makes classes from the secondary dex files
        // loadable before onCreate runs.
        MultiDex.install(this);

    }

}
