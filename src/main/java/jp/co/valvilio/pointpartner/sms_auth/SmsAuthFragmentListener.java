package jp.co.valvilio.pointpartner.sms_auth;

/**
 * SmsAuthFragment casts its context to this in onAttach, so the host must implement it.
 */
interface SmsAuthFragmentListener {
    /**
     * Called when the button in {@link SmsAuthFragment} is clicked
     */
    void onNextClicked();
}
