/*
 * Stores per-user flags and values in the app's private shared-preferences file, named after the
 * package. Every key except the hashed username itself is prefixed with that hashed username, for
 * example <hash>.rpc.rank_v2, so each user has separate values on the same device. The hashed
 * username must be stored first, because every other getter and setter calls getHashedUsername,
 * which throws IllegalStateException while that value is missing or empty. Writes use apply, so
 * they are saved to disk in the background, while reads in the same process see them right away.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class RPCPreferences {
    /**
     * Defaults to true when the value was never stored, unlike the other boolean flags, which
     * default to false.
     */
    static boolean getCanUsePointsDismissed(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(RPCPreferences.getHashedUsername(context) + ".can_use_points_dismissed", true);
    }

    /**
     * Returns an empty string when no delay has been stored.
     */
    static String getBarcodeDelay(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(RPCPreferences.getHashedUsername(context) + ".rpc.barcode_delay", "");
    }

    /**
     * The caller supplies the default. Because setBarcodeTime removes the key for zero,
     * setBarcodeTime(context, 0) followed by getBarcodeTime(context, -1) returns -1, not 0.
     */
    static long getBarcodeTime(Context context, long defVal) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getLong(RPCPreferences.getHashedUsername(context) + ".barcode_t", defVal);
    }

    /**
     * A missing value and an empty value both read as empty here and both throw.
     */
    static String getHashedUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (sp.getString("rpc.hashed_username", "").isEmpty()) {
            throw new IllegalStateException("Hashed Username is not set yet.");
        }
        return sp.getString("rpc.hashed_username", "");
    }

    /**
     * Defaults to 0 when no rank has been stored.
     */
    static int getRank(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(RPCPreferences.getHashedUsername(context) + ".rpc.rank_v2", 0);
    }

    static boolean getRegisterPermission(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.register_permission", false);
    }

    static boolean getTermsConditions(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.terms_conditions", false);
    }

    static boolean getUserGuideShown(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.user_guide_shown", false);
    }

    static boolean getUserInfoChecked(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.user_info_checked", false);
    }

    /**
     * Stored as an int, and only the value exactly 1 counts as shown.
     */
    static boolean isOverlayShown(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(RPCPreferences.getHashedUsername(context) + ".rpc.overlay_shown_v3", 0) == 1;
    }

    static void setBarcodeDelay(Context context, String barcodeDelay) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(RPCPreferences.getHashedUsername(context) + ".rpc.barcode_delay", barcodeDelay);
        editor.apply();
    }

    static void setBarcodeTime(Context context, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        // Zero removes the key instead of storing 0, so later reads fall back to the caller's
        // default.
        if (value == 0) {
            editor.remove(RPCPreferences.getHashedUsername(context) + ".barcode_t");
        } else {
            editor.putLong(RPCPreferences.getHashedUsername(context) + ".barcode_t", value);
        }
        editor.apply();
    }

    /**
     * The only setter that does not call getHashedUsername, so it can run first. A new value moves
     * every other key to a new prefix; the old user's values stay in the file.
     */
    static void setHashedUsername(Context context, String username) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("rpc.hashed_username", username);
        editor.apply();
    }

    static void setRegisterPermission(Context context, boolean isGranted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.register_permission", isGranted);
        editor.apply();
    }

    public static void setOverlayShown(Context context, boolean isDisplayed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        // true is written as 1 and false as 0, matching the check in isOverlayShown.
        editor.putInt(RPCPreferences.getHashedUsername(context) + ".rpc.overlay_shown_v3", isDisplayed ? 1 : 0);
        editor.apply();
    }

    static void setCanUsePointsDismissed(Context context, boolean isDismissed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RPCPreferences.getHashedUsername(context) + ".can_use_points_dismissed", isDismissed);
        editor.apply();
    }

    static void setTermsConditions(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.terms_conditions", isChecked);
        editor.apply();
    }

    static void setUserGuideShown(Context context, boolean isDisplayed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.user_guide_shown", isDisplayed);
        editor.apply();
    }

    public static void setUserInfoChecked(Context context, boolean isDisplayed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(RPCPreferences.getHashedUsername(context) + ".rpc.user_info_checked", isDisplayed);
        editor.apply();
    }

    /**
     * The int argument is stored as the rank value that getRank reads back.
     */
    static void setRank(Context context, int isChecked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(RPCPreferences.getHashedUsername(context) + ".rpc.rank_v2", isChecked);
        editor.apply();
    }
}
