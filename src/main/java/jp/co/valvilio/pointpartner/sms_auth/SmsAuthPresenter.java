/*
 * Actions the SMS auth screen forwards to its presenter: requesting and verifying a code, checking
 * status, retrying a step and switching screens.
 */
package jp.co.valvilio.pointpartner.sms_auth;

public interface SmsAuthPresenter {
    void onCodeRequestNeeded();

    void requestAuthCode(String phoneNumber);

    void handleAuthStatusResponse(SmsAuthResponse response);

    void onResendRequested();

    void retryAuthStep(int authStep);

    void onNoAuthNeeded();

    void verifyAuthCode(String code);

    void checkAuthStatus();
}
