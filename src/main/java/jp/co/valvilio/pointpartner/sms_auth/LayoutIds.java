package jp.co.valvilio.pointpartner.sms_auth;

public final class LayoutIds {
    /**
     * Layout resource ID kept as a plain int constant.
     */
    public static final int layoutId = 2130903052;
}
