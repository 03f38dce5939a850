package app.push

import com.google.gson.reflect.TypeToken

// Type of the message data map that is passed as JSON in intent extras
internal class MessageDataTypeToken : TypeToken<Map<String, String>>()
