/*
 * Builds one push API call: the HTTP method, a URL made from the client's base URL plus path
 * segments, and either a form body or a query string. The constructor adds the client's
 * credentials first. Subclasses then set the path and add their own fields in init.
 * PnpClient.execute reads the result through getUrl and buildBody.
 */
package pushapi

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressFBWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
open class PnpRequest {

    val method: String
    private val urlBuilder: HttpUrl.Builder
    private val bodyBuilder = FormBody.Builder()

    /**
     * The one-argument form defaults to POST, so fields go into the form body.
     */
    constructor(api: PnpClient) : this("POST", api)

    constructor(
        method: String,
        api: PnpClient
    ) {
        this.method = method
        urlBuilder = api.baseUrl.toHttpUrl().newBuilder()

        // The method name is compared exactly, so only "POST" uses the body; any other method puts
        // the same credentials in the query string.
        if ("POST" == method) {
            addBodyField("pnpClientId", api.clientId)
            addBodyField("pnpClientSecret", api.clientSecret)
            addBodyField("deviceId", api.deviceId)
            if (api.clientType == "rae")
                addBodyField("access_token", api.accessToken)
            else
                addBodyField("responseFormat", "json")
        } else {
            addQueryParam("pnpClientId", api.clientId)
            addQueryParam("pnpClientSecret", api.clientSecret)
            addQueryParam("deviceId", api.deviceId)
            if (api.clientType == "rae")
                addQueryParam("access_token", api.accessToken)
            else
                addQueryParam("responseFormat", "json")
        }
    }

    /**
     * Non-POST requests return null, because OkHttp rejects a body on GET.
     */
    fun buildBody(): FormBody? = if ("POST" == method) bodyBuilder.build() else null

    fun getUrl(): String = urlBuilder.toString()


    /**
     * Makes a new formatter on each call and fixes it to UTC and the US locale, so the text does
     * not depend on the device's time zone or language.
     */
    protected fun formatDate(registerDate: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(registerDate)
    }


    internal fun addBodyField(name: String, value: Any?) {
        // value.toString() turns a null value into the text "null".
        bodyBuilder.add(name, value.toString())
    }

    internal fun addQueryParam(name: String, value: Any?) {
        urlBuilder.addQueryParameter(name, value.toString())
    }

    internal fun setPath(urlPath: String) {
        // Splits urlPath on '/' and adds each segment after the base URL's path.
        urlBuilder.addPathSegments(urlPath)
    }

    companion object
}
