// Plain stand-in for Google Play services' GoogleApiClient (Play services are not on this phone):
// the APIs it is built with are answered by the stand-ins in this folder, so connecting always
// succeeds; onConnected is called on the main thread after the current work. With enableAutoManage
// it connects when the activity starts and disconnects when it stops.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        apis = new ArrayList<Api>(builder.apis);
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    public void connect() {
        if (connected) {
            return;
        }
        // The flag turns true before onConnected runs, so isConnected answers true at once,
        // whereas the library reports false until the connection has been made.
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private FragmentActivity managingActivity;

        /**
         * The context is not used here.
         */
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the listener is kept for nothing. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The clientId and listener are ignored here; the library uses the id to tell auto-managed
         * clients apart and sends unresolved connection failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(this);
            if (managingActivity != null) {
                managingActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_START) {
                            client.connect();
                        } else if (event == Lifecycle.Event.ON_STOP) {
                            client.disconnect();
                        }
                    }
                });
            }
            return client;
        }
    }
}
