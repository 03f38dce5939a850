package jp.co.valvilio.sdtd.pointcard.sdk;

public final class Strings {
    public static final int permissionTitle = R.string.rpcsdk_permission_title;
    public static final int permissionMessage = R.string.rpcsdk_permission_message;
    public static final int ok = R.string.ok;
    public static final int snackbarMessage = R.string.rpcsdk_staging_message;
    public static final int partnerTitle = R.string.rpcsdk_partner_title;
}
