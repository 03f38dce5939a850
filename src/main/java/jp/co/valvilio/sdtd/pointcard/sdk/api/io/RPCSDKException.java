/*
 * A Volley error that carries the API's error code and message, and optionally the failing
 * request, the HTTP response and a cause. getMessage returns the API message, and toString appends
 * the code.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

class RPCSDKException extends VolleyError {
    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request<?> mRequest;

    /**
     * checkJsonError uses this form because it has no request or response; the base request class
     * rewraps it with both.
     */
    RPCSDKException(String errorCode, String errorMessage) {
        this(errorCode, errorMessage, null, null, null);
    }

    RPCSDKException(String errorCode, String errorMessage, Request<?> request, NetworkResponse response,
                    Throwable cause) {
        super(response);
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
        this.mRequest = request;
        // Only a non-null cause is attached, and Throwable allows initCause to be called just
        // once.
        if (cause != null) {
            initCause(cause);
        }
    }

    String getErrorCode() {
        return this.mErrorCode;
    }

    public Request<?> getRequest() {
        return this.mRequest;
    }

    @Override
    public String getMessage() {
        return this.mErrorMessage;
    }

    @Override
    public String toString() {
        return super.toString() + ", Code: " + this.mErrorCode;
    }
}
