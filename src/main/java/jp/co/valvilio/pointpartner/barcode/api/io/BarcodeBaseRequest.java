package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.core.BaseRequest;
import lombok.SneakyThrows;

/**
 * Provides special handling for error parsing in the Point API.
 * When the response body contains an "error" and "error_description" field, or a non-zero
 * "result_code" in its first "data" entry, the VolleyError is replaced with an RPCSDKException.
 */
abstract class BarcodeBaseRequest<T> extends BaseRequest<T> {

    /**
     * Every request copies the client's domain and access token when it is constructed; the
     * client's fields are final, so these never change afterwards.
     */
    BarcodeBaseRequest(BarcodeClient rpcClient, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(rpcClient.getDomain());
        setToken(rpcClient.getAccessToken());
    }

    /**
     * Called before Volley returns an error to the callback class, allowing us to
     * detect special PointAPI SDK-specific errors
     *
     * @param volleyError The error returned by the server
     * @return an RPCSDKException if the response body could be parsed and contained error data,
     * otherwise the original error
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Give Point an opportunity to return an RPCSDKException instead of a VolleyError
        try {
            // With no response (for example a timeout) or no body, there is nothing to inspect and
            // the original error is returned.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                String mess = new String(volleyError.networkResponse.data, getResponseCharset(volleyError.networkResponse).name());
                // Throws RPCSDKException when the body carries error data. A body that is not a
                // JSON object makes the parser throw, which falls through to the original error.
                RequestUtils.checkJsonError(new JsonParser().parse(mess).getAsJsonObject());
            }
        } catch (Exception e) {
            if (e instanceof RPCSDKException) {
                RPCSDKException sdkException = (RPCSDKException) e;
                // The error is rebuilt so the error listener receives this request and the raw
                // response along with the server's code and message.
                return new RPCSDKException(sdkException.getErrorCode(), sdkException.getMessage(), this, volleyError.networkResponse, sdkException);
            }
            // Something went wrong but instead of bubbling up an exception from the listener's error handler
            // we're going to make sure we give it a VolleyError like it was expecting
            new StringBuilder().append("Error while parsing error: ").append(e.toString());
        }

        return volleyError;
    }

    /**
     * Called before Volley returns data to the callback class. Errors detected while parsing
     * are rethrown as an RPCSDKException carrying this request and the network response.
     *
     * @param networkResponse The raw network response
     * @return the data returned by the parent parser
     * @throws RPCSDKException if a specific error description was found in the JSON body
     */
    @SneakyThrows
    @Override
    protected T parseResponse(NetworkResponse networkResponse) {
        try {
            // Exceptions raised while the parent parses are caught here, including RPCSDKException
            // from checkJsonError in the subclasses.
            return super.parseResponse(networkResponse);
        } catch (Exception e) {
            if (e instanceof RPCSDKException) {
                RPCSDKException sdkException = (RPCSDKException) e;
                // Attach this request and the network response to the error
                throw new RPCSDKException(sdkException.getErrorCode(), sdkException.getMessage(), this, networkResponse, sdkException);
            }
            // Other exceptions pass through unchanged. @SneakyThrows lets a checked one leave
            // without a throws clause.
            throw e;
        }
    }

    /**
     * The header value is "OAuth2 " followed by the token's string form, so a null token gives
     * "OAuth2 null".
     */
    public void setToken(Object accessToken){
        setHeader("Authorization", "OAuth2 " + accessToken);
    }
}
