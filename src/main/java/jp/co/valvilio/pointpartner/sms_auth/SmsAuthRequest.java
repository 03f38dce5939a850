/*
 * Serves as the base for SMS-auth network requests: each one carries the config's client
 * credentials and device id in its body, an OAuth2 Authorization header and a single attempt with
 * a 5-second timeout. Replies are parsed into SmsAuthResponse by a hand-written Gson deserializer
 * that flattens the nested result objects to strings and fills defaults for absent fields. Errors
 * and non-success statuses are reported to the SmsAuthManager tracker after the normal listeners
 * have run.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;

import jp.co.valvilio.api.core.BaseRequest;

abstract class SmsAuthRequest extends BaseRequest<SmsAuthResponse>{

    /**
     * Registered for SmsAuthResponse in parseResponse, so it replaces Gson's field-by-field
     * mapping for that type.
     */
    private com.google.gson.JsonDeserializer<SmsAuthResponse> deserializer = new com.google.gson.JsonDeserializer<SmsAuthResponse>() {

        @Override
        public SmsAuthResponse deserialize(com.google.gson.JsonElement jsonElement,
                Type type, com.google.gson.JsonDeserializationContext jsonDeserialiationContext) {
            com.google.gson.JsonObject json = jsonElement.getAsJsonObject();
            SmsAuthResponse smsAuthResponse = new SmsAuthResponse();

            // result_status and result_detail look like {"value": ...}, and only the inner string
            // is kept. A missing object leaves the field unset, while an object without "value"
            // sets null; when present, each must be a JSON object, or getAsJsonObject throws.
            if (json.has("result_status")) {
                com.google.gson.JsonObject status = json.getAsJsonObject("result_status");
                smsAuthResponse.setResultStatus(
                        status.has("value") ?
                                status.get("value").getAsString() : null
                );
            }
            if (json.has("result_detail")) {
                com.google.gson.JsonObject detail = json.getAsJsonObject("result_detail");
                smsAuthResponse.setResultDetail(
                        detail.has("value") ?
                                detail.get("value").getAsString() : null
                );
            }

            // Reset first so that a missing auth_status and an empty one both end up null; for
            // example, "auth_status": "" yields null.
            smsAuthResponse.setAuthStatus(null);
            if (json.has("auth_status") && !json.get("auth_status").getAsString().isEmpty()) {
                smsAuthResponse.setAuthStatus(json.get("auth_status").getAsString());
            }
            // Absent fields get defaults: 0 for lock_countdown and "" for lock_type.
            smsAuthResponse.setLockCountdown(
                    json.has("lock_countdown") ?
                            json.get("lock_countdown").getAsInt() : 0
            );
            smsAuthResponse.setLockType(
                    json.has("lock_type") ?
                            json.get("lock_type").getAsString() : ""
            );

            return smsAuthResponse;
        }
    };

    SmsAuthRequest(SmsAuthConfig config, Response.Listener<SmsAuthResponse> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(config.getDomain());
        // Sends the client id as the token, so it becomes the Authorization header through
        // setToken.
        setToken(config.getClientId());
        setBodyParam("app_id", config.getAppId());
        setBodyParam("app_key", config.getAppKey());
        // app_ver is filled from the config's environment value.
        setBodyParam("app_ver", config.getEnvironment());
        setBodyParam("device_id", config.getDeviceId());
        // In Volley's DefaultRetryPolicy this means a 5000 ms timeout, 0 retries and a backoff
        // multiplier of 1.0, so each request is tried once.
        setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first, and then the URL and error are recorded.
        super.deliverError(error);
        SmsAuthManager.instance.getTracker().recordError(getUrl(), error);
    }

    @Override
    public void deliverResponse(SmsAuthResponse response) {
        super.deliverResponse(response);

        // Any status other than exactly "SUCCESS" is recorded, including a null status; for
        // example, "FAILURE" is recorded and "SUCCESS" is not. A null response is never recorded.
        if (response != null && !"SUCCESS".equals(response.getResultStatus())) {
            SmsAuthManager.instance.getTracker().recordStatus(getUrl(), response.getResultStatus());
        }
    }

    @Override
    protected SmsAuthResponse parseResponse(String data) {

        // A new Gson with the deserializer is built on every parse; data must hold a JSON object
        // at its top level.
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.registerTypeAdapter(SmsAuthResponse.class, deserializer);

        com.google.gson.Gson gson = gsonBuilder.create();
        return gson.fromJson(data, SmsAuthResponse.class);
    }

    public void setToken(Object token) {
        // The token is string-concatenated, so a null client id yields "OAuth2 null".
        setHeader("Authorization", "OAuth2 " + token);
    }
}
