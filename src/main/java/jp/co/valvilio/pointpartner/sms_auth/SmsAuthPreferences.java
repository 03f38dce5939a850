/*
 * Keeps the device ID and the audit-lock flag in the app's private SharedPreferences file, named
 * after the package. The device ID prefers the Android ID and falls back to a stored or newly
 * generated value. SmsAuthUtils.showRequestError reads the audit-lock flag to choose the
 * audit-lock dialog on a 503.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class SmsAuthPreferences {

    /**
     * Clears the audit lock flag.
     */
    public static void clearAuditLock(Context context) {
        storeAuditLock(context, false);
    }

    /**
     * Sets the audit lock flag, which is checked when a request fails with a 503.
     */
    public static void setAuditLock(Context context) {
        storeAuditLock(context, true);
    }

    /**
     * Example: with no Android ID and nothing stored, this returns "rkt" plus a 36-character
     * random UUID, 39 characters in all. It saves that value so later calls return the same ID.
     */
    static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // No Android ID: use the stored device ID if it exists, otherwise generate and store a new one.
            deviceId = readStoredDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "rkt" + UUID.randomUUID().toString();
                storeDeviceId(context, deviceId);
            }
        }
        return deviceId;
    }

    private static String readStoredDeviceId(Context context) {
        // An unset key yields the empty string, which getDeviceId treats as a missing value.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString("device_id", "");
    }

    public static boolean isAuditLocked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // False until setAuditLock has run.
        return prefs.getBoolean("user_audit_locked", false);
    }

    private static void storeDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("device_id", deviceId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new value.
        editor.apply();
    }

    private static void storeAuditLock(Context context, boolean auditLock) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("user_audit_locked", auditLock);
        editor.apply();
    }
}
