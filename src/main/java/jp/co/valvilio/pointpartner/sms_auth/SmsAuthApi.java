/*
 * Asynchronous entry points for the three SMS auth calls. Each one reports through its Callback,
 * with either a parsed SmsAuthResponse or the VolleyError that ended the request.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.VolleyError;

public interface SmsAuthApi {

    void sendAuthCode(String phoneNumber, Callback callback);

    void checkAuthStatus(Callback callback);

    void verifyAuthCode(String code, Callback callback);

    interface Callback {
        void onSuccess(SmsAuthResponse response);

        void onError(VolleyError error);
    }
}
