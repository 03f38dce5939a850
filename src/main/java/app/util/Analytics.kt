/*
 * Reports analytics through EventTracker: click events carry a target element string, and page
 * views carry a page group's type and name. Each public sender builds a parameter map and hands it
 * to sendEvent, which creates and tracks one event under a fixed name, "click" or "pv".
 */
package app.util

import analytics.EventTracker
import app.dialog.LogTagProvider

object Analytics : LogTagProvider {
    /**
     * Returns the object itself, so code that reads an instance property reaches the same
     * singleton.
     */
    val instance: Analytics
        get() = this

    /**
     * Each constant pairs a type, sent as "pgt", with a name, sent as "pgn"; several share one
     * type and differ only by name, e.g. TERMS_OF_USE sends pgt "my_account" and pgn
     * "term_of_use".
     */
    enum class PageGroup(val groupType: String, val groupName: String) {
        POINT_CLUB("my_point", "my_point"),
        LOCAL_POINT_EXCHANGE("local_exchange", "local_exchange"),
        POINT_CAMPAIGN("point_campaign", "point_campaign"),
        LOTTERY("lottery", "lottery"),
        MY_ACCOUNT("my_account", "my_account"),
        TERMS_OF_USE("my_account", "term_of_use"),
        CONTACT_US("my_account", "contact_us"),
        MY_PUSH_NOTIFICATION("my_account", "my_push_notification"),
        OTHER_RECOMMENDED_SERVICES("my_account", "other_recommended_services"),
        VERIFICATION_MAIN_PAGE("verification", "verification_main_page"),
        VERIFICATION_SMS_NUMBER("verification", "verification_sms_number"),
        VERIFICATION_SMS_CODE("verification", "verification_sms_code"),
        VERIFICATION_NO_TW_POINT("verification", "verification_no_tw_point"),
        VERIFICATION_LOCATION_NOT_JP("verification", "verification_location_notJP"),
        VERIFICATION_CONFIRM("barcode", "verification_confirm"),
        LOGIN("sign-in", "sign-in"),
        TERMS_AND_CONDITION("sign-in", "sign-in_t_c")
    }

    enum class ClickEvent(val value: String) {
        CLICK_MY_POINT("click_my_point"),
        CLICK_LOCAL_EXCHANGE("click_local_exchange"),
        CLICK_POINT_CAMPAIGN("click_point_campaign"),
        CLICK_LOTTERY("click_lottery"),
        CLICK_MY_ACCOUNT("click_my_account"),
        CLICK_BARCODE("click_barcode"),
        CLICK_VERIFICATION_SMS("click_verification_sms"),
        CLICK_VERIFICATION_LOCATION("click_verification_location"),
        CLICK_SKIP_PAGE("click_skip_page"),
        CLICK_OPEN_BARCODE("click_open_barcode"),
        CLICK_FAQ("click_faq"),
        CLICK_USER_GUIDE("click_user_guide"),
        CLICK_LOGIN("click_sign-in"),
        CLICK_REGISTER("click_register")
    }

    /**
     * Sends an event with [parameters].
     *
     * @param eventName The event name.
     * @param parameters The tracking parameters.
     */
    private fun sendEvent(eventName: String, parameters: HashMap<String, Any>) {
        EventTracker.createEvent(eventName, parameters).track()
    }

    /**
     * Sends event "click" with the single parameter "target_ele"; any string is accepted, e.g.
     * ClickEvent.CLICK_FAQ.value gives "click_faq".
     */
    fun sendClickEvent(targetElement: String) {
        val parameter: HashMap<String, Any> = HashMap<String, Any>().apply {
            this["target_ele"] = targetElement
        }
        sendEvent("click", parameter)
    }

    /**
     * Writes "pgt" and "pgn" into the map it is given, so a caller's map is changed and any
     * existing keys of those names are replaced; the default argument builds a fresh map on each
     * call.
     */
    fun sendPageView(group: PageGroup, parameters: HashMap<String, Any> = HashMap()) {
        parameters["pgt"] = group.groupType
        parameters["pgn"] = group.groupName
        sendEvent("pv", parameters)
    }
}
