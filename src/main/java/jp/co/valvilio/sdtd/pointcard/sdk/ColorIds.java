package jp.co.valvilio.sdtd.pointcard.sdk;

/**
 * Assigned in a static block, so none of these are compile-time constants or usable as case
 * labels.
 */
public final class ColorIds {

    public static final int primaryColor;
    public static final int accentColor;
    public static final int textColor;
    public static final int hintColor;

    static {
        primaryColor = 2131099883;
        accentColor = 2131099885;
        textColor = 2131099896;
        hintColor = 2131099898;
    }
}
