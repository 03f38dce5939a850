package app.push.model

import app.push.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Only a missing "historyData" array or a non-object element reaches this catch. Records parsed
 * before the failure are kept.
 */
class PushHistoryResult(json: JSONObject) {
    val records: MutableList<HistoryData> = arrayListOf()

    init {
        try {
            val array: JSONArray = json.getJSONArray("historyData")
            for (i in 0 until array.length()) {
                // HistoryData catches its own parse errors, so a bad record is still added.
                records.add(HistoryData(array.getJSONObject(i)))
            }
        } catch (e: JSONException) {
            Logger(PushHistoryResult::class.java.simpleName).error(e, "Failed to parse history data")
        }
    }
}
