/*
 * GET request for push history. The path depends on the client type, and each filter becomes a
 * query parameter only when it is set. Dates are formatted as UTC timestamps.
 */
package pushapi

internal class PushHistoryRequest(
    api: PnpClient,
    param: app.push.model.PushHistoryRequest
) : PnpRequest("GET", api) {

    init {
        if (api.clientType == "rae")
            setPath("engine/api/PNP/GetPushedHistory/20181029")
        else
            setPath(
                "pnp/${api.memberType.value}/check-pushed-history/api/history/client"
            )

        api.userId?.let { addQueryParam("userid", it) }
        param.limit?.let { addQueryParam("limit", it) }
        // The page value is sent under the name "paging".
        param.page?.let { addQueryParam("paging", it) }
        param.pushType?.let { addQueryParam("pushtype", it) }
        param.registerDateStart?.let { addQueryParam("registerDateStart", formatDate(it)) }
        param.registerDateEnd?.let { addQueryParam("registerDateEnd", formatDate(it)) }
    }
}
