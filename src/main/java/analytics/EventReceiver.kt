/*
 * Turns app-wide broadcasts into cached user state and tracked analytics events. register
 * subscribes this receiver to twelve action strings through ReceiverRegistrar, and onReceive then
 * switches on the action. Login, logout and EVENT_EASYID write the shared LocalCache in a single
 * edit, and login and logout also track an event. Push and discover actions build an Event with an
 * optional string map and call track. The cache passed in is the one later read for userId and
 * login state.
 */
package analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import utils.StringHasher

/**
 * Event receiver that will be listening the required events.
 */
internal class EventReceiver(private val cache: LocalCache) : BroadcastReceiver() {

    /**
     * True only when the extra exists and is non-empty, so an empty push_request_id is treated
     * like a missing one and that key is left out of the received event.
     */
    private fun hasRequestId(intent: Intent) =
        intent.hasExtra("push_request_id") && !intent.getStringExtra("push_request_id").isNullOrEmpty()

    /**
     * Checks sources in a fixed priority: rid, then notification_id, then a hash of message, then
     * a hash of title. Example: an intent carrying both rid "42" and notification_id gives
     * "rid:42". Returns null when message is present but its value is null, or when nothing
     * matches and title is absent, and callers then drop the event.
     */
    private fun buildTrackingId(intent: Intent) =
        when {
            intent.hasExtra("rid") -> "rid:${intent.getStringExtra("rid")}"
            intent.hasExtra("notification_id") -> "nid:${intent.getStringExtra("notification_id")}"
            intent.hasExtra("message") -> intent.getStringExtra("message")?.let { StringHasher.hash(it) }?.let { "msg:$it" }
            else -> intent.getStringExtra("title")?.let { StringHasher.hash(it) }?.let { "msg:$it" }
        }

    /**
     * Register for receiving the analytics events.
     */
    fun register(ctx: Context) {
        val filter = IntentFilter().apply {
            addAction(EVENT_LOGIN)
            addAction(EVENT_EASYID)
            addAction(EVENT_LOGOUT)
            addAction(EVENT_PUSH_NOTIFY)
            addAction(EVENT_PUSH_RECEIVED)
            addAction(EVENT_DISCOVER_VISIT_PREVIEW)
            addAction(EVENT_DISCOVER_REDIRECT_PREVIEW)
            addAction(EVENT_DISCOVER_SHOWMORE_PREVIEW)
            addAction(EVENT_DISCOVER_TAP_PREVIEW)
            addAction(EVENT_DISCOVER_VISIT_PAGE)
            addAction(EVENT_DISCOVER_REDIRECT_PAGE)
            addAction(EVENT_DISCOVER_TAP_PAGE)
        }
        ReceiverRegistrar.registerReceiver(ctx, this, filter)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // A broadcast with no action returns at once, and actions not listed below fall through
        // with no effect.
        when (intent.action ?: return) {
            // Stores the loginMethod extra as given, which is null when absent, then tracks a
            // login event with no parameters.
            EVENT_LOGIN -> {
                cache.edit()
                    .setLoggedIn(true)
                    .setLoginMethod(intent.getStringExtra("loginMethod"))
                    .apply()
                Event("_rem_login", null).track()
            }
            // Clears login method, broadcasted user id and easy id in the same batch that records
            // logout, so all these keys change together on apply.
            EVENT_LOGOUT -> {
                cache.edit()
                    .setLoggedIn(false)
                    .setLoginMethod(null)
                    .setLogoutMethod(intent.getStringExtra("logoutMethod"))
                    .setBroadcastedUserId(null)
                    .setEasyId(null)
                    .apply()
                Event("_rem_logout", null).track()
            }
            // Only the broadcasted id changes here and the cached easyId is reset;
            // LocalCache.userId still prefers a non-empty stored userId over this value.
            EVENT_EASYID -> {
                cache.edit()
                    .setBroadcastedUserId(intent.getStringExtra("easyid"))
                    .setEasyId(null)
                    .apply()
            }
            // The `?: return` inside the map exits onReceive itself, so no notify event is tracked
            // when no tracking id can be built.
            EVENT_PUSH_NOTIFY -> Event(
                "_rem_push_notify",
                mapOf("tracking_id" to (buildTrackingId(intent) ?: return))
            ).track()
            EVENT_PUSH_RECEIVED -> {
                val template = HashMap<String, String>()
                // Same early exit as the notify case: without a tracking id nothing is tracked.
                template["tracking_id"] = buildTrackingId(intent) ?: return
                if (hasRequestId(intent)) {
                    template["push_request_id"] = "${intent.getStringExtra("push_request_id")}"
                }

                Event("_rem_push_received", template).track()
            }
            // Preview and page variants differ only in event name: visit and show-more send no
            // parameters, redirect sends prApp and prStoreUrl, tap sends only prApp.
            EVENT_DISCOVER_VISIT_PREVIEW -> {
                Event("_rem_discover_discoverpreview_visit", null).track()
            }
            EVENT_DISCOVER_REDIRECT_PREVIEW -> {
                val map = HashMap<String, String>()
                // A present extra whose value is null is stored as an empty string, so the key
                // still appears; an absent extra leaves the key out.
                if (intent.hasExtra("prApp")) map["prApp"] = intent.getStringExtra("prApp") ?: ""

                if (intent.hasExtra("prStoreUrl"))
                    map["prStoreUrl"] = intent.getStringExtra("prStoreUrl") ?: ""

                Event("_rem_discover_discoverpreview_redirect", map).track()
            }
            EVENT_DISCOVER_SHOWMORE_PREVIEW -> {
                Event("_rem_discover_discoverpreview_showmore", null).track()
            }
            EVENT_DISCOVER_TAP_PREVIEW -> {
                val map = HashMap<String, String>()
                if (intent.hasExtra("prApp")) map["prApp"] = intent.getStringExtra("prApp") ?: ""

                Event("_rem_discover_discoverpreview_tap", map).track()
            }
            EVENT_DISCOVER_VISIT_PAGE -> {
                Event("_rem_discover_discoverpage_visit", null).track()
            }
            EVENT_DISCOVER_REDIRECT_PAGE -> {
                val map = HashMap<String, String>()
                if (intent.hasExtra("prApp")) map["prApp"] = intent.getStringExtra("prApp") ?: ""

                if (intent.hasExtra("prStoreUrl"))
                    map["prStoreUrl"] = intent.getStringExtra("prStoreUrl") ?: ""

                Event("_rem_discover_discoverpage_redirect", map).track()
            }
            EVENT_DISCOVER_TAP_PAGE -> {
                val map = HashMap<String, String>()
                if (intent.hasExtra("prApp")) map["prApp"] = intent.getStringExtra("prApp") ?: ""

                Event("_rem_discover_discoverpage_tap", map).track()
            }
        }
    }

    /**
     * Senders must use these exact strings as intent actions; changing one stops that broadcast
     * from reaching onReceive.
     */
    companion object {
        const val EVENT_LOGIN = "com.valvilio.esd.sdk.events.user.login"
        const val EVENT_EASYID = "com.valvilio.esd.sdk.events.user.easyid"
        const val EVENT_LOGOUT = "com.valvilio.esd.sdk.events.user.logout"
        const val EVENT_PUSH_NOTIFY = "com.valvilio.esd.sdk.events.push.notify"
        const val EVENT_PUSH_RECEIVED = "com.valvilio.esd.sdk.events.push.received"
        const val EVENT_DISCOVER_VISIT_PREVIEW = "com.valvilio.esd.sdk.events.discover.visitpreview"
        const val EVENT_DISCOVER_REDIRECT_PREVIEW = "com.valvilio.esd.sdk.events.discover.redirectpreview"
        const val EVENT_DISCOVER_SHOWMORE_PREVIEW = "com.valvilio.esd.sdk.events.discover.showmorepreview"
        const val EVENT_DISCOVER_TAP_PREVIEW = "com.valvilio.esd.sdk.events.discover.tappreview"
        const val EVENT_DISCOVER_VISIT_PAGE = "com.valvilio.esd.sdk.events.discover.visitpage"
        const val EVENT_DISCOVER_REDIRECT_PAGE = "com.valvilio.esd.sdk.events.discover.redirectpage"
        const val EVENT_DISCOVER_TAP_PAGE = "com.valvilio.esd.sdk.events.discover.tappage"
    }
}
