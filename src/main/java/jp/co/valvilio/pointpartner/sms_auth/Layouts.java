package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class Layouts {
    public static final int fragmentLayout = R.layout.sms_auth_fragment_complete;
}
