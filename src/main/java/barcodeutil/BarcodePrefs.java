/*
 * Keeps barcode state in the SharedPreferences file named after the app's package. The per-user
 * entries (barcode number, renew time, usable flag) use keys prefixed with the stored hashed id,
 * so setHashedId must run before any of them. The dc message, status and time, and the id itself,
 * use fixed keys. Every write goes through apply(), which updates the in-memory values at once and
 * saves to disk in the background.
 */
package barcodeutil;

import android.content.Context;
import android.content.SharedPreferences;

public class BarcodePrefs {

    /**
     * Removes only the entries of the current hashed id; entries stored under other ids stay, and
     * it throws like getHashedId when no id is set.
     */
    public static void clearCachedBarcode(Context context) {
        String uuid = getHashedId(context);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit()
                .remove(uuid + ".rpc.barcode.number")
                .remove(uuid + ".rpc.barcode.renew")
                .remove(uuid + ".rpc.barcode.usable")
                .apply();
    }

    /**
     * Null when no number has been cached for the current id.
     */
    public static String getBarcodeNumber(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getString(getHashedId(context) + ".rpc.barcode.number", null);
    }

    public static String getDcMessage(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getString("rpc.barcode.dc.message", "");
    }

    /**
     * The caller's default is returned until setDcStatus has run.
     */
    public static int getDcStatus(Context context, int defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), 0).getInt("rpc.barcode.dc.status", defaultValue);
    }

    public static long getDcTime(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getLong("rpc.barcode.dc.time", 0);
    }

    /**
     * Every per-id accessor calls this first, so an unset or empty id makes each of them throw
     * IllegalStateException.
     */
    public static String getHashedId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        if (prefs.getString("rpc.barcode.id", "").isEmpty()) {
            throw new IllegalStateException("Hashed Username is not set yet.");
        }
        return prefs.getString("rpc.barcode.id", "");
    }

    /**
     * Defaults to true when nothing is cached for the id.
     */
    public static boolean isUsable(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getBoolean(getHashedId(context) + ".rpc.barcode.usable", true);
    }

    /**
     * 0 when no renew time has been cached.
     */
    public static long getRenewTime(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).getLong(getHashedId(context) + ".rpc.barcode.renew", 0);
    }

    public static void setDcMessage(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rpc.barcode.dc.message", message);
        editor.apply();
    }

    public static void setDcStatus(Context context, int status) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rpc.barcode.dc.status", status);
        editor.apply();
    }

    public static void setDcTime(Context context, long millis) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("rpc.barcode.dc.time", millis);
        editor.apply();
    }

    public static void setHashedId(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rpc.barcode.id", id);
        editor.apply();
    }

    /** Caches the one-time barcode: its number, renew time (epoch ms) and whether points are usable. */
    public static void setBarcode(Context context, String number, long renewTime, boolean usable) {
        // Resolved once, so all three keys share the same prefix, and the single edit writes them
        // together.
        String uuid = getHashedId(context);
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putString(uuid + ".rpc.barcode.number", number)
                .putLong(uuid + ".rpc.barcode.renew", renewTime)
                .putBoolean(uuid + ".rpc.barcode.usable", usable)
                .apply();
    }
}
