/*
 * Callbacks that the code-entry screen's host implements to receive its user actions.
 */
package jp.co.valvilio.pointpartner.sms_auth;

interface CodeInputListener {
    void submitCode(final String code);
    void onResendClicked();
    void onHelpClicked();
}
