package jp.co.valvilio.sdtd.pointcard.sdk;

public final class MenuIds {
    public static final int loggedIn = R.menu.rpcsdk_menu_logged_in;
    public static final int loggedOut = R.menu.rpcsdk_menu_logged_out;
}
