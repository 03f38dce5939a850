/*
 * Exposes layout resource ids for the barcode fragment and the campaign list and item, plus the
 * array resource ids of three guide pages. The array ids are set in a static block, so they are
 * not compile-time constants.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class LayoutIds {

    public static final int guidePage2Texts;
    public static final int guidePage3Texts;
    public static final int guidePage1Texts;
    public static final int barcodeFragment = R.layout.rpcsdk_fragment_barcode;
    public static final int campaignItem = R.layout.rpcsdk_item_campaign;
    public static final int campaignList = R.layout.rpcsdk_fragment_campaign_list;

    static {
        guidePage2Texts = R.array.rpcsdk_userguide_page2;
        guidePage3Texts = R.array.rpcsdk_userguide_page3;
        guidePage1Texts = R.array.rpcsdk_userguide_page1;
    }
}
