/*
 * Builds the install payload and hands it to a delivery listener as JSON. The Context constructor
 * wires a database-backed EventDelivery with a ten-thread pool, while the second constructor takes
 * its collaborators directly and builds a Gson that writes nulls and serializes JSONObject values.
 * handle acts only on events named _rem_install, filling a map from SdkStaticInfo, the metadata
 * and fixed values.
 */
package analytics

import android.content.Context
import android.os.Build

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.JsonObjectSerializer

import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * The install event handler.
 * Creates and sends the install event.
 *
 */
internal class InstallEventHandler : EventHandler {
    private val staticInfo: SdkStaticInfo
    private val gson: Gson
    private var eventDelivery: DeliveryListener
    private var currentEndpoint: String

    constructor(
        context: Context,
        client: HttpClient,
        url: String
    ) : this(
        EventDelivery.create(
            EventDatabase.create(
                context,
                "database_analytics_sdk"
            ),
            Executors.newFixedThreadPool(10),
            client,
            null,
            context
        ),
        SdkStaticInfo.create(context),
        url
    )

    constructor(
        eventDelivery: DeliveryListener,
        staticInfo: SdkStaticInfo,
        currentEndpoint: String
    ) {
        this.eventDelivery = eventDelivery
        this.staticInfo = staticInfo
        this.currentEndpoint = currentEndpoint
        gson = GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer())
            .serializeNulls()
            .create()
        // The strategy is set during construction, before handle can queue any payload.
        this.eventDelivery.onStrategy(FixedDelayStrategy.delayed)
    }

    companion object {
        /**
         * Builds a client with shouldRetry false and a timeoutMs of -1, whose meaning is up to
         * that client.
         */
        internal fun create(context: Context, url: String): InstallEventHandler =
            InstallEventHandler(
                context,
                HttpClient.create(url, false, -1),
                url
            )
    }

    override fun handle(
        event: Event,
        metaData: EventMetaData
    ): Boolean {
        val eventMap = HashMap<String, Any>()
        // Returning false leaves events with other names to other handlers.
        if ("_rem_install" != event.name) {
            return false
        }
        eventMap["etype"] = "_rem_internal_install"
        val cpValue = HashMap<String, Any>()
        cpValue["app_info"] = staticInfo.appInfo
        eventMap["cp"] = cpValue

        eventMap["rsdks"] = staticInfo.sdkInfo
        eventMap["app_ver"] = metaData.appVersion
        eventMap["mos"] = "Android ${Build.VERSION.RELEASE}"
        // Converts milliseconds to whole seconds by integer division, for example 12345 gives 12.
        eventMap["ts1"] = event.timestamp / 1000
        eventMap["app_name"] = staticInfo.packageName

        eventMap["ver"] = "9.2.1"
        eventMap["acc"] = 477L

        eventMap["aid"] = 1L

        // handle reports true once the JSON string is handed over, not once it is sent.
        eventDelivery.onEvent(gson.toJson(eventMap))
        return true
    }
}
