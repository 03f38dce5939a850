package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class Strings {
    public static final int networkErrorMessage = R.string.sms_auth_error_no_network;
    public static final int buttonLabel = R.string.sms_auth_ok;
    public static final int auditLockMessage = R.string.sms_auth_audit_lock_message;
    public static final int genericErrorMessage = R.string.sms_auth_error_default;
    public static final int maintenanceTitle = R.string.sms_auth_maintenance_title;
    public static final int maintenanceMessage = R.string.sms_auth_maintenance_message;
}
