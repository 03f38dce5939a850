/*
 * Turns each tracked analytics event into a JSON payload and hands it to a delivery listener, once
 * for the primary account and again for each duplicate account that accepts it. track checks the
 * primary account, builds its payload with enqueueEvent, then runs allAccountsAccept over the
 * duplicates. enqueueEvent adds event-specific "cp" data, then session, device and optional
 * carrier fields, and serializes the map with Gson. Until the cookie fetch started in init calls
 * back, payloads collect in pendingEvents. Both callbacks turn isQueueing off and replay the queue
 * while holding the pendingEvents lock, so a payload is either queued or delivered directly, never
 * both.
 */
package app.tracking

import analytics.AnalyticsException
import analytics.BaseAnalyticsManager
import analytics.CookieFetcher
import analytics.DeepLinkRef
import analytics.DeliveryListener
import analytics.Event
import analytics.EventMetaData
import analytics.EventTracker
import analytics.FixedDelayStrategy
import analytics.RpCookieFetcher
import analytics.SchedulingStrategy
import android.content.Context
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.rat.JsonObjectSerializer
import com.valvilio.tech.mobile.analytics.rat.RatTrackerFactory.RatAccount
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * The primary constructor takes every collaborator directly; isTest puts a "test" entry in the
 * queue, which is later replayed like any other payload.
 */
class RatTracker(
    config: RatConfig,
    eventDelivery: DeliveryListener,
    private val device: DeviceInfo,
    private val staticInfo: StaticInfo,
    private var rpCookieFetcher: RpCookieFetcher,
    private val cellular: CellularInfo,
    isTest: Boolean = false
) : EventTracker(eventDelivery) {

    private var url = config.url
    private var primaryAccount = config.primaryAccount
    private var duplicateAccounts = config.duplicateAccounts

    /**
     * When true, each payload carries the advertising id as "cka"; setTrackCookies changes it.
     */
    private var trackCookies = true
    /**
     * Off by default; when on, enqueueEvent adds an "mno" map with battery, baseband, per-SIM cell
     * and Wi-Fi details.
     */
    private var trackMnoParams = false

    /**
     * serializeNulls keeps keys whose value is null, so a missing appSetId is still sent as "gas"
     * with a null value; JSONObject values go through JsonObjectSerializer.
     */
    private var gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer())
        .serializeNulls()
        .create()

    /**
     * Page id of the previous plain "_rem_visit", sent as "ref" on the next one; it starts null,
     * so the first visit has no "ref".
     */
    private val lastScreen = AtomicReference<String>()

    /**
     * Holds serialized payloads while queueing and is also the monitor shared by enqueueEvent and
     * both callbacks; the synchronized list guards single calls, but iterating it during replay
     * still needs the explicit lock.
     */
    val pendingEvents: MutableCollection<String> = Collections.synchronizedList(ArrayList(10))
    /**
     * Read and written only under the pendingEvents lock in the shown paths, so checking it and
     * then adding or delivering happen as one step.
     */
    private val isQueueing = AtomicBoolean(false)

    /**
     * Builds device, static, cookie and cellular helpers from an Android Context; isTest keeps its
     * default of false.
     */
    constructor(
        context: Context,
        config: RatConfig,
        eventDelivery: DeliveryListener
    ) : this(
        config,
        eventDelivery,
        DeviceInfo(context),
        StaticInfo.create(context),
        CookieFetcher.create(context, config.url),
        CellularInfo(context)
    )

    init {
        if (isTest) {
            pendingEvents += "test"
        }
        // Set before the fetch starts: if getRpCookie ran a callback synchronously and this line
        // came after it, queueing would be switched back on and never end.
        isQueueing.set(true)
        // Events are queued until the cookie fetch finishes. Both callbacks stop queueing, switch
        // delivery to the zero-delay strategy and replay the queue.
        rpCookieFetcher.getRpCookie({ _ ->
            synchronized(pendingEvents) {
                isQueueing.set(false)
                eventDelivery.onStrategy(defaultSampler)
                try {
                    // If onEvent throws partway through, the remaining payloads are skipped; the
                    // reported count is the size of the whole queue, and the queue is still
                    // cleared below.
                    pendingEvents.forEach(eventDelivery::onEvent)
                } catch (e: Exception) {
                    logger.error(
                        e,
                        "💥 %d pending events were dropped from processing. This should not happen, please report it to the analytics SDK team https://wiki.example/analytics-sdk",
                        pendingEvents.size
                    )
                    BaseAnalyticsManager.errorHandler?.invoke(AnalyticsException("${pendingEvents.size} pending events were dropped from processing", e))
                }
                pendingEvents.clear()
            }
        }, {
            // The failure callback replays without a try/catch, so an exception from onEvent
            // leaves this block before clear runs.
            synchronized(pendingEvents) {
                isQueueing.set(false)
                eventDelivery.onStrategy(defaultSampler)
                pendingEvents.forEach(eventDelivery::onEvent)
                pendingEvents.clear()
            }
        })
    }

    /**
     * Holds the endpoint url, the account that always receives events and the accounts that
     * receive copies.
     */
    data class RatConfig(
        val url: String,
        val primaryAccount: RatAccount,
        val duplicateAccounts: List<RatAccount>
    )

    /**
     * Sets "cp" to a two-entry map only when both named params are present and non-empty;
     * otherwise "cp" stays unset. The list needs at least two names, and only the first two are
     * read.
     */
    private fun copyParams(copyParams: List<String>, event: Event, jsonMap: JsonMap) {
        if (hasNonEmptyParam(event, copyParams[0]) && hasNonEmptyParam(event, copyParams[1])) {
            val copy = hashMapOf(
                copyParams[0] to event.params[copyParams[0]],
                copyParams[1] to event.params[copyParams[1]]
            )
            jsonMap["cp"] = copy
        }
    }

    /**
     * Copies one SIM's cell measurements under prefixed keys, so prefix "sim1" gives "sim1_mcc",
     * "sim1_rssi" and so on.
     */
    private fun putSimInfo(mno: HashMap<String, Any?>, prefix: String, detailed: CellInfo) {
        mno["${prefix}_mcc"] = detailed.mcc
        mno["${prefix}_mnc"] = detailed.mnc
        mno["${prefix}_pcell_id"] = detailed.pcellId
        mno["${prefix}_cell_id"] = detailed.cellId
        mno["${prefix}_loc_id"] = detailed.locId
        mno["${prefix}_cgi"] = detailed.cgi
        mno["${prefix}_signal_pow"] = detailed.signalPow
        mno["${prefix}_signal_qual"] = detailed.signalQual
        mno["${prefix}_ecno"] = detailed.ecno
        mno["${prefix}_rssi"] = detailed.rssi
        mno["${prefix}_sinr"] = detailed.sinr
    }

    private fun deviceIds(advertisingId: String) = hashMapOf(
        "advertising_id" to advertisingId,
        "android_id" to staticInfo.androidId,
        "guid" to staticInfo.guid
    )

    /**
     * Int and Long values pass through; a String is parsed with toInt and written back as an Int,
     * so "42" becomes 42 in the payload. Any other type, or a string that fails parsing, logs and
     * returns null; "3000000000" exceeds Int range and also returns null.
     */
    private fun parseLong(jsonMap: JsonMap, key: String): Long? {
        val rawAid = jsonMap[key] ?: return null

        if (rawAid is Int) {
            return rawAid.toLong()
        }

        if (rawAid is Long) {
            return rawAid
        }

        if (rawAid is String) {
            return try {
                val number = rawAid.toInt()
                jsonMap[key] = number
                number.toLong()
            } catch (e: NumberFormatException) {
                BaseAnalyticsManager.errorHandler?.invoke(AnalyticsException("Values set for $key is an invalid number format", e))
                logger.debug("The key \"$key\" was set to an invalid value of \"$rawAid\". It must be a value which can be converted to an integer.")
                null
            }
        }

        logger.debug("The value for key \"$key\" is an invalid type. It must be an integer, long,or a String which can be converted to an integer.")
        return null
    }

    // Valid ACCs start at 1
    private fun isPositiveAcc(id: Long?) = id != null && id > 0
    // Valid AIDs start at 1
    private fun isPositiveAid(id: Long?) = id != null && id > 0

    /**
     * True when the key is present and its text form is non-empty; a present null value counts as
     * non-empty, because its text is "null".
     */
    private fun hasNonEmptyParam(event: Event, eventParam: String) =
        event.params.containsKey(eventParam) && event.params[eventParam]
            .toString().isNotEmpty()

    /**
     * Builds the payload for one account, then queues or delivers it. It returns false for
     * rejected events (a "_rem_push_cv" without both params, or a name starting with neither
     * "rat." nor "_") or when serialization or delivery throws. Only the primary account passes
     * shouldDuplicate as true, which allows the extra deep-link payload.
     */
    private fun enqueueEvent(
        event: Event,
        metaData: EventMetaData,
        ratAccount: RatAccount,
        shouldDuplicate: Boolean = false
    ): Boolean {
        var processed = true
        val jsonMap = JsonMap()
        var modifiedPayloadAmended: String? = null
        val now = Date()
        var deepLinkModel: DeepLinkRef? = null
        // Defaults to the event name; the "_rem_visit" and "rat." branches overwrite it.
        jsonMap["etype"] = event.name

        when (event.name) {
            "_rem_install" -> {
                jsonMap["rsdks"] = staticInfo.rsdks
                jsonMap["cp"] = hashMapOf("app_info" to staticInfo.appInfo)
            }
            "_rem_update" -> {
                jsonMap["cp"] = hashMapOf(
                    "previous_version" to metaData.previousVersion,
                    "launches_since_last_upgrade" to metaData.launchesSinceUpgrade,
                    "days_since_last_upgrade" to DateDiffs.daysBetween(metaData.lastUpgrade, now)
                )
            }
            "_rem_launch" ->
                jsonMap["cp"] = hashMapOf(
                    "days_since_first_use" to DateDiffs.daysBetween(metaData.firstLaunch, now),
                    "days_since_last_use" to DateDiffs.daysBetween(metaData.lastLaunch, now)
                )
            "_rem_visit" -> {
                jsonMap["etype"] = "pv"
                deepLinkModel = event.params["ref_model"] as DeepLinkRef?
                if (deepLinkModel == null) {
                    // The page id is the explicit "page_id" param, otherwise the current
                    // activity's class name; it may be null when neither is available.
                    val implicitPageId = event.params["page_id"] as String?
                    val activity = metaData.currentActivity?.get()
                    val pageId = implicitPageId ?: activity?.javaClass?.name

                    jsonMap["pgn"] = pageId
                    lastScreen.get()?.let { lastValue ->
                        jsonMap["ref"] = lastValue
                    }
                    // Updated after "ref" is read, so "ref" names the page before this one.
                    lastScreen.set(pageId)

                    jsonMap["cp"] = hashMapOf<String, Any?>(
                        "ref_type" to metaData.refType
                    ).apply {
                        activity?.title?.let {
                            this["title"] = it
                        }
                    }
                } else {
                    // Deep-link visits leave lastScreen unchanged, so the next plain visit still
                    // refers to the last plain one.
                    jsonMap["ref"] = deepLinkModel.ref
                    val cp = hashMapOf<String, Any?>(
                        "ref_type" to "external"
                    )
                    if (deepLinkModel.link.isNotEmpty()) {
                        cp["ref_link"] = deepLinkModel.link
                    }
                    if (deepLinkModel.component.isNotEmpty()) {
                        cp["ref_comp"] = deepLinkModel.component
                    }
                    deepLinkModel.extras?.let {
                        // Extras are added last, so an extras key such as "ref_type" overwrites
                        // the default above.
                        cp.putAll(it)
                    }
                    jsonMap["cp"] = cp
                }
            }
            "_rem_end_session", "_rem_init_launch" -> {
                // sent without custom parameters
            }
            "_rem_login" -> {
                metaData.loginMethod?.let { jsonMap["cp"] = hashMapOf("login_method" to it.toString()) }
            }
            "_rem_logout" -> {
                metaData.logoutScope?.let { jsonMap["cp"] = hashMapOf("logout_method" to it.toString()) }
            }
            "_rem_push_received" -> {
                if (hasNonEmptyParam(event, "tracking_id")) {
                    val cp = hashMapOf<String, Any?>(
                        "push_notify_value" to event.params["tracking_id"]
                    )
                    if (event.params.containsKey("push_request_id")) {
                        cp["push_request_id"] = event.params["push_request_id"]
                    }
                    jsonMap["cp"] = cp
                }
            }
            "_rem_push_cv" -> {
                if (hasNonEmptyParam(event, "push_request_id") && hasNonEmptyParam(event, "push_cv_action")) {
                    jsonMap["cp"] = hashMapOf(
                        "push_request_id" to event.params["push_request_id"],
                        "push_cv_action" to event.params["push_cv_action"]
                    )
                } else {
                    // Returns before any common fields are added, so nothing is queued or sent for
                    // this event.
                    return false
                }
            }
            "_rem_push_auto_register" -> {
                copyParams(listOf("deviceId", "pnpClientId"), event, jsonMap)
            }
            "_rem_push_auto_unregister" -> {
                copyParams(listOf("deviceId", "pnpClientId"), event, jsonMap)
            }
            "_rem_push_notify" -> {
                if (hasNonEmptyParam(event, "tracking_id")) {
                    jsonMap["cp"] = hashMapOf(
                        "push_notify_value" to event.params["tracking_id"]
                    )
                }
            }
            "_rem_iam_impressions" -> {
                jsonMap["cp"] = hashMapOf(
                    "impressions" to event.params["impressions"],
                    "campaign_id" to event.params["campaign_id"],
                    "subscription_id" to event.params["subscription_id"]
                )
            }
            "_rem_discover_discoverpreview_visit", "_rem_discover_discoverpage_visit",
            "_rem_discover_discoverpreview_showmore" -> {
                // sent without custom parameters
            }
            "_rem_discover_discoverpreview_tap", "_rem_discover_discoverpage_tap" -> {
                if (event.params.containsKey("prApp")) {
                    jsonMap["cp"] = hashMapOf("prApp" to event.params["prApp"])
                }
            }
            "_rem_discover_discoverpage_redirect", "_rem_discover_discoverpreview_redirect" -> {
                val cpMap = HashMap<String, Any?>()
                if (event.params.containsKey("prApp")) {
                    cpMap["prApp"] = event.params["prApp"]
                }
                if (event.params.containsKey("prStoreUrl")) {
                    cpMap["prStoreUrl"] = event.params["prStoreUrl"]
                }
                jsonMap["cp"] = cpMap
            }
            else -> {
                // For "rat." names, every occurrence of "rat." is removed, so "rat.click" gives
                // etype "click". Params are merged at the top level, and they can supply acc, aid,
                // userid or easyid, which the steps below keep.
                if (event.name.startsWith("rat.")) {
                    jsonMap.remove("etype")
                    jsonMap["etype"] = event.name.replace("rat.", "")
                    jsonMap.putAll(event.params)
                } else if (event.name.isNotEmpty() && event.name[0] == '_') {
                    if (event.params.isNotEmpty()) {
                        jsonMap["cp"] = event.params
                    }
                } else {
                    return false
                }
            }
        }
        // The shared formatter is used only under its own lock, so concurrent calls to track do
        // not format with it at the same time.
        synchronized(staticInfo.dateFormat) {
            jsonMap["ltm"] = staticInfo.dateFormat.format(metaData.sessionStart)
        }
        jsonMap["cks"] = metaData.sessionId
        jsonMap["ckp"] = metaData.osVersion
        jsonMap["gas"] = metaData.appSetId
        jsonMap["app_ver"] = metaData.appVersion
        // An empty string stands in when there is no advertising id.
        jsonMap["deviceid_list"] = deviceIds(metaData.advertisingId ?: "")
        jsonMap["ua"] = "${staticInfo.appName}/${metaData.appVersion}"
        metaData.location?.let {
            jsonMap["loc"] = hashMapOf(
                "long" to it.longitude,
                "lat" to it.latitude,
                "speed" to it.speed,
                "accu" to it.accuracy,
                "altitude" to it.altitude,
                "tms" to it.time
            )
        }
        if (trackCookies) {
            jsonMap["cka"] = metaData.advertisingId
        }
        // A userid already supplied through "rat." params takes precedence over the metadata
        // value.
        if (metaData.userId != null && jsonMap["userid"] == null) { jsonMap["userid"] = metaData.userId }
        // A battery level of -1.0 is sent as an empty string; any other level is sent as its
        // decimal text.
        jsonMap["mbat"] = device.batteryLevel.let { if (it == -1.0) "" else it.toString() }
        jsonMap["tzo"] = device.timeZoneOffset
        jsonMap["res"] = device.resolution
        jsonMap["mos"] = device.operatingSystem
        jsonMap["mori"] = device.orientation
        jsonMap["dln"] = device.displayLanguage
        jsonMap["model"] = device.model
        jsonMap["powerstatus"] = if (device.isCharging) 1 else 0
        jsonMap["online"] = device.isOnline
        jsonMap["mcn"] = device.mobileCarrierName
        jsonMap["mcnd"] = device.mobileCarrierNameDisplay
        // Network type and detail follow the same rule: -1 becomes an empty string, and other
        // values stay numbers.
        jsonMap["mnetw"] = device.mobileNetworkType.let { if (it == -1) "" else it }
        jsonMap["mnetwd"] = device.mobileNetworkTypeDetail.let { if (it == -1) "" else it }
        // Converts milliseconds to whole seconds, so 1500 gives 1.
        jsonMap["ts1"] = event.timestamp / 1000
        jsonMap["app_name"] = staticInfo.appName
        jsonMap["ver"] = "9.2.1"
        // A positive "acc" from params is kept; a missing, zero, negative or unparsable one is
        // replaced by the account's id. For example, "0" parses to 0 and is replaced.
        if (!isPositiveAcc(parseLong(jsonMap, "acc"))) {
            jsonMap["acc"] = ratAccount.accountId
        }
        if (!isPositiveAid(parseLong(jsonMap, "aid"))) {
            jsonMap["aid"] = ratAccount.applicationId
        }

        // An easyid already supplied through params is kept.
        if (!metaData.easyId.isNullOrEmpty()) {
            if (jsonMap["easyid"] == null) jsonMap["easyid"] = metaData.easyId
        }

        if (trackMnoParams) {
            val mnoParams = HashMap<String, Any?>()

            mnoParams["device_mbat_volt"] = device.batteryVoltage
            mnoParams["device_mbat_temp"] = device.batteryTemperature
            mnoParams["device_baseband"] = device.baseband
            val cellInfos = cellular.cellInfos
            // Only the first two cell entries are reported, as sim1 and sim2.
            cellInfos.getOrNull(0)?.also { putSimInfo(mnoParams, "sim1", it) }
            cellInfos.getOrNull(1)?.also { putSimInfo(mnoParams, "sim2", it) }
            device.wifiInfo?.also {
                mnoParams["wifi_ssid"] = it.ssid
                mnoParams["wifi_rssi"] = it.rssi
                mnoParams["wifi_standard"] = it.standard
            }

            jsonMap["mno"] = mnoParams
        }

        try {
            // Serialized before the deep-link changes below, so this payload keeps the account's
            // own acc and aid.
            val sdlPayload = gson.toJson(jsonMap)

            // Only the primary account's deep-link visits produce a second payload, typed
            // "deeplink" and sent with the link's account and application ids.
            if (deepLinkModel != null && shouldDuplicate) {
                jsonMap["etype"] = "deeplink"
                jsonMap["acc"] = deepLinkModel.accountId
                jsonMap["aid"] = deepLinkModel.applicationId
                modifiedPayloadAmended = gson.toJson(jsonMap)
            }

            // Checking isQueueing and then queueing or delivering under the lock keeps a payload
            // from slipping in between a callback's replay and its clear.
            synchronized(pendingEvents) {
                if (isQueueing.get()) {
                    pendingEvents.add(sdlPayload)
                    modifiedPayloadAmended?.let { pendingEvents.add(it) }
                } else {
                    eventDelivery.onEvent(sdlPayload)
                    modifiedPayloadAmended?.let { eventDelivery.onEvent(it) }
                }
            }
        } catch (e: Exception) {
            // If delivering the deep-link payload throws after the first payload was delivered,
            // the method still returns false.
            processed = false
            BaseAnalyticsManager.errorHandler?.invoke(AnalyticsException("The ${event.name} event is discarded due to unexpected payload creation issue.", e))
            logger.error(e, "The ${event.name} event is discarded due to unexpected payload creation issue.")
        }

        return processed
    }

    // Every duplicate account is processed, even after one of them fails
    private fun allAccountsAccept(event: Event, metaData: EventMetaData): Boolean {
        // A duplicate account counts as accepted only if it is valid and then, when eventFilter is
        // set, either the filter rejects the event or enqueueing succeeds; without a filter, the
        // event is either listed in nonDuplicatedEvents (and skipped) or enqueued successfully. An
        // empty duplicate list gives true.
        var accepted = true
        for (account in duplicateAccounts) {
            if (!(isAccountValid(account) && (eventFilter?.let {
                    !it(event.name, account.accountId) || enqueueEvent(event, metaData, account)
                } ?: (account.nonDuplicatedEvents.contains(event.name) || enqueueEvent(event, metaData, account))))
            ) {
                accepted = false
            }
        }
        return accepted
    }

    /**
     * An invalid primary account stops everything and returns false; otherwise the
     * non-short-circuit "and" still runs the duplicates after the primary enqueue fails.
     */
    override fun track(event: Event, metaData: EventMetaData): Boolean =
        isAccountValid(primaryAccount) &&
            enqueueEvent(event, metaData, primaryAccount, true)
                .and(allAccountsAccept(event, metaData))

    override fun setTrackCookies(value: Boolean) {
        trackCookies = value
    }

    override fun setTrackMnoParams(value: Boolean) {
        trackMnoParams = value
    }

    /**
     * Both ids must be above zero, e.g. account 0 with application 5 is invalid.
     */
    fun isAccountValid(account: RatAccount) =
            isPositiveAcc(account.accountId.toLong()) && isPositiveAid(account.applicationId.toLong())

    companion object {

        private val logger = Logger()

        // Installed by both cookie callbacks before the replay.
        val defaultSampler: SchedulingStrategy = FixedDelayStrategy.immediate

        // This interface represents a decision to be taken: should a particular
        // event be dropped (return false) or not (return true)
        // Parameters: Event name and RatAccount ID
        private var eventFilter: ((String, Int) -> Boolean)? = null
    }
}
