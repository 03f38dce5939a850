package jp.co.valvilio.sdtd.pointcard.sdk;

public final class ViewIds {
    public static final int overlay = R.id.rpcsdk_overlay;
    public static final int pointCardLayout = R.id.rpcsdk_point_card_layout;
    public static final int image = R.id.rpcsdk_campaign_image;
    public static final int title = R.id.rpcsdk_campaign_title;
    public static final int period = R.id.rpcsdk_campaign_period;
    public static final int periodLayout = R.id.rpcsdk_campaign_period_layout;
    public static final int tagContainer = R.id.rpcsdk_campaign_tags;
    public static final int recyclerView = R.id.rpcsdk_recycler;
    public static final int progress = R.id.rpcsdk_progress;
    public static final int emptyView = R.id.rpcsdk_empty;
    public static final int retryButton = R.id.rpcsdk_retry;
}
