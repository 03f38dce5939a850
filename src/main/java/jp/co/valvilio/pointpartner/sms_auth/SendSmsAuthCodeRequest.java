/*
 * Builds the code-request call as a POST to the RequestSMSAuthCode path. The phone number goes in
 * the tel_no body parameter, and SmsAuthPresenterImpl passes it as digits only.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.Response;

class SendSmsAuthCodeRequest extends SmsAuthRequest {

    SendSmsAuthCodeRequest(SmsAuthConfig config, Response.Listener<SmsAuthResponse> listener, Response.ErrorListener errorListener, String phoneNumber) {
        super(config, listener, errorListener);
        setMethod(Method.POST);
        setUrlPath("/engine/api/PointPartner/RequestSMSAuthCode/20181024");
        setBodyParam("tel_no", phoneNumber);
    }
}
