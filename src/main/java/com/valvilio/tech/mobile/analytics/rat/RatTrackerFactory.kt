/*
 * Builds the analytics event tracker from app manifest metadata plus an optional JSON asset that
 * lists extra accounts. createTracker reads one ManifestMetadata and sets up logging from it. It
 * then resolves and stores the endpoint, validates the primary account IDs, and loads the
 * duplicate accounts. All three go into RatTracker.RatConfig for EventTracker.create. ID checks go
 * through validateIds, which throws only in debuggable apps; other apps log the error and
 * continue. RatAccount equality compares only the two IDs, which is what lets the asset list drop
 * repeats and the primary account.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import analytics.AnalyticsException
import analytics.BaseAnalyticsManager
import analytics.EventTracker
import analytics.Tracker
import analytics.TrackerFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import storage.EndpointStore
import app.tracking.Logger
import app.tracking.RatTracker
import tw.com.valvilio.point.app.ServerSettings

/**
 * The default factory to create a [Tracker] with a RAT endpoint URL in the Manifest or a default one.
 */
class RatTrackerFactory : TrackerFactory {
    private val logger = Logger()

    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    override fun createTracker(context: Context): Tracker {
        val manifestMetadata = ManifestMetadata(context)
        // Logging is set up before any validation, so ID errors reported later follow the
        // manifest's debug setting.
        Logger.setDebugLoggingEnabled(manifestMetadata.isDebugLogEnabled)
        logger.setDebug(manifestMetadata.isDebugLogEnabled)
        logger.setLogLevel(Log.ERROR)
        // isPublic is false here, so a missing manifest endpoint never throws and falls back to
        // the ServerSettings URL built from DEFAULT_ENDPOINT.
        val endpoint = resolveEndpoint(manifestMetadata, false, ServerSettings.url(DEFAULT_ENDPOINT))

        // store the endpoint
        EndpointStore.putString(
            context,
            context.packageName + PREF_FILE_NAME,
            PREF_RAT_ENDPOINT_KEY,
            endpoint
        )

        // In debuggable apps this throws IllegalStateException if either manifest ID is zero or
        // negative; an absent key reads as 0.
        val primaryAccount = buildPrimaryAccount(context, manifestMetadata)
        val duplicateAccounts = loadDuplicateAccounts(context, primaryAccount)
        val ratConfig = RatTracker.RatConfig(endpoint, primaryAccount, duplicateAccounts)

        val tracker = EventTracker.create(context, ratConfig)
        // Both flags come from manifest metadata; the cookie setting follows TrackAdvertisingId,
        // which defaults to true.
        tracker.setTrackCookies(manifestMetadata.isTrackAdvertisingId)
        tracker.setTrackMnoParams(manifestMetadata.isTrackMnoParams)

        return tracker
    }

    /**
     * Reads the config JSON asset, validates each listed account and returns the distinct ones
     * that differ from the primary. toSet keeps the first of any entries with equal IDs, so
     * [(1,2),(1,2),(3,4)] with primary (3,4) gives [(1,2)]. A missing or unreadable asset is
     * reported to BaseAnalyticsManager.errorCallback and gives an empty list.
     */
    internal fun loadDuplicateAccounts(
        context: Context,
        primaryAccount: RatAccount
    ): List<RatAccount> = try {
        val assets = context.assets
        val text: String = assets.open(CONFIG_FILE_NAME).bufferedReader().use { it.readText() }

        // Gson returns null for empty input, so an empty file is treated as a config with no
        // duplicate accounts.
        val config = Gson().fromJson<RatAnalyticsConfig>(
            text,
            RatConfigToken().type
        ) ?: RatAnalyticsConfig()

        config.ratDuplicateAccounts.toSet().filter {
            // Called for its side effect: in debuggable apps it throws on a non-positive ID, and
            // that IllegalStateException passes through the catch below.
            validateIds(
                context,
                it.accountId,
                it.applicationId,
                "Duplicate events across multiple RAT Accounts"
            )
            it != primaryAccount
        }.toList()
    } catch (e: Exception) {
        // A JsonSyntaxException is rethrown as IllegalArgumentException, pointing to the required JSON format.
        if (e is JsonSyntaxException) {
            throw IllegalArgumentException(
                "Malformed JSON element.\n" +
                    "See the required JSON format in `Duplicate events across multiple RAT Accounts`" +
                    " section in https://docs.example/android-analytics/", e
            )
        } else if (e is IllegalStateException) {
            throw e
        } else {
            BaseAnalyticsManager.errorCallback?.invoke(
                AnalyticsException("Load RAT Analytics config file failed.", e)
            )
            mutableListOf()
        }
    }

    @Throws(IllegalArgumentException::class)
    internal fun resolveEndpoint(
        manifest: ManifestMetadata,
        isPublic: Boolean,
        prodUrl: String
    ): String {
        // A non-empty manifest value wins; otherwise isPublic decides between throwing and
        // returning prodUrl. For example, an empty endpoint with isPublic false returns prodUrl
        // unchanged.
        val endpoint = manifest.endpoint
        if (endpoint.isEmpty()) {
            if (isPublic) {
                throw IllegalArgumentException("RAT endpoint is required and was not set in build config.")
            }
            return prodUrl
        } else {
            return endpoint
        }
    }

    @Throws(IllegalArgumentException::class)
    internal fun buildPrimaryAccount(
        context: Context,
        manifest: ManifestMetadata
    ): RatAccount {
        validateIds(
            context,
            manifest.accountId,
            manifest.applicationId,
            "Requirements"
        )
        return RatAccount(manifest.accountId, manifest.applicationId)
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    private fun validateIds(context: Context, accountId: Int, appId: Int, section: String) {
        // Whether invalid IDs throw depends on the app's FLAG_DEBUGGABLE bit.
        val isDebug =
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        assertPositiveId(
            accountId,
            "Invalid, non-positive RAT account ID value $accountId \uD83D\uDE22" +
                "\nSee $section section in https://docs.example/android-analytics/",
            isDebug = isDebug
        )
        assertPositiveId(
            appId,
            "Invalid, non-positive RAT application ID value $appId \uD83D\uDE22" +
                "\nSee $section section in  https://docs.example/android-analytics/",
            isDebug = isDebug
        )
    }

    /**
     * Zero or negative IDs are always logged but throw only when isDebug is true, so
     * non-debuggable apps carry on with the invalid value.
     */
    private fun assertPositiveId(id: Int, errorMessage: String, isDebug: Boolean) {
        if (id <= 0) {
            logger.error(errorMessage)
            if (isDebug) {
                throw IllegalStateException(errorMessage)
            }
        }
    }

    internal class ManifestMetadata(context: Context) {

        /**
         * The metadata Bundle is read once at construction; TIRAMISU and later use the
         * ApplicationInfoFlags overload.
         */
        private val metaData: Bundle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }.metaData

        /**
         * Each getter reads the Bundle on every access; a missing key gives the stated default,
         * such as 0 for both IDs.
         */
        val accountId: Int
            get() = metaData.getInt(RAT_ACCOUNT_ID_KEY, 0)

        val applicationId: Int
            get() = metaData.getInt(RAT_APPLICATION_ID_KEY, 0)

        val isDebugLogEnabled: Boolean
            get() = metaData.getBoolean(ENABLE_DEBUG_LOG_KEY, false)

        val endpoint: String
            get() = metaData.getString(RAT_ENDPOINT_KEY, "")

        val isTrackAdvertisingId: Boolean
            get() = metaData.getBoolean(TRACK_ADVERTISING_ID_KEY, true)

        val isTrackMnoParams: Boolean
            get() = metaData.getBoolean(TRACK_MNO_PARAMS_KEY, false)
    }

    internal data class RatAnalyticsConfig(
        @SerializedName("ratDuplicateAccounts")
        val ratDuplicateAccounts: List<RatAccount> = emptyList()
    )

    /**
     * An account and application ID pair with a set of strings; the serialized names match the
     * asset's JSON keys.
     */
    data class RatAccount(
        @SerializedName("ratAccountIdentifier")
        val accountId: Int,
        @SerializedName("ratAppIdentifier")
        val applicationId: Int,

        @SerializedName("ratNonDuplicatedEventsList")
        val nonDuplicatedEvents: Set<String> = mutableSetOf()
    ) {
        /**
         * Equality and hash ignore nonDuplicatedEvents, so entries with the same IDs count as one
         * in toSet and match the primary account.
         */
        override fun equals(other: Any?) = other != null && other is RatAccount &&
            accountId == other.accountId &&
            applicationId == other.applicationId

        /**
         * For example, account 1 with application 2 hashes to 1 * 31 + 2 = 33.
         */
        override fun hashCode() = accountId * 31 + applicationId
    }

    private class RatConfigToken : TypeToken<RatAnalyticsConfig>()

    companion object {
        internal const val TRACK_ADVERTISING_ID_KEY =
            "com.valvilio.tech.mobile.analytics.TrackAdvertisingId"
        internal const val TRACK_MNO_PARAMS_KEY =
            "com.valvilio.tech.mobile.analytics.TrackMnoParams"
        internal const val ENABLE_DEBUG_LOG_KEY = "com.valvilio.tech.mobile.analytics.EnableDebugLog"
        internal const val RAT_ENDPOINT_KEY = "com.valvilio.tech.mobile.analytics.RATEndpoint"
        internal const val RAT_ACCOUNT_ID_KEY = "com.valvilio.tech.mobile.analytics.RATAccountId"
        internal const val RAT_APPLICATION_ID_KEY =
            "com.valvilio.tech.mobile.analytics.RATApplicationId"
        internal const val CONFIG_FILE_NAME = "rakuten-analytics.json"
        private const val DEFAULT_ENDPOINT = "https://rat.example/"
        /**
         * Appended to the package name to form the preferences file that holds the endpoint under
         * PREF_RAT_ENDPOINT_KEY.
         */
        private const val PREF_FILE_NAME = ".rat.endpoint"
        private const val PREF_RAT_ENDPOINT_KEY = "default_endpoint"
    }
}
