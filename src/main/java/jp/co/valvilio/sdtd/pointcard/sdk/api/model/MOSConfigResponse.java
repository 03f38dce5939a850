package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class MOSConfigResponse implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_MOSConfigResponse.Builder();
    }

    public abstract int getBarcodeDelayTimeSDK();

    public abstract int getBarcodeDelayPointsSDK();

    public abstract static class Builder {
        public abstract Builder barcodeDelayTimeSDK(int barcodeDelayTimeSDK);

        public abstract Builder barcodeDelayPointsSDK(int barcodeDelayPointsSDK);

        public abstract MOSConfigResponse build();
    }
}
