/*
 * Fetches the one-time barcode through BarcodeClient and caches it in BarcodePrefs, where the
 * getters and clear read or remove it. On a SUCCESS status it stores the number, the renewal time
 * in epoch milliseconds, and whether points are usable, then calls onSessionReady. Any other
 * status goes to onAccountError with the result detail, and a Volley failure goes to
 * onPointsError. Nothing is stored unless the status is SUCCESS.
 */
package store;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import barcodeutil.BarcodePrefs;
import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

/** The one-time barcode number, whether points are usable with it, and when it must be renewed. */
public class BarcodeStore {

    public interface Callback {
        /** The server refused the barcode for this account or device; the code is its result detail. */
        void onAccountError(String code);

        void onPointsError(VolleyError error);

        void onSessionReady();
    }

    private final Context context;
    private final BarcodeClient client;
    private final RequestQueue queue;

    /**
     * Package-private, so only classes in store, such as PointCardStore, construct it.
     */
    BarcodeStore(Context context, BarcodeClient client, RequestQueue queue) {
        this.context = context;
        this.client = client;
        this.queue = queue;
    }

    public Request fetch(final Callback callback) {
        return client.getBarcodeNumber(response -> {
            // Comparing from the literal means a null status value counts as a failure instead of
            // throwing.
            if (!"SUCCESS".equals(response.getResultStatus().getValue())) {
                callback.onAccountError(response.getResultDetail().getValue());
                return;
            }
            // Only a pointsUsable of exactly 1 counts as usable; 0 or any other value stores
            // false.
            BarcodePrefs.setBarcode(context, response.getBarcodeNumber(), renewTime(response),
                    response.getPointsUsable() == 1);
            callback.onSessionReady();
        }, callback::onPointsError).queue(queue);
    }

    /** should_renew_after is a timestamp such as 2024-05-01T12:00:00+09:00. */
    private static long renewTime(OTBNumberInfo info) {
        try {
            // XXX parses an offset such as +09:00, and getTime returns UTC milliseconds with that
            // offset applied; a new formatter is made per call because SimpleDateFormat keeps
            // parse state.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(info.getRenewAfter()).getTime();
        } catch (ParseException e) {
            // An unparsable time falls back to now, so the barcode is due for renewal at once.
            return System.currentTimeMillis();
        }
    }

    public String getBarcodeNumber() {
        return BarcodePrefs.getBarcodeNumber(context);
    }

    public boolean isPointsUsable() {
        return BarcodePrefs.isUsable(context);
    }

    public long getExpiryTime() {
        return BarcodePrefs.getRenewTime(context);
    }

    public void clear() {
        BarcodePrefs.clearCachedBarcode(context);
    }
}
