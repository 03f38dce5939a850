// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the real one asks Google's FCM
// servers, through Play services, for the token that addresses this app install; neither can be had here.
// firebase-iid itself is served (21.1.0, 2021), but its getToken needs a Firebase Installations id from
// Google's installations server and then sends the token request to Play services' instance-ID service
// (cloudmessaging Rpc), failing without them; so it is not used.
// This one makes a token once per Firebase app and sender and keeps it in preferences, as an install keeps its token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.google.firebase.FirebaseApp;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId {
    private static final Map<String, FirebaseInstanceId> INSTANCES = new HashMap<>();
    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences(
                "com.google.android.gms.appid." + app.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId id = INSTANCES.get(app.getName());
        if (id == null) {
            id = new FirebaseInstanceId(app);
            INSTANCES.put(app.getName(), id);
        }
        return id;
    }

    /** The token for the sender {@code authorizedEntity} and {@code scope} ("FCM"). */
    public synchronized String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        // Declares no IOException and makes no network request, unlike firebase-iid, whose
        // getToken blocks on the token request and throws IOException when that fails.
        String token = prefs.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
