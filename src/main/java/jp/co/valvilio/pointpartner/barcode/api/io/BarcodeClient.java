package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MemberInfoResult;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

/**
 * Provides the main interface.
 */
public class BarcodeClient {

    /**
     * URL paths for each endpoint, relative to the client's domain.
     */
    static final String PATH_GET_BARCODE = "engine/api/PointPartner/OneTimeBarcode/20170515";
    static final String PATH_GET_COMPATIBILITY = "engine/api/PointPartner/CompatibilityCheck/20150525";
    static final String PATH_GET_MAIL_MAGAZINE = "engine/api/PointPartner/MailMagazinePermission/20140701";
    static final String PATH_GET_MEMBER_INFO = "engine/api/MemberInformation/GetUserInfoForOTB/20140701";

    /**
     * The constructor is private, so every client passes the checks in Builder.build().
     */
    public static Builder builder() {
        return new Builder();
    }
    /**
     * All fields are final, so a built client cannot change. A new access token needs a new
     * client.
     */
    private final boolean mStaging;
    private final String mDomain;
    private final String mAccessToken;
    private final String mAppId;
    private final int mAppVersion;
    private final String mAppKey;
    private final String mClientType;
    private final String mAppInstallationId;

    String getAccessToken() {
        return mAccessToken;
    }

    String getAppId() {
        return mAppId;
    }

    String getAppInstallationId() {
        return mAppInstallationId;
    }

    String getAppKey() {
        return mAppKey;
    }

    int getAppVersion() {
        return mAppVersion;
    }

    /**
     * Creates an HTTP Request object for getting an one time barcode number.
     *
     * @param listener Listener for receiving the parsed one time barcode details.
     * @param errorListener Error listener.
     *
     * @return Request for the one time barcode details.
     */
    public BaseRequest getBarcodeNumber(Response.Listener<OTBNumberInfo> listener, Response.ErrorListener errorListener) {
        // Each call creates a new request. Nothing is sent until the caller adds it to a Volley
        // queue.
        return new BarcodeRequest(this, listener, errorListener);
    }

    String getClientType() {
        return mClientType;
    }

    /**
     * Creates an HTTP Request object for checking device compatibility for one time barcode.
     *
     * @param listener Listener for receiving the parsed compatibility response.
     * @param errorListener Error listener.
     *
     * @return Request for the compatibility details.
     */
    public BaseRequest getCompatibility(Context context, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
        // The JSON body is built during this call, so the device details and client clock reflect
        // this moment, not the moment the request is sent.
        return new CompatibilityRequest.Builder(context).build(this, listener, errorListener);
    }

    String getDomain() {
        return mDomain;
    }

    /**
     * Creates an HTTP Request object for getting mail magazine permission.
     * @param listener Listener for receiving the parsed mail magazine response.
     * @param errorListener Error listener.
     * @return Request for the mail magazine permission details.
     */
    public BaseRequest getMailMagazine(Response.Listener<MailMagazineResponse> listener, Response.ErrorListener errorListener) {
        return new MailMagazineRequest(this, listener, errorListener);
    }

    /**
     * Creates an HTTP Request object for getting member information.
     * @param listener Listener for receiving the parsed member information.
     * @param errorListener Error listener.
     * @return Request for the member information details.
     */
    public BaseRequest<MemberInfoResult> getMemberInfo(Response.Listener<MemberInfoResult> listener, Response.ErrorListener errorListener) {
        return new GetMemberInfoRequest(this, listener, errorListener);
    }

    boolean getStaging() {
        return mStaging;
    }

    private BarcodeClient(Builder builder) {
        mStaging = builder.mStaging;
        mDomain = builder.mDomain;
        mAccessToken = builder.mAccessToken;
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mAppKey = builder.mAppKey;
        mClientType = builder.mClientType;
        mAppInstallationId = builder.mAppInstallationId;
    }

    /**
     * Used to build BarcodeClient instances.
     */
    public static class Builder {
        /**
         * The defaults are staging off, a null for every string, and app version 0.
         */
        private boolean mStaging = false;
        private String mDomain = null;
        private String mAccessToken = null;
        private String mAppId = null;
        /**
         * This stays 0 when appVersion() is never called; build() does not check it.
         */
        private int mAppVersion;
        private String mAppKey = null;
        private String mClientType = null;
        private String mAppInstallationId = null;

        public Builder accessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public Builder appId(String id) {
            mAppId = id;
            return this;
        }

        public Builder appInstallationId(String appInstallationId) {
            mAppInstallationId = appInstallationId;
            return this;
        }

        public Builder appKey(String key) {
            mAppKey = key;
            return this;
        }

        public Builder appVersion(int version) {
            mAppVersion = version;
            return this;
        }

        /**
         * Only the domain, app ID and app key are required. The access token, client type and
         * installation ID may stay null.
         */
        public BarcodeClient build() {
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (mAppId == null) {
                throw new IllegalArgumentException("App ID not set");
            }
            if (mAppKey == null) {
                throw new IllegalArgumentException("App Key not set");
            }
            return new BarcodeClient(this);
        }

        public Builder clientType(String clientType) {
            mClientType = clientType;
            return this;
        }

        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder staging(boolean isStaging) {
            mStaging = isStaging;
            return this;
        }

        /**
         * This is private, so builders come only from BarcodeClient.builder().
         */
        private Builder() {
        }
    }
}
