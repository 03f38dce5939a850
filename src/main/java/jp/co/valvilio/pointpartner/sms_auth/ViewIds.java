package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class ViewIds {
    public static final int codeEdit = R.id.sms_auth_code_edit;
    public static final int codeSubmitButton = R.id.sms_auth_code_submit;
    public static final int helpText = R.id.sms_auth_help_text;
    public static final int phoneEdit = R.id.sms_auth_phone_edit;
    public static final int submitButton = R.id.sms_auth_phone_submit;
    public static final int viewPager = R.id.sms_auth_view_pager;
    public static final int tabLayout = R.id.sms_auth_tab_layout;
    public static final int logoImage = R.id.sms_auth_logo;
    public static final int toolbar = R.id.sms_auth_toolbar;
    public static final int headerText = R.id.sms_auth_header;
    public static final int container = R.id.sms_auth_container;
}
