/*
 * Turns each SmsAuthApi call into a Volley request built by the shared SmsAuthConfig, then adds it
 * to the given RequestQueue. Anonymous listeners forward a success to Callback.onSuccess and a
 * failure to Callback.onError, so callers only deal with SmsAuthApi.Callback. Each method returns
 * as soon as the request is queued, and the callback fires later, when the queue delivers the
 * result.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SmsAuthApiImpl implements SmsAuthApi {

    /**
     * Fixed for this instance, so every request carries the client ID the config held when it was
     * built. SmsAuthManagerImpl builds a fresh instance on each getApi call so that a new user ID
     * is picked up.
     */
    private final SmsAuthConfig config;

    private final RequestQueue requestQueue;

    SmsAuthApiImpl(SmsAuthConfig config, RequestQueue requestQueue) {
        this.config = config;
        this.requestQueue = requestQueue;
    }

    /**
     * Only adds the request to the queue, because the callback is already wired into the request's
     * listeners.
     */
    private void enqueue(Request<?> request, final Callback callback) {
        requestQueue.add(request);
    }

    @Override
    public void sendAuthCode(String phoneNumber, final Callback callback) {
        Request<?> request = config.newSendSmsRequest(
                new Response.Listener<SmsAuthResponse>() {
                    @Override
                    public void onResponse(SmsAuthResponse response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                },
                phoneNumber);

        enqueue(request, callback);
    }

    @Override
    public void checkAuthStatus(final Callback callback) {
        Request<?> request = config.newCheckStatusRequest(
                new Response.Listener<SmsAuthResponse>() {
                    @Override
                    public void onResponse(SmsAuthResponse response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                });

        enqueue(request, callback);
    }

    @Override
    public void verifyAuthCode(String code, final Callback callback) {
        Request<?> request = config.newVerifyRequest(new Response.Listener<SmsAuthResponse>() {
            @Override
            public void onResponse(SmsAuthResponse response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }, code);

        enqueue(request, callback);
    }
}
