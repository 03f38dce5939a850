/*
 * Exposes dimension resource ids for the dialog size and the tag margins and padding. The two
 * dialog ids are set in a static block, so they are read at run time rather than inlined.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class DimenIds {

    public static final int dialogWidth;
    public static final int dialogHeight;
    public static final int tagMarginRight = R.dimen.rpcsdk_tag_margin_right;
    public static final int tagMarginBottom = R.dimen.rpcsdk_tag_margin_bottom;
    public static final int tagPaddingHorizontal = R.dimen.rpcsdk_tag_padding_horizontal;
    public static final int tagPaddingVertical = R.dimen.rpcsdk_tag_padding_vertical;

    static {
        dialogWidth = R.dimen.rpcsdk_dialog_width;
        dialogHeight = R.dimen.rpcsdk_dialog_height;
    }
}
