/*
 * POST request that marks push history read or unread. markAsRead picks one of the two endpoint
 * paths for the chosen client type. The optional values go into the form body only when they are
 * not null.
 */
package pushapi

import java.util.Date

internal class SetReadStatusRequest(
    api: PnpClient,
    requestId: String?,
    markAsRead: Boolean,
    pushType: String?,
    registerDateStart: Date?,
    registerDateEnd: Date?
) : PnpRequest(api) {

    init {
        if (api.clientType == "rae")
            setPath(if (markAsRead) "engine/api/PNP/SetHistoryStatusRead/20181029" else "engine/api/PNP/SetHistoryStatusUnread/20181029")
        else
            setPath(
                if (markAsRead)
                    "pnp/${api.memberType.value}/set-pushhistory-status/api/history/status/read"
                else
                    "pnp/${api.memberType.value}/set-pushhistory-status/api/history/status/unread"
            )

        api.userId?.let { addBodyField("userid", it) }
        // The history ID passed to PnpClient is sent as "requestId".
        requestId?.let { addBodyField("requestId", it) }
        pushType?.let { addBodyField("pushtype", it) }
        // formatDate turns both dates into UTC text.
        registerDateStart?.let { addBodyField("registerDateStart", formatDate(it)) }
        registerDateEnd?.let { addBodyField("registerDateEnd", formatDate(it)) }
    }
}
