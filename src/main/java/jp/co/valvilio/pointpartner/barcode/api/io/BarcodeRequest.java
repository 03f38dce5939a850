/*
 * Builds the POST that asks for a one time barcode number, sending the client's app details, clock
 * and installation id as body parameters, and maps a success body to OTBNumberInfo. The base class
 * adds the domain and the OAuth2 Authorization header. An RPCSDKException raised while parsing is
 * rewrapped by BarcodeBaseRequest with this request and the network response.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import barcodeutil.IsoTimestamp;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

/**
 * Handles one time barcode numbers
 */
class BarcodeRequest extends BarcodeBaseRequest<OTBNumberInfo> {
    private static final String APP_ID = "app-id";
    private static final String APP_KEY = "app-key";
    private static final String APP_VERSION = "app-ver";
    private static final String CLIENT_APP_INSTALLATION_ID = "client-app-installation-id";
    private static final String CLIENT_CLOCK = "client-clock";
    private static final String CLIENT_TYPE = "client-type";

    BarcodeRequest(BarcodeClient rpcClient, Response.Listener<OTBNumberInfo> listener, Response.ErrorListener errorListener) {
        super(rpcClient, listener, errorListener);
        // 1 is Volley's Request.Method.POST value.
        setMethod(1);
        setUrlPath(BarcodeClient.PATH_GET_BARCODE);
        setBodyParam(APP_ID, rpcClient.getAppId());
        setBodyParam(APP_VERSION, rpcClient.getAppVersion());
        setBodyParam(APP_KEY, rpcClient.getAppKey());
        // The clock is captured at construction, so a request built early and sent later reports
        // its build time.
        setBodyParam(CLIENT_CLOCK, IsoTimestamp.formatNow());
        setBodyParam(CLIENT_TYPE, rpcClient.getClientType());
        setBodyParam(CLIENT_APP_INSTALLATION_ID, rpcClient.getAppInstallationId());
    }

    @Override
    protected OTBNumberInfo parseResponse(String data) {
        JsonObject result = new JsonParser().parse(data).getAsJsonObject();
        // Runs before mapping, so a body such as {"data":[{"result_code":"5"}]} raises
        // RPCSDKException with code "5" instead of being mapped.
        RequestUtils.checkJsonError(result);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory())
                .create();
        return gson.fromJson(result, OTBNumberInfo.class);
    }
}
