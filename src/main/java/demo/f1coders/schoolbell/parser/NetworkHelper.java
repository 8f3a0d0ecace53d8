/*
 * Tracks whether the device has an internet-capable network. Each instance keeps only the
 * application context, so the static callback never holds an Activity. The callback and the
 * connected flag are static and shared by all instances. isConnected reads the flag once a
 * callback exists and otherwise queries directly, so it works before init too.
 */
package demo.f1coders.schoolbell.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import demo.f1coders.schoolbell.Activity.login;

/**
 * Connectivity helper. init() (also called as startMonitoring, checkConnection, register and
 * refresh) starts one app-wide network watch that keeps the connected state current; the static
 * checks ask login.isNetworkAvailable directly.
 */
public class NetworkHelper {
    private static ConnectivityManager.NetworkCallback callback;
    /**
     * volatile because the callback writes it on the system's connectivity thread while app code
     * reads it on other threads.
     */
    private static volatile boolean connected;
    private final Context context;

    public NetworkHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        // Locking on the class stops two concurrent init calls from registering two callbacks. The
        // flag is still re-read on every call, even when a callback is already registered.
        synchronized (NetworkHelper.class) {
            connected = login.isNetworkAvailable(context);
            if (callback != null) {
                return;
            }
            // The callback captures the context of the instance whose init registered it; later
            // instances never replace it.
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    connected = true;
                }

                @Override
                public void onLost(Network network) {
                    // Losing one network need not mean there is no connection, because another
                    // network may still be up. The state is therefore re-queried instead of being
                    // set to false.
                    connected = login.isNetworkAvailable(context);
                }
            };
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.registerNetworkCallback(request, callback);
        }
    }

    public void startMonitoring() {
        init();
    }

    public void checkConnection() {
        init();
    }

    public void register() {
        init();
    }

    public void refresh() {
        init();
    }

    public boolean isConnected() {
        return callback != null ? connected : login.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return login.isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return login.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return login.isNetworkAvailable(context);
    }
}
