/*
 * Fetches the partner campaign list with a GET request from a staging or production URL chosen by
 * the client's staging flag. The body is mapped with a plain Gson instance, with no JSON error
 * check and no AutoParcel adapter factory. Mapping therefore relies on Gson's default reflection
 * over RPCServiceCampaignResponse.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import com.android.volley.Response;
import com.google.gson.Gson;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.RPCServiceCampaignResponse;

public class RPCServiceCampaignRequest extends BaseRequest<RPCServiceCampaignResponse> {
    private RPCServiceCampaignRequest(int method, String url, Response.Listener<RPCServiceCampaignResponse> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setUrl(url);
        setMethod(method);
    }

    public static class Builder {

        /**
         * The constructor is private, so this builder is the way to create the request, and it
         * reads only the staging flag.
         */
        public RPCServiceCampaignRequest build(RPCSDKClient client, Response.Listener<RPCServiceCampaignResponse> listener, Response.ErrorListener errorListener) {
            String url;
            if (client.getStaging()) {
                url = "https://config-dev.example/partner/partner_campaign.json";
            } else {
                url = "https://cards.example/sp/output/app/partner_campaign.json?";
            }
            return new RPCServiceCampaignRequest(0, url, listener, errorListener);
        }
    }

    @Override
    public RPCServiceCampaignResponse parseResponse(String data) {
        // A body that is not valid JSON makes Gson throw here.
        return new Gson().fromJson(data, RPCServiceCampaignResponse.class);
    }
}
