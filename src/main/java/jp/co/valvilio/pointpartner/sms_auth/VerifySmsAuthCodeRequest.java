/*
 * Builds the verification call as a POST to the VerifySMSAuthCode path, sending the entered code,
 * digits only, as the code body parameter.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.Response;

class VerifySmsAuthCodeRequest extends SmsAuthRequest {

    VerifySmsAuthCodeRequest(SmsAuthConfig config, Response.Listener<SmsAuthResponse> listener, Response.ErrorListener errorListener, String code) {
        super(config, listener, errorListener);
        setMethod(Method.POST);
        setUrlPath("/engine/api/PointPartner/VerifySMSAuthCode/20181024");
        setBodyParam("code", code);
    }
}
