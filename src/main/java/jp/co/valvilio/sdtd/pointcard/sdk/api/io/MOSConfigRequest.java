/*
 * Fetches a configuration document with a GET request, choosing the staging or production URL from
 * the client's staging flag. The body goes through the shared JSON error check, and then Gson,
 * with the AutoParcel adapter factory, maps it to MOSConfigResponse. The class extends BaseRequest
 * directly, so no domain or Authorization header is set.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.MOSConfigResponse;

class MOSConfigRequest extends BaseRequest<MOSConfigResponse> {
    private MOSConfigRequest(String url, Response.Listener<MOSConfigResponse> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        // 0 is Volley's GET method.
        setMethod(0);
        setUrl(url);
    }

    @Override
    protected MOSConfigResponse parseResponse(String data) {
        JsonObject dataJson = new JsonParser().parse(data).getAsJsonObject();
        RequestUtils.checkJsonError(dataJson);

        return new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create().fromJson(dataJson, MOSConfigResponse.class);
    }

    public static class Builder {

        /**
         * The constructor is private, so this builder is the only way to create the request here,
         * and it reads only the client's staging flag.
         */
        public MOSConfigRequest build(RPCSDKClient client, Response.Listener<MOSConfigResponse> listener, Response.ErrorListener errorListener) {
            String url;
            if (client.getStaging()) {
                url = "https://properties.example/config/staging";
            } else {
                url = "https://properties.example/config/production";
            }
            return new MOSConfigRequest(url, listener, errorListener);
        }
    }
}
