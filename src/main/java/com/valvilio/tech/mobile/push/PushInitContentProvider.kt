/*
 * Starts the push library from manifest metadata when Android creates this provider, with no
 * explicit call from the app. onCreate reads the credentials, the sender ID and two domains, and
 * uses default domains when those are empty. It throws IllegalStateException when the credentials
 * or sender ID are missing. It then sets logging, initializes PushManager and registers a
 * PushLaunchTracker. The query, insert, update, delete and getType methods are stubs that return
 * null or 0.
 */
package com.valvilio.tech.mobile.push

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import push.MetaDataReader
import app.push.PushLaunchTracker
import app.push.PushManager

class PushInitContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Each value is null if context is null, and TextUtils.isEmpty treats null and empty
        // alike.
        val gcmSenderId = context?.let { MetaDataReader.getStringMetaData(it, META_GCM_SENDER_ID) }
        val clientId = context?.let { MetaDataReader.getStringMetaData(it, META_PNP_CLIENT_ID) }
        val clientSecret = context?.let { MetaDataReader.getStringMetaData(it, META_PNP_CLIENT_SECRET) }
        var raeDomain = context?.let { MetaDataReader.getStringMetaData(it, META_RAE_DOMAIN) }
        if (TextUtils.isEmpty(raeDomain)) {
            raeDomain = RAE_DOMAIN_DEFAULT
        }
        var apicDomain = context?.let { MetaDataReader.getStringMetaData(it, META_APIC_DOMAIN) }
        if (TextUtils.isEmpty(apicDomain)) {
            apicDomain = APIC_DOMAIN_DEFAULT
        }
        // Credentials are checked before the sender ID, so with all three missing the message
        // names the client ID and secret.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw IllegalStateException(
                "PNP credentials are invalid. " +
                    "Maybe you forgot to set $META_PNP_CLIENT_ID and/or " +
                    "$META_PNP_CLIENT_SECRET in your manifest as metadata?"
            )
        } else if (TextUtils.isEmpty(
                gcmSenderId
            )
        ) {
            throw IllegalStateException(
                "The GCM Sender ID is not set. " +
                    "Maybe you forgot to set $META_GCM_SENDER_ID in your manifest as metadata?"
            )
        }

        // set logging
        val isDebug = context?.let { MetaDataReader.getBooleanMetaData(it, META_DEBUG) }
        // Logging is left unchanged when no value was read.
        if (isDebug != null) {
            PushManager.setLoggingEnabled(isDebug)
        }

        // initialize
        if (clientId != null && clientSecret != null && raeDomain != null &&
            gcmSenderId != null && apicDomain != null
        ) {
            context?.let {
                PushManager.initialize(
                    it, clientId, clientSecret, raeDomain, gcmSenderId, apicDomain
                )
            }
        }

        context?.let {
            PushLaunchTracker().register(it)
        }

        // The provider serves no data; its only role is this startup work.
        return false
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    companion object {
        private const val META_GCM_SENDER_ID = "com.valvilio.tech.mobile.push.GcmSenderId"
        private const val META_PNP_CLIENT_ID = "com.valvilio.tech.mobile.push.PnpClientId"
        private const val META_PNP_CLIENT_SECRET = "com.valvilio.tech.mobile.push.PnpClientSecret"
        private const val META_RAE_DOMAIN = "com.valvilio.tech.mobile.push.RaeDomain"
        private const val META_APIC_DOMAIN = "com.valvilio.tech.mobile.push.ApicDomain"
        private const val META_DEBUG = "com.valvilio.tech.mobile.push.Debug"
        /**
         * Used when RaeDomain metadata is missing or empty; APIC_DOMAIN_DEFAULT plays the same
         * role for ApicDomain.
         */
        private const val RAE_DOMAIN_DEFAULT = "https://app.example"
        private const val APIC_DOMAIN_DEFAULT = "https://gateway-api.example"
    }
}
