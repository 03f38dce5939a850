package jp.co.valvilio.sdtd.pointcard.sdk;

public final class Layouts {
    public static final int initScreen = R.layout.rpcsdk_activity_init;
    public static final int messageScreen = R.layout.rpcsdk_activity_message;
    public static final int barcodeScreen = R.layout.rpcsdk_activity_barcode;
    public static final int banner = R.layout.rpcsdk_fragment_banner;
}
