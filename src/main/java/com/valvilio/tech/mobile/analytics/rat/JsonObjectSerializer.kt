/*
 * Lets Gson serialize an org.json JSONObject by printing it as JSON text and parsing that text
 * back into a Gson tree.
 */
package com.valvilio.tech.mobile.analytics.rat

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * A serializer for JSONObject type.
 *
 * It converts [JSONObject] to [JsonElement].
 */
class JsonObjectSerializer : JsonSerializer<JSONObject> {

    /**
     * Neither typeOfSrc nor context is used.
     */
    override fun serialize(src: JSONObject?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonParser.parseString(src.toString())
}
