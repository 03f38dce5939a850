/*
 * Static helpers for grouping card numbers, formatting numbers in the Japanese locale, hashing a
 * user id to MD5 hex and checking for an active network connection.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Locale;

class RPCUtils {

    // splits the number into groups of four characters separated by spaces
    static String formatCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return null;
        }

        // Each complete group of four gets four spaces appended, then trailing whitespace is
        // trimmed: "12345678" becomes "1234    5678" and "123456" becomes "1234    56".
        return cardNumber.replaceAll(".{4}", "$0    ").replaceAll("\\s+$", "");
    }

    static String formatNumber(int points) {
        // Groups thousands with commas, so 1234567 becomes "1,234,567".
        return NumberFormat.getInstance(Locale.JAPAN).format(points);
    }

    static String md5(String userID) {
        if (userID == null) {
            return null;
        }

        try {
            MessageDigest m = MessageDigest.getInstance("md5");
            // getBytes uses the platform's default charset.
            m.update(userID.getBytes());
            byte[] digest = m.digest();
            StringBuilder digestStr = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits and the result is then lower-cased,
                // so the 16 digest bytes give 32 characters.
                digestStr.append(String.format("%02X", b));
            }
            return digestStr.toString().toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string instead of throwing when no MD5 provider exists.
            return "";
        }
    }

    /**
     * Returns false when the connectivity service or the active network info is missing.
     */
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected();
            }
        }
        return false;
    }

}
