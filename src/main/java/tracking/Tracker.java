package tracking;

import android.content.Context;
import android.util.Log;

/** Point-card SDK events: barcode shown, campaign opened, terms accepted, banner opened. */
public class Tracker {

    public Tracker(Context context) {
    }

    private void send(String name, String key, Object value) {
        Log.d("PointCardTracker", name + (key == null ? "" : " " + key + "=" + value));
    }

    public void track() {
        send("rpc_barcode_shown", null, null);
    }

    public void track(String campaign) {
        send("rpc_campaign_opened", "campaign", campaign);
    }

    public void trackTermsAccepted(boolean mailMagazine) {
        send("rpc_terms_accepted", "mail_magazine", mailMagazine);
    }

    public void notifyBannerOpened() {
        send("rpc_banner_opened", null, null);
    }
}
