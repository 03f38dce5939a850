/*
 * Produces an Authorization value for signed calls. It takes an HMAC-SHA256 over the url, a
 * timestamp and the body, joins the hash with an API id and that timestamp, then Base64-encodes
 * the result behind a "Signature " prefix. The class keeps no state, and only its companion
 * function does any work.
 */
package tw.com.valvilio.point.app.api.model

import android.util.Base64
import android.util.Log
import app.util.DateFormats
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class GetUserInfoRequest() {

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"

        // Builds "Signature <base64(apiId;hmac;timestamp)>", where hmac is HMAC-SHA256 over url + timestamp + body
        fun generateGPPSignature(url:String, body:String="") : String{
            val gppSecret = "YOUR_GPP_SECRET"
            val rkApiId = "YOUR_RK_API_ID"
            // The timestamp is in UTC with milliseconds, and the same string goes into both the
            // hashed data and the raw signature.
            val timeStamp = DateFormats.createUtcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date())

            try {
                val sha256_HMAC: Mac = Mac.getInstance("HmacSHA256")
                val secret_key = SecretKeySpec(gppSecret.toByteArray(charset("UTF-8")), "HmacSHA256")
                sha256_HMAC.init(secret_key)
                // The parts are joined with no separators, so with the default empty body the hash
                // covers only the url and the timestamp.
                val data = url+timeStamp+body
                val hash: String = Base64.encodeToString(
                    sha256_HMAC.doFinal(data.toByteArray(charset("UTF-8"))), Base64.NO_WRAP
                )
                val rawSignature = "$rkApiId;$hash;$timeStamp"
                val encodedSignature = Base64.encodeToString(rawSignature.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
                return "Signature $encodedSignature"
            } catch (ex: InvalidKeyException) {
                if (Log.isLoggable(GetUserInfoRequest::class.java.kotlin.simpleName, Log.ERROR)) {
                    ex.toString()
                }
            } catch (ex: NoSuchAlgorithmException) {
                if (Log.isLoggable(GetUserInfoRequest::class.java.kotlin.simpleName, Log.ERROR)) {
                    ex.toString()
                }
            }
            // This is reached only after one of the two caught exceptions, and the caller then
            // gets an empty string instead of a header.
            return ""
        }
    }



}
