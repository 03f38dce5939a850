// Stand-in for play-services-appset AppSet (ad services): an app-set id made once
// per install and kept in the app's preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        Context app = context.getApplicationContext();
        // The scope here is always SCOPE_APP, while Play services may return a developer scope.
        return () -> Tasks.forResult(new AppSetIdInfo(storedId(app, "app_set_id"), AppSetIdInfo.SCOPE_APP));
    }

    static String storedId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("gms_ad_services_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
