package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Triggered when the SDK detects a specific error in the JSON data
 * in a response body.
 *
 * Use {@link #getErrorCode()} to get the application server error code. Other
 * properties are inherited from the base class.
 */
@SuppressWarnings("serial")
class RPCSDKException extends VolleyError {
    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request<?> mRequest;

    /**
     * The short form used by checkJsonError. The request, response and cause are added when
     * BarcodeBaseRequest rewraps it.
     */
    RPCSDKException(String code, String message) {
        this(code, message, null, null, null);
    }

    /**
     * Get the application server error code returned by the API
     *
     * @return Error code string
     */
    String getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    public Request<?> getRequest() {
        return mRequest;
    }

    @Override
    public String toString() {
        return super.toString() + ", Code: " + mErrorCode;
    }

    RPCSDKException(String code, String message, Request<?> request,
                           NetworkResponse networkResponse, Throwable cause) {
        // networkResponse may be null, as it is from the two-argument constructor.
        super(networkResponse);
        mErrorCode = code;
        mErrorMessage = message;
        mRequest = request;

        // initCause succeeds only once and only if no cause was set. The superclass is given none
        // here, so this single call is allowed.
        if (cause != null) {
            initCause(cause);
        }
    }
}
