/*
 * Callback-based like MemberApi, but failures arrive only as a message string, not as an error
 * object.
 */
package app.api;

import network.WebLoginResponse;
import tw.com.valvilio.point.app.api.model.WebLoginRequest;

/** Logs in to the point web site, so that the web pages open with the member's session. */
public interface WebLoginApi {
    void loginWithWeb(WebLoginRequest request, WebLoginCallback<WebLoginResponse> callback);

    interface WebLoginCallback<T> {
        void onSuccess(T data);

        void onError(String message);
    }
}
