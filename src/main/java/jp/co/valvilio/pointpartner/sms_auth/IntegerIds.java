package jp.co.valvilio.pointpartner.sms_auth;

public final class IntegerIds {
    /**
     * Integer resource ID kept as a plain int constant.
     */
    public static final int integerId = 2131099905;
}
