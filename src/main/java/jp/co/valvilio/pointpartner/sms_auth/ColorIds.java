package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class ColorIds {
    /**
     * The colour of the links in the code-input help text.
     */
    public static final int linkColor = R.color.sms_auth_link;
}
