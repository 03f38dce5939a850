/*
 * Screens and states the presenter can switch the SMS auth UI to. Methods taking authStep receive
 * 1 for a status check, 2 for a code request or 3 for code verification.
 */
package jp.co.valvilio.pointpartner.sms_auth;

public interface SmsAuthView {
    void showCodeRequest();

    void showPreviousRequestOngoing();

    void showAuthenticationRequired();

    void showCodeEntry();

    void showGenericError(int authStep);

    void showNoAuthNeeded();

    void showWrongCodeError();

    void showAuthenticationComplete();

    void setLoading(boolean loading);

    void showVerificationNeeded();

    void showPhoneEntry();

    void showNetworkError(int authStep);

    void showServiceUnavailable();

    void showInvalidPhoneNumber();

    void showCodeExpired();

    void showAuditLockError();

    void hideErrors();

    void showLockedError();

    void showUnavailable();

    void showMaintenance(int authStep);
}
