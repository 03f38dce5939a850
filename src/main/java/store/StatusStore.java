/*
 * Fetches device compatibility through BarcodeClient and records the status, its message and the
 * fetch time in BarcodePrefs; getters read them back. Every successful response reaches
 * onRequestError, and a Volley failure reaches onFetchError with nothing stored.
 */
package store;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import barcodeutil.BarcodePrefs;
import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;

/** Device compatibility: -1 unknown, 0 compatible, 1 blocked (with a message), 2 compatible with a warning. */
public class StatusStore {

    public interface Callback {
        void onFetchError(VolleyError error);

        /** The status and message of a completed check (0 included). */
        void onRequestError(int status, String message);
    }

    private final Context context;
    private final BarcodeClient client;
    private final RequestQueue queue;

    StatusStore(Context context, BarcodeClient client, RequestQueue queue) {
        this.context = context;
        this.client = client;
        this.queue = queue;
    }

    public Request fetch(final Callback callback) {
        return client.getCompatibility(context, response -> {
            int status = response.getCompatibilityStatus();
            // Status -1 stores an empty message, whatever the response carries.
            String message = status == -1 ? "" : response.getCompatibilityMessage();
            BarcodePrefs.setDcStatus(context, status);
            BarcodePrefs.setDcMessage(context, message);
            BarcodePrefs.setDcTime(context, System.currentTimeMillis());
            // Called for every completed check; a status of 1 with a message, for example, stores
            // 1, the message and the current time, then passes 1 and the message.
            callback.onRequestError(status, message);
        }, callback::onFetchError).queue(queue);
    }

    public int getStatus() {
        // Returns -1 when no status has been stored yet, the same as unknown.
        return BarcodePrefs.getDcStatus(context, -1);
    }

    public String getMessage() {
        return BarcodePrefs.getDcMessage(context);
    }
}
