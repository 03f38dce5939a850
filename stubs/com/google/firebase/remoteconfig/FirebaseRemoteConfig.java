// Stand-in for Firebase Remote Config (not served): holds the values set as defaults, the way the real
// client answers before any fetch. Fetching has no server here and completes at once with those values.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    /** Runs the listener with true (activated), as a completed fetch-and-activate does. */
    public void fetchAndActivate(OnCompleteListener listener) {
        listener.onComplete(true);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        // Only "true", in any case, counts as true here, whereas Remote Config also reads values
        // such as "1", "yes" and "on" as true.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public interface OnCompleteListener {
        void onComplete(boolean activated);
    }
}
