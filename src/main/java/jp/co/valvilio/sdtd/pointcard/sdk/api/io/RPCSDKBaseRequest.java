/*
 * Shared base for requests sent to the client's configured domain. The constructor copies the
 * client's domain and access token onto the request. Both error parsing and response parsing turn
 * API error bodies into an RPCSDKException that carries this request and the network response.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.core.BaseRequest;

import lombok.SneakyThrows;

abstract class RPCSDKBaseRequest<T> extends BaseRequest<T> {

    RPCSDKBaseRequest(RPCSDKClient client, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(client.getDomain());
        setToken(client.getAccessToken());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // Only an error with a response body can be inspected; without one, the original Volley
        // error is returned unchanged.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String body = new String(error.networkResponse.data, getResponseCharset(error.networkResponse)
                        .name());
                // checkJsonError throws for an error/error_description pair or a nonzero
                // result_code. Any other failure, such as a body that is not JSON, falls through
                // so that the original error is returned.
                RequestUtils.checkJsonError(new JsonParser().parse(body).getAsJsonObject());
            } catch (Exception e) {
                if (e instanceof RPCSDKException) {
                    RPCSDKException sdkException = (RPCSDKException) e;
                    // Rewraps the exception so the returned error also carries this request and
                    // the HTTP response, with the parsed exception as its cause.
                    return new RPCSDKException(sdkException.getErrorCode(), sdkException.getMessage(), this, error.networkResponse, sdkException);
                }
                new StringBuilder().append("Error while parsing error: ").append(e.toString());
            }
        }
        return error;
    }

    @Override
    @SneakyThrows
    protected T parseResponse(NetworkResponse response) {
        try {
            // An RPCSDKException raised while parsing is rethrown with this request and response
            // attached. @SneakyThrows is needed because VolleyError, and so RPCSDKException, is a
            // checked exception.
            return super.parseResponse(response);
        } catch (RPCSDKException e) {
            throw new RPCSDKException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }

    /**
     * The header is built by string concatenation, so a null token produces the text "OAuth2
     * null".
     */
    public void setToken(Object token) {
        setHeader("Authorization", "OAuth2 " + token);
    }
}
