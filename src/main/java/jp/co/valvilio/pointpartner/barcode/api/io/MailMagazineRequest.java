/*
 * Posts a mail magazine permission request whose only body parameter is one fixed XML list, and
 * maps the reply to MailMagazineResponse. A body with both "error" and "error_description", or
 * whose first data entry has a result_code other than "0", becomes an RPCSDKException through
 * RequestUtils.checkJsonError before any mapping.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;

/**
 * Handles mail magazine permission.
 */
class MailMagazineRequest extends BarcodeBaseRequest<MailMagazineResponse> {
    private static final String MAIL_MAGAZINE_INFO_LIST = "mail_magazine_info_list";
    /**
     * Sent as the string value of the form parameter, not as the raw body; being a constant, it
     * makes every request send the same list.
     */
    private static final String MAIL_MAGAZINE_INFO_LIST_VALUE = "<root><subscribe><magazine_id>266</magazine_id><subscription_id>10197</subscription_id></subscribe></root>";

    MailMagazineRequest(BarcodeClient rpcClient, Response.Listener<MailMagazineResponse> listener, Response.ErrorListener errorListener) {
        super(rpcClient, listener, errorListener);
        setMethod(1);
        setUrlPath(BarcodeClient.PATH_GET_MAIL_MAGAZINE);
        setBodyParam(MAIL_MAGAZINE_INFO_LIST, MAIL_MAGAZINE_INFO_LIST_VALUE);
    }

    @Override
    protected MailMagazineResponse parseResponse(String data) {
        JsonObject result = new JsonParser().parse(data).getAsJsonObject();
        RequestUtils.checkJsonError(result);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create();
        return gson.fromJson(result, MailMagazineResponse.class);
    }
}
