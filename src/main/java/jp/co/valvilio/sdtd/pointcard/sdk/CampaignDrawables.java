package jp.co.valvilio.sdtd.pointcard.sdk;

public final class CampaignDrawables {
    public static final int campaignPlaceholder = R.drawable.rpcsdk_campaign_placeholder;
    public static final int tagBackground = R.drawable.rpcsdk_tag_background;
}
