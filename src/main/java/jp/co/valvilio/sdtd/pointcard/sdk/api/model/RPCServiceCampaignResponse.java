package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

/** The campaign list JSON, {"data": [...]}, read with plain Gson. */
public class RPCServiceCampaignResponse {
    private DataResponse[] data;

    public DataResponse[] getData() {
        return data;
    }
}
