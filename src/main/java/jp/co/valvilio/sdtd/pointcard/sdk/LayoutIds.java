package jp.co.valvilio.sdtd.pointcard.sdk;

/**
 * Assigned in a static block, so these are not compile-time constants and cannot be switch case
 * labels.
 */
public final class LayoutIds {

    public static final int dialogLayout;
    public static final int listItemLayout;
    public static final int popupLayout;
    public static final int barcodeFragment = R.layout.rpcsdk_fragment_barcode;
    public static final int campaignItem = R.layout.rpcsdk_item_campaign;
    public static final int campaignList = R.layout.rpcsdk_fragment_campaign_list;

    static {
        dialogLayout = R.array.rpcsdk_userguide_page2;
        listItemLayout = R.array.rpcsdk_userguide_page3;
        popupLayout = R.array.rpcsdk_userguide_page1;
    }
}
