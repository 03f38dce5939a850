/*
 * Entry point for the SDK's HTTP calls. An immutable client holds a domain, an access token and a
 * staging flag, all set once through its Builder. Each get method returns a new request object for
 * one endpoint, and nothing here sends it. Only the point request uses the domain and token; the
 * banner, campaign and config requests use fixed URLs chosen by the staging flag alone.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.MOSConfigResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.RPCServiceCampaignResponse;

public class RPCSDKClient {
    /**
     * The request builders hold their own copies of these URL literals, so changing an endpoint
     * means updating both places.
     */
    static final String BANNER_URL_PROD = "https://cards.example/sp/app_sdk/banner/partner_banner.json?scid=su_2312";
    static final String BANNER_URL_STG = "https://config-dev.example/partner/partner_banner.json";
    static final String CAMPAIGNS_URL_PROD = "https://cards.example/sp/output/app/partner_campaign.json?";
    static final String CAMPAIGNS_URL_STG = "https://config-dev.example/partner/partner_campaign.json";
    /**
     * These are candidate API domains for Builder.domain; the builder defaults to the production
     * 24x7 one.
     */
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.api.example";
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://api.example";
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.api.example";
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.api.example";
    static final String DYNAMIC_CONFIGS_URL_PROD = "https://properties.example/config/production";
    static final String DYNAMIC_CONFIGS_URL_STG = "https://properties.example/config/staging";
    /**
     * GetPointRequest passes this path to setUrlPath to address the point endpoint on the chosen
     * domain.
     */
    static final String PATH_GET_POINT = "engine/api/MemberInformation/GetPoint/20160519";
    private String mAccessToken;
    private final String mDomain;
    private final boolean mStaging;

    /**
     * By default there is no token, the production 24x7 domain is used and staging is off. The
     * private constructor means builders come only from RPCSDKClient.builder().
     */
    public static class Builder {
        private String mAccessToken = null;
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private boolean mStaging = false;

        public RPCSDKClient build() {
            // The default domain is not null, so this throws only after an explicit domain(null)
            // call.
            if (this.mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new RPCSDKClient(this);
        }

        public Builder domain(String domain) {
            this.mDomain = domain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.mAccessToken = accessToken;
            return this;
        }

        public Builder staging(boolean staging) {
            this.mStaging = staging;
            return this;
        }

        private Builder() {}
    }

    public static Builder builder() {
        return new Builder();
    }

    String getAccessToken() {
        return this.mAccessToken;
    }

    /**
     * Each call builds a fresh request, and the URL depends only on getStaging().
     */
    public BaseRequest getBanner(Response.Listener<BannerListResponse> listener, Response.ErrorListener errorListener) {
        return new BannerListRequest.Builder().build(this, listener, errorListener);
    }

    public BaseRequest getCampaign(Response.Listener<RPCServiceCampaignResponse> listener, Response.ErrorListener errorListener) {
        return new RPCServiceCampaignRequest.Builder().build(this, listener, errorListener);
    }

    String getDomain() {
        return this.mDomain;
    }

    public BaseRequest getMOSConfig(Response.Listener<MOSConfigResponse> listener, Response.ErrorListener errorListener) {
        return new MOSConfigRequest.Builder().build(this, listener, errorListener);
    }

    /**
     * The token is read when the request is constructed, so a client built without accessToken
     * sends a header containing the text "null".
     */
    public BaseRequest<GetPointResult> getPoint(Response.Listener<GetPointResult> listener, Response.ErrorListener errorListener) {
        return new GetPointRequest(this, listener, errorListener);
    }

    boolean getStaging() {
        return this.mStaging;
    }

    /**
     * The builder's values are copied, so changing the builder afterwards does not affect a client
     * that was already built.
     */
    private RPCSDKClient(Builder builder) {
        this.mDomain = builder.mDomain;
        this.mAccessToken = builder.mAccessToken;
        this.mStaging = builder.mStaging;
    }
}
