// Plain stand-in for Firebase's RemoteMessage: the real push service needs Google Play services and
// Google's servers. A message is its sender and its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
