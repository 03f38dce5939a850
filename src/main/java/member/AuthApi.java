/*
 * Thin wrapper over BarcodeClient: each method builds the Volley request with the given listeners
 * and returns it without sending; the caller must add it to a RequestQueue.
 */
package member;

import com.android.volley.Request;
import com.android.volley.Response;

import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MemberInfoResult;

/** Member-info and mail-magazine calls of the point-card start-up; the caller queues the request. */
public class AuthApi {
    /**
     * Shared instance, null until some caller assigns it; volatile makes that write visible to
     * other threads.
     */
    public static volatile AuthApi instance;

    private final BarcodeClient client;

    public AuthApi(BarcodeClient client) {
        this.client = client;
    }

    public Request fetchMemberInfo(Response.Listener<MemberInfoResult> listener, Response.ErrorListener errorListener) {
        return client.getMemberInfo(listener, errorListener);
    }

    public Request fetchMailMagazine(Response.Listener<MailMagazineResponse> listener, Response.ErrorListener errorListener) {
        return client.getMailMagazine(listener, errorListener);
    }
}
