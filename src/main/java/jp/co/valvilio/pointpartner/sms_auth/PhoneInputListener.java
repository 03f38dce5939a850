/*
 * Callback that the phone-entry screen's host implements to receive the entered number.
 */
package jp.co.valvilio.pointpartner.sms_auth;

interface PhoneInputListener {
    void submitNumber(String phoneNumber);
}
