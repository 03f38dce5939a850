/*
 * GET request for the unread count. The path is chosen by client type, and the user id and push
 * type are added as query parameters only when set.
 */
package pushapi

internal class UnreadCountRequest(api: PnpClient, pushType: String?) :
    PnpRequest("GET", api) {

    init {
        if (api.clientType == "rae")
            setPath("engine/api/PNP/GetUnreadCount/20181029")
        else
            setPath(
                "pnp/${api.memberType.value}/check-pushhistory-unreadcount/api/history/unreadcount"
            )

        api.userId?.let { addQueryParam("userid", it) }
        pushType?.let { addQueryParam("pushtype", it) }
    }
}
