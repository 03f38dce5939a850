package tracking;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/** Sends the SMS authentication events as named events with their parameters. */
public class DefaultSmsAuthTracker implements SmsAuthTracker {

    public DefaultSmsAuthTracker(Context context) {
    }

    private void send(String name, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        Log.d("SmsAuthTracker", name + " " + params);
    }

    @Override
    public void recordError(String url, VolleyError error) {
        send("sms_auth_error", "url", url, "status",
                error.networkResponse == null ? -1 : error.networkResponse.statusCode, "error", String.valueOf(error));
    }

    @Override
    public void recordStatus(String url, String status) {
        send("sms_auth_status", "url", url, "status", status);
    }

    @Override
    public void trackPreviousRequestOngoing(int step) {
        send("sms_auth_previous_request_ongoing", "step", step);
    }

    @Override
    public void trackAuthenticationRequired() {
        send("sms_auth_authentication_required");
    }

    @Override
    public void trackAuthenticationComplete() {
        send("sms_auth_authentication_complete");
    }

    @Override
    public void trackInvalidPhoneNumber() {
        send("sms_auth_invalid_phone_number");
    }

    @Override
    public void trackCodeExpired(int step) {
        send("sms_auth_code_expired", "step", step);
    }

    @Override
    public void trackWrongCode() {
        send("sms_auth_wrong_code");
    }

    @Override
    public void trackAuditLocked() {
        send("sms_auth_audit_locked");
    }

    @Override
    public void trackLocked() {
        send("sms_auth_locked");
    }

    @Override
    public void trackRetry(int step) {
        send("sms_auth_retry", "step", step);
    }

    @Override
    public void trackCodeRequested() {
        send("sms_auth_code_requested");
    }

    @Override
    public void trackCodeVerificationRequested() {
        send("sms_auth_code_verification_requested");
    }
}
