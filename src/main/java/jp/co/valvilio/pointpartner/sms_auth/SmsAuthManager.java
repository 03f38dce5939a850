package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;

import com.android.volley.RequestQueue;

import tracking.SmsAuthTracker;

/**
 * The main singleton instance to call the SMS auth API.
 *
 * To initialize: {@code SmsAuthManager.builder(Context)...build()}
 */
public class SmsAuthManager {

    /**
     * Starts as this base class, whose methods all throw IllegalStateException until Builder.build
     * replaces it with SmsAuthManagerImpl. It is volatile so other threads see the replacement.
     */
    public static volatile SmsAuthManager instance = new SmsAuthManager();

    /**
     * Create a {@link Builder} to construct the manager instance.
     *
     * @param context the context used to operate
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Serves as the body of every base method. The return statements after the call are never
     * reached.
     */
    private static void throwNotInitialized() {
        throw new IllegalStateException("Not initialized! Forgot to call " + SmsAuthManager.class.getName() + ".initialize(...) and .apply()?");
    }

    /**
     * Check the current user's authentication status. Calls {@code POST:CheckSMSAuthStatus}
     *
     * @param callback the callback to receive the status
     */
    public void checkStatus(SmsAuthApi.Callback callback) {
        throwNotInitialized();
    }

    /**
     * @return the configured notice url
     */
    String getNoticeUrl() {
        throwNotInitialized();
        return null;
    }

    /**
     * @return the {@link SmsAuthApi} to call when making requests
     */
    SmsAuthApi getApi() {
        throwNotInitialized();
        return null;
    }

    /**
     * @return the configured {@link SmsAuthTracker}
     */
    SmsAuthTracker getTracker() {
        throwNotInitialized();
        return null;
    }

    /**
     * A helper method to know if a debug friendly mode is enabled.
     *
     * @return yes if the debug mode is enabled; else no.
     */
    boolean isDebugEnabled() {
        throwNotInitialized();
        return false;
    }

    /**
     * Sets the user login ID for API requests
     *
     * @param userId user login id
     */
    public void setUserId(String userId) {
        throwNotInitialized();
    }

    /**
     * The builder to spawn new instances. To build: {@link #build()}
     */
    public static class Builder {

        final Context context;
        /**
         * Package-private so SmsAuthManagerImpl can read them. tracker and api have no setter in
         * this class, and the manager falls back to defaults when they are null.
         */
        RequestQueue requestQueue;
        String domain;
        String appId;
        String appKey;
        String noticeUrl;
        SmsAuthTracker tracker;
        SmsAuthApi api;
        boolean debugEnabled;

        private Builder(Context context) {
            // Keeps only the application context, so neither the builder nor the manager holds on
            // to an Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Build the Manager with a custom notice URL
         *
         * @return this builder
         */
        public Builder setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
            return this;
        }

        /**
         * Build the Manager with a custom request queue
         *
         * @return this builder
         */
        public Builder setRequestQueue(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
            return this;
        }


        /**
         * Build the Manager with a custom domain
         *
         * @return this builder
         */
        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Build the Manager with debug enabled
         *
         * @return this builder
         */
        public Builder enableDebug() {
            this.debugEnabled = true;
            return this;
        }

        /**
         * Build the Manager with app credentials
         *
         * @return this builder
         */
        public Builder setAppCredentials(String appId, String appKey) {
            // Both values are required, but a missing one is not caught here. SmsAuthConfig.build
            // throws when the API is first used.
            this.appId = appId;
            this.appKey = appKey;
            return this;
        }

        /**
         * Create a new {@link SmsAuthManager} with this builder's parameters set.
         *
         * @return a new manager
         */
        public synchronized SmsAuthManager build() {
            // Only one initialization is allowed. A second build throws, even from a new Builder,
            // because the check is on the shared instance.
            if (instance instanceof SmsAuthManagerImpl) {
                throw new IllegalStateException("SmsAuthManager already initialized!");
            }
            instance = new SmsAuthManagerImpl(this);
            return instance;
        }
    }
}
