/*
 * Builds a Volley GET request for the partner banner list and decodes the whole JSON body into a
 * BannerListResponse. The client's staging flag picks between a staging URL and a production URL.
 * Unlike the point request, it sets no domain or Authorization header and runs no error-body
 * check.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListResponse;

class BannerListRequest extends BaseRequest<BannerListResponse> {
    private BannerListRequest(int method, String url, Response.Listener<BannerListResponse> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setUrl(url);
        setMethod(method);
    }

    public static class Builder {

        /**
         * The client is read only for its staging flag. These literals match the client's banner
         * constants, so an endpoint change must be made in both places.
         */
        public BannerListRequest build(RPCSDKClient client, Response.Listener<BannerListResponse> listener, Response.ErrorListener errorListener) {
            String url;
            if (client.getStaging()) {
                url = "https://config-dev.example/partner/partner_banner.json";
            } else {
                url = "https://cards.example/sp/app_sdk/banner/partner_banner.json?scid=su_2312";
            }
            return new BannerListRequest(0, url, listener, errorListener);
        }
    }

    @Override
    public BannerListResponse parseResponse(String data) {
        // A body that is not a JSON object makes getAsJsonObject throw here, before any mapping
        // happens.
        JsonObject json = new JsonParser().parse(data).getAsJsonObject();

        return new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create().fromJson(json, BannerListResponse.class);
    }
}
