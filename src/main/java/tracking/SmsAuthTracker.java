/*
 * Implemented by DefaultSmsAuthTracker. recordError and recordStatus carry a URL with the outcome,
 * while the step-taking methods use the step numbers given in the interface's comment.
 */
package tracking;

import com.android.volley.VolleyError;

/** Events of the SMS authentication flow (steps: 1 status check, 2 code request, 3 verification). */
public interface SmsAuthTracker {
    void recordError(String url, VolleyError error);

    void recordStatus(String url, String status);

    void trackPreviousRequestOngoing(int step);

    void trackAuthenticationRequired();

    void trackAuthenticationComplete();

    void trackInvalidPhoneNumber();

    void trackCodeExpired(int step);

    void trackWrongCode();

    void trackAuditLocked();

    void trackLocked();

    void trackRetry(int step);

    void trackCodeRequested();

    void trackCodeVerificationRequested();
}
