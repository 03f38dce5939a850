/*
 * Sets up analytics when the app process starts, since Android creates content providers before
 * the application's onCreate runs. onCreate reads flags through AnalyticsMetaData, which wraps the
 * metadata bundle from AnalyticsConfig. It then sets debug logging and passes an optional string
 * array of event names to AnalyticsManager. Next it initializes BaseAnalyticsManager and applies
 * the location, page view, cookie and web tracking flags to its instance. The provider serves no
 * data: query, insert, update, delete and getType return null or 0.
 */
package com.valvilio.tech.mobile.analytics

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import analytics.AnalyticsConfig
import analytics.Logger
import analytics.AnalyticsManager
import analytics.BaseAnalyticsManager

/**
 * Initiates RAT & SDK with core data
 */
class AnalyticsInitContentProvider : ContentProvider() {

    private var initialized = false
    private val logger = Logger()

    /**
     * Auto-initialization
     */
    override fun onCreate(): Boolean {
        val context = context
        // Without a context nothing is configured; the failure is only logged.
        if (context == null) {
            logger.error("Could not initialize: no app context found!")

        } else {
            AnalyticsMetaData(context).let { providerMetaData ->
                Logger.setDebugLoggingEnabled(providerMetaData.isDebugLogEnabled)
                logger.setDebug(providerMetaData.isDebugLogEnabled)

                // getIdentifier returns 0 when the app defines no array named
                // RATDisabledEventsList. In that case setEventNames is not called at all.
                context.resources.getIdentifier("RATDisabledEventsList", "array", context.packageName).apply {
                    if (this != 0 /* no identifier */) {
                        AnalyticsManager.setEventNames(context.resources.getStringArray(this).toList())
                    }
                }
                // True only for that exact package name; any other package initializes with isTest
                // false.
                val isTest = context.packageName == "com.valvilio.tech.mobile.analytics.rat.test"
                if (!initialized) {
                    BaseAnalyticsManager.initialize(context, isTest)
                    logger.info("Initialized")
                }
                // The safe calls skip every flag below if getInstance returns null.
                BaseAnalyticsManager.getInstance()?.setLocationEnabled(providerMetaData.isLocationEnabled)

                BaseAnalyticsManager.getInstance()?.setPageViewTrackingEnabled(providerMetaData.isPageViewTrackingEnabled)
                BaseAnalyticsManager.getInstance()?.setRatCookiesGlobal(providerMetaData.isRatCookiesGlobal)
                BaseAnalyticsManager.getInstance()?.setWebTrackingEnabled(providerMetaData.isWebTrackingEnabled)
            }

        }
        return false
    }

    /**
     * Every data operation below returns null or 0, so callers get no rows, no URI, no type and a
     * count of zero.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Each property reads the bundle again on every access and falls back to a default when the
     * key is absent. Debug logging and web tracking default to false; location, page view tracking
     * and global cookies default to true.
     */
    class AnalyticsMetaData(context: Context) {

        private val metaData: Bundle = AnalyticsConfig.getInstance(context).metaData

        val isDebugLogEnabled: Boolean get() = metaData.getBoolean("com.valvilio.tech.mobile.analytics.EnableDebugLog", false)

        val isLocationEnabled: Boolean get() = metaData.getBoolean("com.valvilio.tech.mobile.analytics.EnableLocation", true)

        val isPageViewTrackingEnabled: Boolean get() = metaData.getBoolean("com.valvilio.tech.mobile.analytics.EnablePageViewTracking", true)

        val isWebTrackingEnabled: Boolean get() = metaData.getBoolean("com.valvilio.tech.mobile.analytics.EnableWebTracking", false)

        val isRatCookiesGlobal: Boolean get() = metaData.getBoolean("com.valvilio.tech.mobile.analytics.SetRatCookiesGlobally", true)
    }
}
