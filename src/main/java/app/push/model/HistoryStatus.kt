package app.push.model

enum class HistoryStatus {
    /**
     * 已讀
     */
    READ,

    /**
     * 稍後通知
     */
    UNREAD,

    /**
     * 點開處理
     */
    OPEN;

    companion object {
        fun fromType(type: String): HistoryStatus {
            // Matching is exact and case-sensitive. Unknown or differently cased text falls back
            // to UNREAD.
            return when (type) {
                "read" -> READ
                "open" -> OPEN
                else -> UNREAD
            }
        }
    }
}
