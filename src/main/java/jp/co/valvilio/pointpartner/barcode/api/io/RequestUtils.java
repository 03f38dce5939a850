package jp.co.valvilio.pointpartner.barcode.api.io;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import lombok.SneakyThrows;

class RequestUtils {

    /**
     * Searches a Point API JSON response for a general error ("error" and "error_description")
     * and, failing that, for a non-zero "result_code" in the first entry of the "data" array.
     *
     * @param root Parsed JSON data from the server
     * @throws RPCSDKException if a general error is present or the result code is non-zero
     */
    @SneakyThrows
    static void checkJsonError(JsonObject root) {
        // A general error wins: when both keys exist, "data" is not inspected. Both values must be
        // JSON primitives, or getAsString throws.
        if (root.has("error") && root.has("error_description")) {
            throw new RPCSDKException(root.get("error").getAsString(), root.get("error_description").getAsString());
        } else if (root.has("data") && root.get("data").isJsonArray() && root.getAsJsonArray("data").size() != 0 ) {
            JsonElement result = root.getAsJsonArray("data").get(0);
            if (result.isJsonObject() && result.getAsJsonObject().has("result_code")) {
                String listPointResultCode = result.getAsJsonObject().get("result_code").getAsString();
                // Compared as a string: 0 and "0" pass, but "00" or 0.0 (read as "0.0") throw.
                if (!"0".equals(listPointResultCode)) {
                    throw new RPCSDKException(listPointResultCode, "PointAPI invalid result code: " + listPointResultCode);
                }
            }
        }
    }

    protected RequestUtils() {
    }

    /**
     * Custom deserializer for booleans
     *
     * Maps the numeric value 1 to true and any other number to false.
     */
    public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type pType, JsonDeserializationContext pDeserializationContext)
                {
            // The string "1" also maps to true. A JSON true cannot be read as an int, so getAsInt
            // throws on it.
            return json.getAsInt() == 1;
        }
    }
}
