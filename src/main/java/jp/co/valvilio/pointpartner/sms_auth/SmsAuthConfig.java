package jp.co.valvilio.pointpartner.sms_auth;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;

/**
 * Immutable settings for one SmsAuthApiImpl. It also creates the three request types, so every
 * request gets the same domain, credentials and device ID.
 */
class SmsAuthConfig {
    private final String domain;
    private final String clientId;
    private final String appId;
    private final int environment;
    private final String appKey;
    private final String deviceId;

    /**
     * Copies the builder's fields, so later builder calls do not change an existing config.
     */
    private SmsAuthConfig(Builder builder) {
        this.domain = builder.domain;
        this.clientId = builder.clientId;
        this.appId = builder.appId;
        this.environment = builder.environment;
        this.appKey = builder.appKey;
        this.deviceId = builder.deviceId;
    }

    static Builder builder() {
        return new Builder();
    }

    String getClientId() {
        return clientId;
    }

    String getAppId() {
        return appId;
    }

    String getAppKey() {
        return appKey;
    }

    int getEnvironment() {
        return environment;
    }

    /**
     * Each factory passes this config into the request it creates. Listeners are bound here,
     * before the request is queued.
     */
    BaseRequest newCheckStatusRequest(
            Response.Listener<SmsAuthResponse> listener,
            Response.ErrorListener errorListener) {
        return new CheckSmsAuthStatusRequest(this, listener, errorListener);
    }

    String getDeviceId() {
        return deviceId;
    }

    String getDomain() {
        return domain;
    }

    BaseRequest newSendSmsRequest(
            Response.Listener<SmsAuthResponse> listener,
            Response.ErrorListener errorListener,
            String phoneNumber) {
        return new SendSmsAuthCodeRequest(this, listener, errorListener, phoneNumber);
    }

    BaseRequest newVerifyRequest(
            Response.Listener<SmsAuthResponse> listener,
            Response.ErrorListener errorListener,
            String code) {
        return new VerifySmsAuthCodeRequest(this, listener, errorListener, code);
    }

    /**
     * Domain, app ID, app key and device ID are required. Client ID may stay null, and environment
     * defaults to 0 when never set.
     */
    static class Builder {
        private String domain = null;
        private String clientId = null;
        private String appId = null;
        private String appKey = null;
        private int environment;
        private String deviceId;

        private Builder() {}

        /**
         * The domain to use when building endpoint URLs to make requests.
         *
         * @param domain the domain to use for built endpoint URLs
         */
        Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The Client ID (the identifier the user logged in with)
         *
         * @param clientId the Client ID for the currently logged-in user
         */
        Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * The App ID.
         *
         * @param appId the App ID to use in requests
         */
        Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The App Key.
         *
         * @param appKey the App Key to use in requests
         */
        Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The environment to use for requests.
         *
         * @param environment the environment to use for requests
         */
        Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        /**
         * The Device ID.
         *
         * @param deviceId the device ID to use for this device
         */
        Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Create a new {@link SmsAuthConfig} from the currently-set builder values.
         *
         * @return a new {@link SmsAuthConfig} configured to your specifications
         */
        SmsAuthConfig build() {
            // Checks only for null, so empty strings pass. Client ID is not checked because
            // SmsAuthManagerImpl builds configs before setUserId may have been called.
            if (domain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (appId == null) {
                throw new IllegalArgumentException("App ID not set");
            }
            if (appKey == null) {
                throw new IllegalArgumentException("App Key not set");
            }
            if (deviceId == null) {
                throw new IllegalArgumentException("Device ID not set");
            }

            return new SmsAuthConfig(this);
        }
    }
}
