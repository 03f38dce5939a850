/*
 * Builds the GET for member information and maps a success body to MemberInfoResult once
 * RequestUtils.checkJsonError has found no error fields.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.pointpartner.barcode.api.model.MemberInfoResult;

/**
 * Handles getting of member information.
 */
class GetMemberInfoRequest extends BarcodeBaseRequest<MemberInfoResult> {

    GetMemberInfoRequest(BarcodeClient rpcClient, Response.Listener<MemberInfoResult> listener, Response.ErrorListener errorListener) {
        super(rpcClient, listener, errorListener);
        // 0 is Volley's Request.Method.GET value. No body parameters are set, so the request
        // carries only the path plus the domain and Authorization header the base class adds.
        setMethod(0);
        setUrlPath(BarcodeClient.PATH_GET_MEMBER_INFO);
    }

    @Override
    protected MemberInfoResult parseResponse(String data) {
        JsonObject result = new JsonParser().parse(data).getAsJsonObject();
        RequestUtils.checkJsonError(result);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create();
        return gson.fromJson(result, MemberInfoResult.class);
    }
}
