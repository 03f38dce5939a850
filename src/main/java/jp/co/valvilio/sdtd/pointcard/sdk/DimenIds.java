package jp.co.valvilio.sdtd.pointcard.sdk;

/**
 * Assigned in a static block, so these are not compile-time constants and cannot be switch case
 * labels.
 */
public final class DimenIds {

    public static final int dialogWidth;
    public static final int dialogHeight;

    static {
        dialogWidth = 2131558403;
        dialogHeight = 2131558404;
    }
}
