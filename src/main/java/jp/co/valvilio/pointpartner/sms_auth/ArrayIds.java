package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class ArrayIds {
    public static final int tabTitles = R.array.sms_auth_tab_titles;
}
