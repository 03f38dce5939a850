/*
 * Builds one StatusStore and one BarcodeStore that share the BarcodeClient and RequestQueue. Both
 * get the application context, so the holder never keeps an activity alive.
 */
package store;

import android.content.Context;

import com.android.volley.RequestQueue;

import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;

/** The device-compatibility status and the one-time barcode of the signed-in user. */
public class PointCardStore {
    /**
     * Shared instance, null until assigned; volatile makes the assignment visible across threads.
     */
    public static volatile PointCardStore instance;

    private final StatusStore statusStore;
    private final BarcodeStore barcodeStore;

    public PointCardStore(Context context, BarcodeClient client, RequestQueue queue) {
        statusStore = new StatusStore(context.getApplicationContext(), client, queue);
        barcodeStore = new BarcodeStore(context.getApplicationContext(), client, queue);
    }

    public StatusStore statusStore() {
        return statusStore;
    }

    public BarcodeStore barcodeStore() {
        return barcodeStore;
    }
}
