package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class IntegerIds {
    /**
     * Integer resource ID kept as a plain int constant.
     */
    public static final int integerId = R.color.sms_auth_link;
}
