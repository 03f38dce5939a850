package jp.co.valvilio.sdtd.pointcard.sdk;

public final class Ids {
    public static final int toolbar = R.id.rpcsdk_toolbar;
    public static final int messageText = R.id.rpcsdk_message_text;
    public static final int rankLayout = R.id.rpcsdk_rank_layout;
    public static final int container = R.id.rpcsdk_container;
    public static final int payItem = R.id.rpcsdk_menu_pay;
    public static final int campaignItem = R.id.rpcsdk_menu_campaign;
    public static final int guideItem = R.id.rpcsdk_menu_guide;
    public static final int partnerItem = R.id.rpcsdk_menu_partner;
}
