/*
 * Returns one of two fixed HTTPS page addresses: the campaign page when campaign is true, and the
 * other page otherwise.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

@SuppressWarnings("WeakerAccess")
public final class ServiceUrls {

    static String getUrl(boolean campaign) {
        if (!campaign) {
            return "https://www.cardservice.example/sp/inc/app_sdk/tnc2/";
        } else {
            return "https://www.cardservice.example/sp/campaign/data/sdk/point2.html";
        }
    }
}
