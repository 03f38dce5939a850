package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class DrawableIds {
    public static final int clearIcon = R.drawable.sms_auth_ic_clear;
    public static final int phoneIcon = R.drawable.sms_auth_ic_phone;
    public static final int tabSelected = R.drawable.sms_auth_tab_selected;
    public static final int tabSelectedLast = R.drawable.sms_auth_tab_selected_last;
    public static final int tabBeforeSelected = R.drawable.sms_auth_tab_before_selected;
    public static final int tabLast = R.drawable.sms_auth_tab_last;
    public static final int tabDefault = R.drawable.sms_auth_tab_default;
}
