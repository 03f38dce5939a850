/*
 * Exposes the SDK's four color resource ids as public ints. They are set in a static block, so
 * they are not compile-time constants.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class ColorIds {

    public static final int primaryColor;
    public static final int accentColor;
    public static final int textColor;
    public static final int hintColor;

    static {
        primaryColor = R.color.rpcsdk_primary;
        accentColor = R.color.rpcsdk_accent;
        textColor = R.color.rpcsdk_text;
        hintColor = R.color.rpcsdk_hint;
    }
}
