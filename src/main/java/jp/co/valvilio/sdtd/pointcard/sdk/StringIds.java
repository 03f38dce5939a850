package jp.co.valvilio.sdtd.pointcard.sdk;

/**
 * Assigned in a static block; the order of assignment has no effect, and neither is a compile-time
 * constant.
 */
public final class StringIds {

    public static final int messageString;
    public static final int titleString;

    static {
        titleString = 2131034117;
        messageString = 2131034116;
    }
}
