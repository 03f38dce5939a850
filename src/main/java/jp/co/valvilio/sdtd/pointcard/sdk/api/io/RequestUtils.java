/*
 * Inspects a parsed response body and throws an RPCSDKException when the body reports an error;
 * otherwise it returns silently.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.io;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lombok.SneakyThrows;

class RequestUtils {

    @SneakyThrows
    static void checkJsonError(JsonObject json) {
        // Both keys must be present, so a body with only "error" passes this check.
        if (json.has("error") && json.has("error_description")) {
            throw new RPCSDKException(json.get("error").getAsString(),
                    json.get("error_description").getAsString());
        }

        // Only the first element of a non-empty "data" array is checked. For example,
        // [{"result_code":"0"}] passes, while [{"result_code":"12"}] throws with code "12". A
        // first element that is not an object, or one without result_code, also passes.
        if (json.has("data") && json.get("data").isJsonArray() && json.getAsJsonArray("data").size() != 0) {
            JsonElement elem = json.getAsJsonArray("data").get(0);
            if (!elem.isJsonObject()) {
                return;
            }
            JsonObject first = elem.getAsJsonObject();
            if (!first.has("result_code")) {
                return;
            }
            String code = first.get("result_code").getAsString();
            if (!"0".equals(code)) {
                throw new RPCSDKException(code, "PointAPI invalid result code: " + code);
            }
        }
    }
}
