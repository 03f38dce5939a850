/*
 * Turns a failed request into a numeric code plus two strings, and maps them onto user-facing
 * titles and messages. The Throwable constructor wraps the error in a Volley error and sorts it
 * into four cases: authentication failure, JSON-parse failure, no network, or HTTP response. The
 * Response constructor reads a Retrofit error body with Gson into the same fields. getErrorDesc
 * and getErrorTitle check connectivity before looking at code and error. The two is...Error checks
 * need an exact error type and a substring in the description.
 */
package tw.com.valvilio.point.app.api.model

import android.content.Context
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonParseException
import retrofit2.Response
import tw.com.valvilio.point.app.R
import app.util.AppUtils
import java.io.IOException
import java.net.HttpURLConnection

/**
 * An error object built from a failed request or its error response.
 */
class ErrorMsg<T> {

    /**
     * -1 stays when no constructor branch sets a code, as when a Retrofit response has no error
     * body.
     */
    var code: Int = -1
    var error: String = ""
    /**
     * The snake_case names let Gson fill these fields straight from the JSON keys of an error
     * body.
     */
    var error_description: String = ""

    constructor(e: Throwable) {
        val volleyError = VolleyError(e)
        // Checked first, so an IOException with the authentication message becomes 401 even
        // without a response. Its class name becomes error and its message becomes the
        // description.
        if (isSessionTimeoutError(volleyError)) {
            code = 401
            if (volleyError.cause != null) {
                error = volleyError.cause!!.javaClass.name
                if (volleyError.cause!!.message != null)
                    error_description = volleyError.cause!!.message.toString()
            }
        }
        else {
            val networkResponse = volleyError.networkResponse
            if (networkResponse == null) {
                // A Throwable's toString begins with its class name, so a JsonSyntaxException
                // cause matches here. It gets code 1, which keeps it apart from the generic 0.
                if (volleyError.cause != null && volleyError.cause.toString().contains(JsonSyntaxException::class.java.name)) {
                    // The response could not be parsed as JSON
                    code = 1
                    error = JsonSyntaxException::class.java.name
                    if (volleyError.message != null) {
                        error_description = volleyError.message.toString()
                    }
                } else {
                    // Any other failure without a response is reported as no network.
                    code = GENERIC_ERROR_CODE
                    error = GENERIC_ERROR_CODE.toString()
                    error_description = NO_NETWORK_ERROR_MESSAGE
                }
            } else {
                try {
                    val responseString = String(networkResponse.data, Charsets.UTF_8)
                    // The parse result only picks the branch. A null result gives code 0 and the
                    // generic message. A parsed body gives the HTTP status, its string form and
                    // "unknown", not the body's own fields.
                    val errorMsg = Gson().fromJson(responseString, ErrorMsg::class.java)
                    if (errorMsg == null) {
                        code = GENERIC_ERROR_CODE
                        error = GENERIC_ERROR_CODE.toString()
                        error_description = GENERIC_ERROR_MESSAGE
                    } else {
                        code = volleyError.networkResponse.statusCode
                        error = code.toString()
                        error_description = UNKNOWN_ERROR_MESSAGE
                    }
                } catch (e: JsonParseException) {
                    e.message
                }
            }
        }
    }

    constructor(response: Response<T>) {
        // With an error body the code is the HTTP status; the strings change only when the body
        // parses (an empty body parses to null and leaves them empty). Without one code stays -1
        // and both strings stay empty.
        val errorBody = response.errorBody()
        if (null != errorBody) {
            this.code = response.code()
            try {
                val errMsg = Gson().fromJson(String(errorBody.byteStream().readBytes(), Charsets.UTF_8), ErrorMsg::class.java)
                this.error = errMsg?.error ?: ""
                this.error_description = errMsg?.error_description ?: ""
            } catch (e: JsonSyntaxException) {
                e.message
            }
        }
    }

    private fun isSessionTimeoutError(volleyError: VolleyError): Boolean {
        return volleyError.cause != null &&
                volleyError.cause is IOException &&
                volleyError.cause?.message == NO_AUTHENTICATION_ERROR_MESSAGE
    }

    /**
     * Order matters: a missing connection wins over any code. The incorrect-password text needs
     * both 400 and error "invalid_grant", which only the Response constructor can set, because the
     * Throwable one stores a class name or number in error. For example, code 400 with error
     * "wrong_parameter" falls through to the system-error text.
     */
    fun getErrorDesc(context: Context): String {
        return if (!AppUtils.instance.isNetworkConnected(context)) {
            context.getString(R.string.common_msg_network_error).format(context.getString(R.string.app_name))
        } else if (code == INVALID_GRANT_ERROR_CODE && error == INVALID_GRANT_ERROR_MESSAGE) {
            context.getString(R.string.error_incorrect_password)
        } else {
            when (code) {
                HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.common_msg_not_found_error)
                HttpURLConnection.HTTP_UNAVAILABLE -> context.getString(R.string.common_msg_maintenance_error).format(context.getString(R.string.app_name))
                else -> context.getString(R.string.common_msg_system_error)
            }
        }
    }

    /**
     * Same connectivity-first order as getErrorDesc but without the invalid_grant case, so a wrong
     * password gets the system-error title.
     */
    fun getErrorTitle(context: Context): String {
        return if (!AppUtils.instance.isNetworkConnected(context)) {
            context.getString(R.string.common_label_network_error_title)
        } else {
            when (code) {
                HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.common_label_not_found_error_title)
                HttpURLConnection.HTTP_UNAVAILABLE -> context.getString(R.string.common_label_maintenance_error_title)
                else -> context.getString(R.string.common_label_system_error_title)
            }
        }
    }

    /**
     * Return true if an email address has already been registered; false otherwise.
     */
    fun isEmailAlreadyRegisteredError(): Boolean {
        // Lower-casing both sides makes the substring check case-insensitive, so "Email Already
        // Registered" matches, but the error type must still equal "wrong_parameter" exactly.
        return this.error == ERROR_TYPE_WRONG_PARAMETER &&
                this.error_description
                        .toLowerCase()
                        .contains(EMAIL_ALREADY_REGISTERED_ERROR_MESSAGE.toLowerCase())
    }

    /**
     * Perform the same check as that for [isEmailAlreadyRegisteredError] but for DOB errors instead.
     */
    fun isDobInvalidError(): Boolean {
        return this.error == ERROR_TYPE_WRONG_PARAMETER &&
                this.error_description
                        .toLowerCase()
                        .contains(DOB_INVALID_ERROR_MESSAGE.toLowerCase())
    }


    companion object {

        private val TAG = ErrorMsg::class.java.simpleName


        /**
         * 0 is kept apart from the unset -1 and the JSON-parse code 1.
         */
        private const val GENERIC_ERROR_CODE = 0

        private const val UNKNOWN_ERROR_MESSAGE = "unknown"
        private const val GENERIC_ERROR_MESSAGE = "Generic error"
        private const val NO_NETWORK_ERROR_MESSAGE = "No network"
        private const val NO_AUTHENTICATION_ERROR_MESSAGE = "No authentication challenges found"

        private const val INVALID_GRANT_ERROR_MESSAGE = "invalid_grant"
        /**
         * Equal to HTTP 400, the status paired with "invalid_grant" in getErrorDesc.
         */
        private const val INVALID_GRANT_ERROR_CODE = 400

        private const val ERROR_TYPE_WRONG_PARAMETER = "wrong_parameter"
        private const val EMAIL_ALREADY_REGISTERED_ERROR_MESSAGE = "already registered"
        private const val DOB_INVALID_ERROR_MESSAGE = "Parameter <pr_dob> contains invalid characters."
    }
}
