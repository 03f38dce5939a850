package app.push.model

import app.push.Logger
import org.json.JSONException
import org.json.JSONObject

class UnreadCountResult(json: JSONObject) {
    var unreadCount: Int = 0
        private set

    init {
        try {
            // A missing or non-numeric "unreadCount" leaves the count at 0.
            unreadCount = json.getInt("unreadCount")

        } catch (e: JSONException) {
            Logger(UnreadCountResult::class.java.simpleName).error(e, "Failed to parse unread count")
        }
    }
}
