/*
 * Fetches the member's point balance from the client's domain plus the fixed GetPoint path, with
 * the domain and token supplied by the base class. The body is checked for API errors before it is
 * mapped to GetPointResult.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;

class GetPointRequest extends RPCSDKBaseRequest<GetPointResult> {

    GetPointRequest(RPCSDKClient client, Response.Listener<GetPointResult> listener,
                    Response.ErrorListener errorListener) {
        super(client, listener, errorListener);
        setMethod(0); // GET
        setUrlPath(RPCSDKClient.PATH_GET_POINT);
    }

    @Override
    protected GetPointResult parseResponse(String data) {
        JsonObject dataJson = new JsonParser().parse(data).getAsJsonObject();
        // This runs before mapping, so an error body or a nonzero result_code becomes an
        // RPCSDKException instead of a partly filled result.
        RequestUtils.checkJsonError(dataJson);
        return new GsonBuilder().registerTypeAdapterFactory(
                new AutoParcelGsonTypeAdapterFactory()).create().fromJson(dataJson, GetPointResult.class);
    }
}
