package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class LayoutIds {
    /**
     * The tab titles' string array, the same id as ArrayIds.tabTitles.
     */
    public static final int tabTitles = R.array.sms_auth_tab_titles;
    public static final int activitySmsAuth = R.layout.sms_auth_activity;
    public static final int phoneInputLayout = R.layout.sms_auth_fragment_phone_input;
    public static final int codeInputLayout = R.layout.sms_auth_fragment_code_input;
}
