/*
 * Lets Gson serialize an org.json JSONObject by rendering it to JSON text and parsing that text
 * back into a Gson JsonElement.
 */
package com.valvilio.tech.mobile.analytics

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.json.JSONObject

class JsonObjectSerializer : JsonSerializer<JSONObject> {
    /**
     * For a null src, Kotlin's toString on a nullable gives "null", which parses to Gson's JSON
     * null.
     */
    override fun serialize(src: JSONObject?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonParser.parseString(src.toString())
}
