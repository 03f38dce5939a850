package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class Ids {
    public static final int nextButton = R.id.sms_auth_next_button;
}
