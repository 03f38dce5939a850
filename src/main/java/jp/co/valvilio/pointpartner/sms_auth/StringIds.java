package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class StringIds {
    public static final int codeExpired = R.string.sms_auth_code_expired;
    public static final int ok = R.string.sms_auth_ok;
    public static final int unavailable = R.string.sms_auth_unavailable;
    public static final int previousRequestOngoing = R.string.sms_auth_previous_request_ongoing;
    public static final int previousRequestCancel = R.string.sms_auth_previous_request_cancel;
    public static final int previousRequestContinue = R.string.sms_auth_previous_request_continue;
    public static final int errorNoNetwork = R.string.sms_auth_error_no_network;
    public static final int errorDefault = R.string.sms_auth_error_default;
    public static final int serviceUnavailable = R.string.sms_auth_service_unavailable;
    public static final int invalidPhoneNumberTitle = R.string.sms_auth_invalid_phone_title;
    public static final int invalidPhoneNumberMessage = R.string.sms_auth_invalid_phone_message;
    public static final int wrongCodeTitle = R.string.sms_auth_wrong_code_title;
    public static final int wrongCodeMessage = R.string.sms_auth_wrong_code_message;
    public static final int maintenanceTitle = R.string.sms_auth_maintenance_title;
    public static final int maintenanceMessage = R.string.sms_auth_maintenance_message;
    public static final int loading = R.string.sms_auth_loading;
    public static final int authenticationRequired = R.string.sms_auth_authentication_required;
}
