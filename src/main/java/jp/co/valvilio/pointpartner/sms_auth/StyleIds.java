package jp.co.valvilio.pointpartner.sms_auth;

public final class StyleIds {
    /**
     * Style resource IDs. themeId is the dialog theme for SmsAuthErrorDialog and SmsAuthUtils.
     */
    public static final int themeId = 2131820837;
    public static final int styleTwoId = 2131820938;
    public static final int styleThreeId = 2131821169;
}
