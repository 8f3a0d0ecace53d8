package demo.f1coders.schoolbell;

import android.content.BroadcastReceiver;

/**
 * Receiver for the app's own "com.example.Broadcast"; each screen that registers one supplies
 * onReceive.
 */
public abstract class MyReceiver extends BroadcastReceiver {

    public MyReceiver() {
    }
}
