package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class GetPointResult implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_GetPointResult.Builder();
    }

    public abstract int getFixedPoints();

    @Deprecated
    public abstract int getPendingPoints();

    public abstract int getFuturePoints();

    public abstract int getLimitedTimePoints();

    public abstract int getRank();

    public abstract int getRakutenCash();

    public abstract static class Builder {
        public abstract Builder fixedPoints(int fixedPoints);

        public abstract Builder pendingPoints(int pendingPoints);

        public abstract Builder futurePoints(int futurePoints);

        public abstract Builder limitedTimePoints(int limitedTimePoints);

        public abstract Builder rank(int rank);

        public abstract Builder rakutenCash(int rakutenCash);

        public abstract GetPointResult build();
    }
}
