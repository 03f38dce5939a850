/*
 * Holds the settings read from SmsAuthManager.Builder, fills in defaults for the request queue,
 * notice URL and tracker, and takes the device ID from SmsAuthPreferences. The user ID is the only
 * mutable field. setUserId stores it, and when no api was supplied, getApi builds a new
 * SmsAuthApiImpl from a fresh SmsAuthConfig, so each call uses the current user ID.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.RequestQueue;

import tracking.DefaultSmsAuthTracker;
import tracking.SmsAuthTracker;

class SmsAuthManagerImpl extends SmsAuthManager {

    private final SmsAuthApi api;
    private final SmsAuthTracker tracker;
    private final boolean debugEnabled;
    private final String domain;
    private final String noticeUrl;
    private final RequestQueue requestQueue;
    private final String appId;
    private final String appKey;
    private final int environment;
    private final String deviceId;

    private String userId;

    SmsAuthManagerImpl(Builder builder) {
        // Without a supplied queue, a new Volley queue is created from the builder's context,
        // which the builder has already reduced to the application context.
        requestQueue = builder.requestQueue == null
                ? com.android.volley.toolbox.Volley.newRequestQueue(builder.context)
                : builder.requestQueue;
        domain = builder.domain;
        appId = builder.appId;
        appKey = builder.appKey;
        // The environment is always 0 here, since the builder has no setter for it.
        environment = 0;
        deviceId = SmsAuthPreferences.getDeviceId(builder.context);
        debugEnabled = builder.debugEnabled;
        noticeUrl = builder.noticeUrl == null
                ? "https://app-notice.example/info/app_notice/"
                : builder.noticeUrl;
        tracker = builder.tracker == null
                ? new DefaultSmsAuthTracker(builder.context)
                : builder.tracker;
        api = builder.api;
    }

    /**
     * SmsAuthConfig.Builder.build throws IllegalArgumentException when domain, appId or appKey is
     * null. A manager built without setDomain or setAppCredentials therefore fails on its first
     * API call, not at construction. A null userId passes.
     */
    private SmsAuthConfig buildConfig() {
        return SmsAuthConfig.builder()
                .setDomain(domain)
                .setClientId(userId)
                .setAppId(appId)
                .setAppKey(appKey)
                .setEnvironment(environment)
                .setDeviceId(deviceId)
                .build();
    }

    @Override
    public void checkStatus(SmsAuthApi.Callback callback) {
        getApi().checkAuthStatus(callback);
    }

    @Override
    String getNoticeUrl() {
        return noticeUrl;
    }

    @Override
    SmsAuthApi getApi() {
        return api == null
                ? new SmsAuthApiImpl(buildConfig(), requestQueue)
                : api;
    }

    @Override
    SmsAuthTracker getTracker() {
        return tracker;
    }

    @Override
    boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
