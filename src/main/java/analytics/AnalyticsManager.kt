/*
 * Gathers device, session, login and lifecycle data into an EventMetaData for each event and
 * passes the event with it to every registered Tracker. Construction starts a chain of lookups.
 * The App Set ID lookup marks the manager as processing. Its completion submits the advertising ID
 * lookup to the executor, and that task's finally block clears the flag and replays the events
 * queued meanwhile. After that, process launches a coroutine on the scope dispatcher that builds
 * the metadata and calls each tracker, while opt-out state and the name list decide which events
 * are dropped.
 */
package analytics

import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import device.DeviceIdProvider
import java.net.HttpCookie
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Collects metadata for each event and hands both to the registered trackers.
 */
class AnalyticsManager internal constructor(
    ctx: Context,
    webCookie: WebCookieManager? = null,
    private val cache: LocalCache = LocalCache.get(ctx),
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
    isTest: Boolean = false,
    private val appClient: AppSetIdClient? = null,
    actLifecycleObserver: LifecycleObserver? = null,
    locManager: LocationManager? = null
) : BaseAnalyticsManager() {

    /**
     * State here is shared by all instances: the name list and filter that process checks, and an
     * error callback that reads and writes the one held by BaseAnalyticsManager.
     */
    companion object {

        /**
         * When no filter is set, process skips any event whose name is in this list.
         */
        val eventNames: ArrayList<String> = ArrayList()

        /**
         * When set, process keeps only events for which this returns true, and eventNames is then
         * ignored.
         */
        private var eventFilter: ((String) -> Boolean)? = null

        var errorCallback: ((Exception) -> Unit)?
            get() = BaseAnalyticsManager.errorCallback
            set(value) { BaseAnalyticsManager.errorCallback = value }

        fun getErrorCallbackStatic() = errorCallback

        /**
         * The running manager, as the push SDK reaches it.
         */
        fun instance(): AnalyticsManager = BaseAnalyticsManager.getInstance() as AnalyticsManager

        /**
         * Replaces the whole list rather than appending; with an empty list the name check skips
         * nothing.
         */
        fun setEventNames(events: List<String>) {
            eventNames.clear()
            eventNames.addAll(events)
        }
    }

    private val logger: Logger = Logger()
    /**
     * Only the application context is stored; receivers, the observer, location, cookies and ID
     * lookups all use it.
     */
    private var context: Context = ctx.applicationContext

    /**
     * Filled in init from the loaded factories and by addTracker, with at most one tracker per
     * runtime class.
     */
    private val trackers = mutableListOf<Tracker>()
    private val lifecycleObserver = actLifecycleObserver ?: LifecycleObserver(context)
    /**
     * Lazy, so the LocationManager is built only when location is first checked or toggled.
     */
    private val locationManager: LocationManager by lazy {
        locManager ?: LocationManager(context)
    }
    private val webCookieManager: WebCookieManager by lazy {
        webCookie ?: WebCookieManager()
    }

    /**
     * Replaced by a fresh random UUID in init and by startNewSession, while sessionStart is fixed
     * at construction.
     */
    private var sessionId: String = ""
    private val sessionStart: Date = Date()
    /**
     * Read by buildMetaData: location is attached only while this is true.
     */
    private var inForeground = true

    /**
     * Holds events that arrive while processing is true; the advertising ID task drains and clears
     * it.
     */
    private val pendingEvents: ArrayList<Event> = ArrayList(10)
    /**
     * True from fetchAppSetId until the advertising ID task ends; while true, process queues
     * events and setOptedOut defers its cookie sync.
     */
    private val processing: AtomicBoolean = AtomicBoolean(false)
    private val optedOut: AtomicBoolean = AtomicBoolean(false)
    /**
     * Dispatcher for event coroutines and metadata building: IO normally, Unconfined in test mode
     * so work starts in the calling thread.
     */
    private var scope: CoroutineContext = Dispatchers.IO

    private var cookieStorage: RpCookieFetcher
    private var advertisingId: String? = null
    private var appSetId: String? = null

    /**
     * Creates an instance with default dependencies.
     *
     * @param ctx Context whose application context is used.
     * @param isTest Whether events run on an unconfined dispatcher, with a test event queued.
     */
    constructor(ctx: Context, isTest: Boolean) : this(ctx, WebCookieManager(), isTest = isTest)

    init {
        // Test mode seeds the queue with one event named test, which is replayed once the IDs are
        // resolved.
        if (isTest) {
            scope = Dispatchers.Unconfined
            pendingEvents.add(Event("test", null))
        }
        EventReceiver(cache).register(context)
        lifecycleObserver.register(context)
        // fetchAppSetId runs before the tracker factories are loaded and sets processing, so
        // events processed from here on are queued until both ID lookups end.
        sessionId = generateSessionId()
        cookieStorage = CookieFetcher.create(context, EndpointResolver.resolve(context))
        fetchAppSetId()
        // Each loaded factory contributes one tracker; addTracker throws if two factories yield
        // trackers of the same class.
        IntentHelper.loadFactories(AnalyticsManager::class.java.classLoader!!).forEach {
            addTracker(it.createTracker(context))
        }
    }

    /**
     * Adds [tracker] to the trackers that process every event.
     *
     * @param tracker Tracker to be added to list of trackers
     * @throws IllegalArgumentException if a tracker of the same class was already added
     */
    fun addTracker(tracker: Tracker) {
        // Duplicates are judged by runtime class, so two differently configured instances of one
        // tracker class still conflict.
        if (trackers.any { tracker::class == it::class }) {
            throw IllegalArgumentException("Tracker is already added.")
        }
        trackers.add(tracker)
    }

    fun getAdvertisingId(): String? {
        return advertisingId
    }

    fun getAppSetId(): String? {
        return appSetId
    }

    fun getScope(): CoroutineContext {
        return scope
    }

    fun getPendingEvents(): ArrayList<Event> {
        return pendingEvents
    }

    override fun clearCookies() {
        webCookieManager.clearCookies(webCookieManager.getCookieStore().cookies)
    }

    fun loadCookies(
        onCookie: (HttpCookie?) -> Unit,
        onError: ((Exception) -> Unit)?
    ) {
        cookieStorage.getRpCookie(onCookie, onError)
    }

    override fun setInForeground(inForeground: Boolean) {
        this.inForeground = inForeground
    }

    override fun setTrackingEnabled(enabled: Boolean) {
        lifecycleObserver.setTrackingEnabled(enabled)
    }

    /**
     * Opting out syncs cookies now, with a null first argument, the OS version and the current
     * advertising ID, unless lookups are still running. In that case the advertising ID task syncs
     * in its finally block. Opting back in clears every stored web cookie.
     */
    override fun setOptedOut(optedOut: Boolean) {
        this.optedOut.set(optedOut)
        if (this.optedOut.get() && !this.processing.get()) {
            webCookieManager.sync(null, DeviceInfo.osVersion(), advertisingId)
        } else if (!this.optedOut.get()) {
            clearCookies()
        }
    }

    /**
     * Adapts the interface callbacks to the lambdas loadCookies takes; with a null errorHandler,
     * errors are ignored.
     */
    override fun getCookies(callback: CookieCallback, errorHandler: ErrorCallback?) {
        loadCookies({
            callback.onCookie(it)
        }, {
            errorHandler?.onError(it)
        })
    }

    private fun generateSessionId(): String =
        UUID.randomUUID().toString()

    /**
     * Returns an empty string when the provider has no version name.
     */
    private fun getAppVersion(): String {
        return DeviceIdProvider.get().id ?: ""
    }

    /**
     * Called from the App Set completion listener, so it starts only after that lookup has
     * succeeded or failed; the single-thread executor runs it.
     */
    private fun fetchAdvertisingIdAsync() {
        this.executor.submit {
            try {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

                // A null info leaves advertisingId null, and queued events are still released
                // without it.
                if (advertisingIdInfo != null) {
                    this.advertisingId = advertisingIdInfo.id
                }
            } catch (e: Exception) {
                logger.error(e, "Retrieving Google advertising ID failed")
                errorCallback?.invoke(
                    AnalyticsException(
                        "Retrieving Google advertising ID failed",
                        e
                    )
                )
            } finally {
                // The IDs are resolved now, so the events queued meanwhile are released
                this.processing.set(false)

                logger.info("Processing %d Pending Events \ud83c\udf89!", pendingEvents.size)

                try {
                    // Replay goes back through process, so the opt-out and name checks apply at
                    // replay time, and since processing is now false each event launches its own
                    // coroutine.
                    for (overdueEvent in pendingEvents) {
                        process(overdueEvent)
                    }
                } catch (e: Exception) {
                    logger.warn(
                        e,
                        "\ud83d\udca5 %d" +
                                " pending events were dropped from processing. " +
                                "This should not happen, please report it to the analytics SDK team " +
                                "https://wiki.example/x/Aw_JqQ",
                        pendingEvents.size
                    )
                    errorCallback?.invoke(
                        AnalyticsException(
                            "Pending ${getPendingEvents().size} events were dropped from processing",
                            e
                        )
                    )
                }
                // The queue is cleared in every case, so no event is replayed twice.
                this.pendingEvents.clear()
                // This is the deferred sync for an opt-out set while processing was true, now
                // using the resolved advertising ID.
                if (this.optedOut.get()) {
                    webCookieManager.sync(null, DeviceInfo.osVersion(), advertisingId)
                }
            }
        }
    }

    private fun fetchAppSetId() {
        // Set before the lookup, so events arriving during both lookups are queued.
        this.processing.set(true)
        val client = this.appClient ?: AppSet.getClient(context)
        val task = client.appSetIdInfo
        task.addOnCompleteListener { currTask ->
            if (currTask.isSuccessful) {
                this.appSetId = currTask.result.id
            } else {
                logger.error(currTask.exception, "Retrieving Google App Set ID failed")
                errorCallback?.invoke(
                    AnalyticsException(
                        "Retrieving Google App Set ID failed",
                        currTask.exception
                    )
                )
            }
            // Runs on success and failure alike, so the advertising lookup and the queue release
            // never depend on the App Set result.
            fetchAdvertisingIdAsync()
        }
    }

    /**
     * Every tracker is called even after one returns true. Trackers returning false, true, false
     * give true; no trackers at all give false.
     */
    private suspend fun startProcess(
        event: Event, metaData: EventMetaData
    ): Boolean = withContext(scope) {
        var processed = false
        trackers.forEach { tracker ->
            if (tracker.track(event, metaData)) {
                processed = true
            }
        }
        processed
    }

    /**
     * State is read when the coroutine runs, not when process was called, so an event carries
     * whatever IDs, session and login data exist at that moment.
     */
    private suspend fun buildMetaData(): EventMetaData = withContext(scope) {
        val info = lifecycleObserver.getInfo()

        val metaData = EventMetaData().apply {
            loginMethod =
                EventMetaData.LoginMethod.parse(cache.loginMethod)
            logoutScope =
                EventMetaData.LogoutScope.parse(cache.logoutMethod)
            userId = cache.userId
            loggedIn = cache.isLoggedIn
            advertisingId = this@AnalyticsManager.advertisingId
            sessionId = this@AnalyticsManager.sessionId
            sessionStart = this@AnalyticsManager.sessionStart
            osVersion = DeviceInfo.osVersion()
            appSetId = this@AnalyticsManager.appSetId
            // Location needs the app in the foreground, the observer active and location enabled,
            // checked in that order so the lazy manager is not built when the first two fail.
            location = if (inForeground &&
                lifecycleObserver.isActive &&
                locationManager.isEnabled
            ) {
                locationManager.provider.getLastLocation()
            } else {
                null
            }
            appVersion = getAppVersion()
            previousVersion = info.previousVersion
            launchesSinceUpgrade = info.launchesSinceUpgrade
            firstLaunch = info.firstLaunch
            lastLaunch = info.lastLaunch
            lastUpgrade = info.lastUpgrade
            currentActivity = info.currentActivity

            refType = ""

            // "external" only when a launcher intent started an activity other than the last one
            val activity = currentActivity?.get()
            if (activity == null) {
                refType = "internal"
            } else {
                val intent = activity.intent
                if (intent == null) {
                    refType = "internal"
                } else {
                    val lastActivityName = lifecycleObserver.getLastActivityName()

                    val name = IntentHelper.extractName(intent)
                    // Example: a MAIN intent naming an activity other than the last recorded one
                    // gives external. The same intent when that activity was last gives internal.
                    // An empty name or a different action also gives internal.
                    refType = if (name.isEmpty() ||
                        lastActivityName == name ||
                        Intent.ACTION_MAIN != intent.action
                    ) {
                        "internal"
                    } else {
                        "external"
                    }
                }
            }

            easyId = cache.easyId
        }
        return@withContext metaData
    }

    override fun startNewSession() {
        sessionId = generateSessionId()
    }

    override fun process(event: Event) {
        // An opted-out user's events are not sent.
        if (optedOut.get()) return
        // Example: with no filter and eventNames holding a and b, event a is dropped and event c
        // goes on.
        if (eventFilter?.invoke(event.name) == false ||
            eventFilter == null && eventNames.contains(event.name)
        ) {
            return
        }

        if (processing.get()) {
            pendingEvents.add(event)
        } else {
            // Each event gets its own scope and coroutine, so on the IO dispatcher the tracker
            // calls of different events are not ordered relative to one another.
            CoroutineScope(scope).launch {
                val metaData = buildMetaData()
                logger.info("\u2699\ufe0f Processing event %s", event.name)
                val isProcessed = startProcess(event, metaData)
                // False means no tracker returned true, which includes having no trackers.
                if (!isProcessed) {
                    logger.info("No tracker processed event: %s", event.name)
                }
            }
        }
    }

    override fun setDebugMode(debug: Boolean) {
        Logger.setDebugLoggingEnabled(debug)
    }

    override fun setLocationEnabled(enabled: Boolean) {
        // Touching the lazy property creates the LocationManager if it does not exist yet.
        locationManager.isEnabled = enabled
    }

    override fun setRatCookiesGlobal(enabled: Boolean) {
        // Changes the cookie store of the fetcher created in init.
        cookieStorage.getCookieStore().allowAllDomains = enabled
    }

    override fun setWebTrackingEnabled(enabled: Boolean) {
        // Like clearCookies, this creates the lazy web cookie manager on first use.
        webCookieManager.isEnabled = enabled
    }

}
