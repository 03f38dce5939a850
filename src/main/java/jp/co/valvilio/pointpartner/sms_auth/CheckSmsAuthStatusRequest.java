/*
 * Defines the status-check call as a POST to the CheckSMSAuthStatus path, adding no body
 * parameters of its own.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.Response;

class CheckSmsAuthStatusRequest extends SmsAuthRequest {

    CheckSmsAuthStatusRequest(SmsAuthConfig config, Response.Listener<SmsAuthResponse> listener, Response.ErrorListener errorListener) {
        super(config, listener, errorListener);
        setMethod(Method.POST);
        setUrlPath("/engine/api/PointPartner/CheckSMSAuthStatus/20181024");
    }
}
