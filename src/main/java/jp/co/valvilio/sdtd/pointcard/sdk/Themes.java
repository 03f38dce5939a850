package jp.co.valvilio.sdtd.pointcard.sdk;

public final class Themes {
    public static final int themeAlert = R.style.AlertTheme;
    public static final int themeDefault = R.style.RPCSDKTheme;
    public static final int themeRankTwo = R.style.RPCSDKTheme_Rank2;
    public static final int themeRankThree = R.style.RPCSDKTheme_Rank3;
    public static final int themeRankFour = R.style.RPCSDKTheme_Rank4;
    public static final int themeRankFive = R.style.RPCSDKTheme_Rank5;
}
