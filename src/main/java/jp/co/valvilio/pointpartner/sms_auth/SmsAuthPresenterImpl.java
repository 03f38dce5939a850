/*
 * Runs the SMS auth flow between an SmsAuthApi, an SmsAuthView and an SmsAuthTracker. The input
 * methods check and strip phone numbers and codes, turn loading on, and call the API with one of
 * three callbacks, each tied to a step number. Each callback turns loading off. On success it
 * routes through handleResponse and handleResultStatus, which map the server's result status, auth
 * status and the step to one view screen and usually one tracker event. On failure it shows a
 * network, service-unavailable or generic error.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tracking.SmsAuthTracker;

// Step values: 1 = status check, 2 = code request, 3 = code verification
class SmsAuthPresenterImpl implements SmsAuthPresenter {

    private final SmsAuthApi api;
    private final SmsAuthView view;
    private final SmsAuthTracker tracker;

    /**
     * The step 1 callback, used by checkAuthStatus.
     */
    private SmsAuthApi.Callback statusCallback = new SmsAuthApi.Callback() {
        @Override
        public void onSuccess(SmsAuthResponse response) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            SmsAuthPresenterImpl.this.handleResponse(response, 1);
        }

        @Override
        public void onError(VolleyError error) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            // NetworkError is checked before the 503 test. Both the network and generic errors are
            // tagged with step 1, while service-unavailable carries no step.
            if (error instanceof com.android.volley.NetworkError) {
                SmsAuthPresenterImpl.this.view.showNetworkError(1);
                return;
            }

            if (isServiceUnavailable(error)) {
                SmsAuthPresenterImpl.this.view.showServiceUnavailable();
                return;
            }

            SmsAuthPresenterImpl.this.view.showGenericError(1);
        }
    };

    /**
     * The step 2 callback, used by requestAuthCode. Its error handling matches statusCallback
     * except for the step number.
     */
    private SmsAuthApi.Callback sendCodeCallback = new SmsAuthApi.Callback() {
        @Override
        public void onSuccess(SmsAuthResponse response) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            SmsAuthPresenterImpl.this.handleResponse(response, 2);
        }

        @Override
        public void onError(VolleyError error) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            if (error instanceof com.android.volley.NetworkError) {
                SmsAuthPresenterImpl.this.view.showNetworkError(2);
                return;
            }

            if (isServiceUnavailable(error)) {
                SmsAuthPresenterImpl.this.view.showServiceUnavailable();
                return;
            }

            SmsAuthPresenterImpl.this.view.showGenericError(2);
        }
    };

    /**
     * The step 3 callback, used by verifyAuthCode.
     */
    private SmsAuthApi.Callback verifyCallback = new SmsAuthApi.Callback() {
        @Override
        public void onSuccess(SmsAuthResponse response) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            SmsAuthPresenterImpl.this.handleResponse(response, 3);
        }

        @Override
        public void onError(VolleyError error) {
            SmsAuthPresenterImpl.this.view.setLoading(false);

            if (error instanceof com.android.volley.NetworkError) {
                SmsAuthPresenterImpl.this.view.showNetworkError(3);
                return;
            }

            if (isServiceUnavailable(error)) {
                SmsAuthPresenterImpl.this.view.showServiceUnavailable();
                return;
            }

            SmsAuthPresenterImpl.this.view.showGenericError(3);
        }
    };

    SmsAuthPresenterImpl(SmsAuthApi api, SmsAuthView view, SmsAuthTracker tracker) {
        this.api = api;
        this.view = view;
        this.tracker = tracker;
    }

    /**
     * Null and empty both count as empty, so a missing JSON field and an empty string take the
     * same path.
     */
    private boolean isNonEmpty(String s) {
        return s != null && 0 != s.length();
    }

    /**
     * A 503 counts only when an HTTP response is attached to the error. Errors without one fall
     * through to the generic error.
     */
    private static boolean isServiceUnavailable(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        return networkResponse != null && networkResponse.statusCode == 503;
    }

    /**
     * Runs only when result_status is SUCCESS. An unknown or empty auth status shows the generic
     * error for the step. For NEED_AUTHENTICATION, AUTHENTICATED and AUTHENTICATION_OFF the step
     * picks the screen, and a step other than 1 to 3 shows nothing.
     */
    private void handleResultStatus(SmsAuthResponse response, int step) {
        if (isNonEmpty(response.getAuthStatus())) {
            switch (response.getAuthStatus()) {

                case "PREVIOUS_REQUEST_ONGOING":
                    view.showPreviousRequestOngoing();
                    tracker.trackPreviousRequestOngoing(step);
                    break;

                // At steps 1 and 2 the user is sent to request a code. At step 3 a verify call has
                // reported that the user still needs authentication.
                case "NEED_AUTHENTICATION":
                    switch (step) {
                        case 1:
                        case 2:
                            view.showCodeRequest();
                            break;
                        case 3:
                            view.showAuthenticationRequired();
                            tracker.trackAuthenticationRequired();
                            break;
                    }
                    break;

                case "NEED_VERIFICATION":
                    view.showVerificationNeeded();
                    break;

                // Example: a status check (step 1) that returns AUTHENTICATED clears errors and
                // shows no-auth-needed. A code request (step 2) that gets the same status shows
                // the unavailable screen.
                case "AUTHENTICATED":
                    view.hideErrors();
                    switch (step) {
                        case 1:
                            view.showNoAuthNeeded();
                            break;
                        case 2:
                            view.showUnavailable();
                            break;
                        case 3:
                            view.showAuthenticationComplete();
                            tracker.trackAuthenticationComplete();
                            break;
                    }
                    break;

                case "VERIFIED":
                    view.hideErrors();
                    view.showAuthenticationComplete();
                    tracker.trackAuthenticationComplete();
                    break;

                case "NO_NEED_AUTHENTICATION":
                    view.showNoAuthNeeded();
                    break;

                case "INVALID_PHONE_NUMBER":
                    view.showInvalidPhoneNumber();
                    tracker.trackInvalidPhoneNumber();
                    break;

                // At step 1 this counts as needing no auth. During a code request or verification
                // it is reported as an expired code.
                case "AUTHENTICATION_OFF":
                    switch (step) {
                        case 1:
                            view.showNoAuthNeeded();
                            break;
                        case 2:
                        case 3:
                            view.showCodeExpired();
                            tracker.trackCodeExpired(step);
                            break;
                    }
                    break;

                case "WRONG_CODE":
                    view.showWrongCodeError();
                    tracker.trackWrongCode();
                    break;

                case "LOCKED":
                    // Only lock_type AUDIT_LOCK selects the audit-lock error. A null, empty or
                    // other lock type shows the ordinary locked error.
                    if (isNonEmpty(response.getLockType()) && "AUDIT_LOCK".equals(response.getLockType())) {
                        tracker.trackAuditLocked();
                        view.showAuditLockError();
                    } else {
                        tracker.trackLocked();
                        view.showLockedError();
                    }
                    break;

                default:
                    view.showGenericError(step);
            }
        } else {
            view.showGenericError(step);
        }
    }

    /**
     * A null response or an empty result_status shows the generic error. Only SUCCESS goes on to
     * read auth_status, and MAINTENANCE shows the maintenance screen for the step.
     */
    private void handleResponse(SmsAuthResponse response, int step) {
        if (response == null || !isNonEmpty(response.getResultStatus())) {
            view.showGenericError(step);
            return;
        }

        switch (response.getResultStatus()) {
            case "SUCCESS":
                handleResultStatus(response, step);
                break;

            case "MAINTENANCE":
                view.showMaintenance(step);
                break;

            case "INPUT_ERROR":
            case "BUSINESS_ERROR":
            case "SYSTEM_ERROR":
            default:
                view.showGenericError(step);
        }
    }

    @Override
    public void onResendRequested() {
        view.showPhoneEntry();
    }

    /**
     * Returns to code entry whatever the step. The step is only passed to the tracker.
     */
    @Override
    public void retryAuthStep(int authStep) {
        view.showCodeEntry();
        tracker.trackRetry(authStep);
    }

    @Override
    public void onCodeRequestNeeded() {
        view.showCodeRequest();
    }

    @Override
    public void requestAuthCode(String phoneNumber) {
        // Validation runs before loading is turned on, so a rejected number shows its error with
        // no spinner and no request.
        if (!isValidPhoneNumber(phoneNumber)) {
            view.showInvalidPhoneNumber();
            tracker.trackInvalidPhoneNumber();
            return;
        }
        view.setLoading(true);
        // A number typed with dashes or spaces is sent as its bare digits, the same 11 digits that
        // passed validation. A null number throws NullPointerException inside isValidPhoneNumber.
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "").trim();
        api.sendAuthCode(phoneNumber, sendCodeCallback);
        tracker.trackCodeRequested();
    }

    /**
     * Lets a response fetched outside this presenter, such as through SmsAuthManager.checkStatus,
     * be handled as a step 1 status check.
     */
    @Override
    public void handleAuthStatusResponse(SmsAuthResponse response) {
        // handle a status-check response
        handleResponse(response, 1);
    }

    @Override
    public void onNoAuthNeeded() {
        view.showNoAuthNeeded();
    }

    @Override
    public void verifyAuthCode(String code) {
        if (!isValidCode(code)) {
            view.showWrongCodeError();
            tracker.trackWrongCode();
            return;
        }

        view.setLoading(true);
        // Example: "12 34" strips to "1234" and is sent. "12345" fails isValidCode and shows the
        // wrong-code error with no request.
        code = code.replaceAll("[^0-9]", "").trim();
        api.verifyAuthCode(code, verifyCallback);
        tracker.trackCodeVerificationRequested();
    }

    @Override
    public void checkAuthStatus() {
        api.checkAuthStatus(statusCallback);
    }

    boolean isValidPhoneNumber(String phoneNumber) {
        // Counts digits only, so spaces, dashes and other characters are ignored. Exactly 11
        // digits are accepted.
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "").trim();
        return phoneNumber.length() == 11;
    }

    boolean isValidCode(String code) {
        code = code.replaceAll("[^0-9]", "").trim();
        // Accepts 4 or 6 digits after non-digits are stripped, so 5 digits, or 7 or more, are
        // rejected.
        return code.length() == 4 || code.length() == 6;
    }
}
