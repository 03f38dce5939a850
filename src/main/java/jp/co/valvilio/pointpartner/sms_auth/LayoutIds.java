package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class LayoutIds {
    /**
     * Layout resource ID kept as a plain int constant.
     */
    public static final int layoutId = R.array.sms_auth_tab_titles;
    public static final int activitySmsAuth = R.layout.sms_auth_activity;
    public static final int phoneInputLayout = R.layout.sms_auth_fragment_phone_input;
    public static final int codeInputLayout = R.layout.sms_auth_fragment_code_input;
}
