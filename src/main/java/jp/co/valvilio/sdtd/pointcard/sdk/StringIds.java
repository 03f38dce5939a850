/*
 * Exposes string resource ids for the title, message, period labels and browser title. The title
 * and message ids are set in a static block, so they are not compile-time constants.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

public final class StringIds {

    public static final int messageString;
    public static final int titleString;
    public static final int periodFrom = R.string.rpcsdk_period_from;
    public static final int periodUntil = R.string.rpcsdk_period_until;
    public static final int periodRange = R.string.rpcsdk_period_range;
    public static final int browserTitle = R.string.rpcsdk_campaign_browser_title;

    static {
        titleString = R.string.rpcsdk_title;
        messageString = R.string.rpcsdk_message;
    }
}
