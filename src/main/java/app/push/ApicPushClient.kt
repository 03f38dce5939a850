package app.push

import android.content.SharedPreferences
import com.google.firebase.iid.FirebaseInstanceId
import okhttp3.OkHttpClient

/**
 * The push API client for APIC: the same calls as [RaePushClient], with the access token in the
 * Authorization header and the member type in the path.
 */
internal class ApicPushClient(
        sharedPreferences: SharedPreferences,
        pnpClientId: String,
        pnpClientSecret: String,
        domain: String,
        gcmSenderId: String,
        firebaseInstanceId: FirebaseInstanceId,
        pushDeviceTarget: PushDeviceTarget,
        okHttpClient: OkHttpClient
) : RaePushClient(sharedPreferences, pnpClientId, pnpClientSecret, domain, gcmSenderId,
        firebaseInstanceId, pushDeviceTarget, okHttpClient, "apic")
