/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification and an app-wide
 * broadcast. onMessageReceived ignores messages with no data payload and passes the "message"
 * value to showNotification. showNotification chooses the tap target by whether a student name is
 * stored in preferences: the login screen when it is empty, Spalish_Activity otherwise. Both
 * branches post to channel "CHANNEL 2", which MyApplication creates, but they use different
 * notification ids.
 */
package demo.f1coders.schoolbell;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import demo.f1coders.schoolbell.Activity.Spalish_Activity;
import demo.f1coders.schoolbell.Activity.login;
import demo.f1coders.schoolbell.parser.Constants;

public class FirebaseMessagingSanjaya extends FirebaseMessagingService {
    String studentName;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Only messages with a data payload are handled here.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            String message = remoteMessage.getData().get("message");
            showNotification(message);
            // Any receiver registered for this action gets the message text under the "some_msg"
            // extra.
            Intent intent = new Intent("com.example.Broadcast");
            // Calling toString on the value requires the payload to carry a "message" key; without
            // it a NullPointerException is thrown.
            intent.putExtra("some_msg", remoteMessage.getData().get("message").toString());
            sendBroadcast(intent);
        }

    }

    /**
     * An empty stored student name means nobody is signed in, so the notification opens the login
     * screen; otherwise it opens Spalish_Activity.
     */
    public void showNotification(String message) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        studentName = pref.getString("studentname", "");
        if (studentName.equals("")) {
            Intent intent = new Intent(this, login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its extras instead
            // of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CHANNEL 2");
            builder.setSmallIcon(R.drawable.schoolbellq_notification_tiny);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.schoolbellq_notification_large));
            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setContentTitle("SchoolBellQ*");
            builder.setContentText(message);
            builder.setAutoCancel(true);
            // Only this branch sets public lock-screen visibility.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.bigText(message);
            builder.setStyle(big);
            builder.setSound(soundUri);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Id 6 is fixed, so each new notification in this branch replaces the previous one;
            // the other branch uses id 0, so the two never replace each other.
            mNotificationManager.notify(6, notification);
        } else {
            Intent intent = new Intent(this, Spalish_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CHANNEL 2");
            builder.setSmallIcon(R.drawable.schoolbellq_notification_tiny);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.schoolbellq_notification_large));
            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setContentTitle("SchoolBellQ*");
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.bigText(message);
            builder.setStyle(big);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Fixed id 0: each new notification in this branch replaces the previous one.
            mNotificationManager.notify(0, notification);
        }
    }
}
