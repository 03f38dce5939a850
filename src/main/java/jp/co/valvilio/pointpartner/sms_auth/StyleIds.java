/*
 * Style resource IDs. themeId styles the error dialogs built by SmsAuthErrorDialog and
 * SmsAuthUtils.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import tw.com.valvilio.point.app.R;

public final class StyleIds {
    public static final int themeId = R.style.SmsAuthDialogTheme;
    public static final int authThemeId = R.style.SmsAuthTheme;
    public static final int headerTextStyleId = R.style.SmsAuthHeaderText;
}
