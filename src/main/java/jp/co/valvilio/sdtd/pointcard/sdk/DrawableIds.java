/*
 * Exposes the SDK icon drawable resource id as a public int.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class DrawableIds {

    public static final int iconDrawable;

    static {
        iconDrawable = R.drawable.rpcsdk_icon;
    }
}
