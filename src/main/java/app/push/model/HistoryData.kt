package app.push.model

import app.push.Logger
import org.json.JSONException
import org.json.JSONObject

class HistoryData(json: JSONObject) {
    // 紀錄 id
    private var requestId = ""

    // 紀錄所在 Device 資料夾
    private var device = ""

    // 裝置名稱
    private var deviceName = ""

    // 是否稍後通知 或 已閱讀過
    private var status: HistoryStatus? = null

    // 該筆通知的資料摘要
    var data = ""
        private set

    // 註冊時間
    var registerDate: Long = 0
        private set

    // 推播屬性
    private var pushType: String? = null

    init {
        try {
            // Fields are read in order. On a JSONException, fields read earlier keep their values
            // and later ones keep their defaults.
            val record: JSONObject = json.getJSONObject("record")
            requestId = record.getString("requestId")
            device = record.getString("device")
            deviceName = record.getString("deviceName")
            registerDate = record.getLong("registerDate")
            // Any status other than "read" or "open" maps to UNREAD.
            status = HistoryStatus.fromType(record.getString("status"))
            data = record.getString("data")
            // "pushtype" is optional. If it is missing or JSON null, pushType stays null.
            if (!record.isNull("pushtype")) {
                pushType = record.getString("pushtype")
            }

        } catch (e: JSONException) {
            Logger(HistoryData::class.java.simpleName).error(e, "Failed to parse history record")
        }
    }
}
