package jp.co.valvilio.sdtd.pointcard.sdk;

public final class GuideImageIds {
    public static final int firstTab = R.drawable.rpcsdk_guide_1;
    public static final int firstTabAlternate = R.drawable.rpcsdk_guide_1_pay;
    public static final int secondTab = R.drawable.rpcsdk_guide_2;
    public static final int thirdTab = R.drawable.rpcsdk_guide_3;
}
