/*
 * Builds a Tracker from the endpoint resolved for the given context. It records that endpoint in
 * EndpointStore before passing it to InstallEventHandler.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import analytics.Tracker
import analytics.TrackerFactory
import analytics.EndpointResolver
import analytics.InstallEventHandler
import storage.EndpointStore

class SdkTrackerFactory : TrackerFactory {
    override fun createTracker(context: Context): Tracker {
        val endpoint = EndpointResolver.resolve(context)
        // The key is prefixed with the package name, so for a package a.b it is a.b.sdk.endpoint.
        EndpointStore.putString(context, "${context.packageName}.sdk.endpoint", "default_endpoint", endpoint)
        return InstallEventHandler.create(context, endpoint)
    }
}
