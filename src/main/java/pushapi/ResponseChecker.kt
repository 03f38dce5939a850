/*
 * Throws PnpException when a parsed reply has either of two error shapes.
 */
package pushapi

import org.json.JSONObject

internal object ResponseChecker {

    @Throws(PnpException::class)
    fun checkForErrors(json: JSONObject) {
        // Recognised only when both keys are present; "error" alone passes.
        if (json.has("error") && json.has("error_description")) {
            val errorCode = json.optString("error")
            val errorMessage = json.optString("error_description")
            throw PnpException(errorCode, errorMessage)
        }

        // {"statusCode":401,"errorMessage":"x"} throws with code "401". A non-numeric statusCode
        // reads as 0 and also throws.
        if (json.has("statusCode") && json.optInt("statusCode") != 200) {
            val errorCode = json.optString("statusCode")
            val errorMessage = json.optString("errorMessage")
            throw PnpException(errorCode, errorMessage)
        }
    }
}
