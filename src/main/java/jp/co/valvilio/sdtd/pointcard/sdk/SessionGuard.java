/*
 * Keeps the state that gates access. Preferences store a hash of the hashed username, the device
 * ANDROID_ID and a one-letter suffix, next to a timestamp on the elapsed-realtime clock.
 * markPassed stores the "p" hash and the current time. After that, isSessionValid returns false
 * until the expiry time has passed, then resets to the "f" hash and returns true. resetToken
 * stores the "f" hash with time 0.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

class SessionGuard {

    /**
     * The defaults are a 9 s poll interval and a 5 min expiry, which is 300000 ms. setTimeouts
     * changes both.
     */
    private int pollIntervalMs = 9000, expiryMs = 5 * 60 * 1000;

    private static String deviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static void saveTimestamp(final Context context, final long t) {
        RPCPreferences.setBarcodeTime(context, t);
    }

    int getPollInterval() {
        return pollIntervalMs;
    }

    /**
     * Example with the default expiry: passed at elapsed time 1000000 ms. A check at 1200000 gives
     * 200000 < 300000 and returns false. A check at 1300000 gives exactly 300000, resets the token
     * and returns true.
     */
    boolean isSessionValid(final Context context) {
        final String md5 = RPCUtils.md5(RPCPreferences.getHashedUsername(context) + deviceId(context) + "f");

        if (RPCPreferences.getBarcodeDelay(context).equals(md5)) {
            return true;
        } else {
            final long t = SystemClock.elapsedRealtime(),
                    dt = RPCPreferences.getBarcodeTime(context, t);
            if (t - dt >= expiryMs) {
                // Token expires. Reset it for the next request.
                resetToken(context);
                return true;
            } else {
                // The stored time lies ahead of the elapsed clock; store the current time instead
                if (t < dt) {
                    saveTimestamp(context, t);
                }
                return false;
            }
        }
    }

    /**
     * This only compares the hash. Unlike isSessionValid, it ignores the stored time.
     */
    boolean isPassTokenValid(final Context context) {
        final String md5 = RPCUtils.md5(RPCPreferences.getHashedUsername(context) + deviceId(context) + "p");
        return RPCPreferences.getBarcodeDelay(context).equals(md5);
    }

    /**
     * Expiry is given in seconds and the poll interval in milliseconds. For example, (120, 5000)
     * gives a 120000 ms expiry and 5000 ms polling.
     */
    void setTimeouts(final int expirySec, final int pollIntervalMs) {
        expiryMs = expirySec * 1000;
        this.pollIntervalMs = pollIntervalMs;
    }

    void resetToken(final Context context) {
        final String md5 = RPCUtils.md5(RPCPreferences.getHashedUsername(context) + deviceId(context) + "f");
        RPCPreferences.setBarcodeDelay(context, md5);
        RPCPreferences.setBarcodeTime(context, 0);
    }

    void markPassed(final Context context) {
        final String md5 = RPCUtils.md5(RPCPreferences.getHashedUsername(context) + deviceId(context) + "p");
        RPCPreferences.setBarcodeDelay(context, md5);
        saveTimestamp(context, SystemClock.elapsedRealtime());
    }
}
