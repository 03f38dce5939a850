/*
 * Holds six int values that Gson fills from JSON, where each @SerializedName maps a JSON key onto
 * a field with a different Java name. Instances come from Gson, from the Builder, from copying
 * another result, or from a Parcel via CREATOR. The Builder requires all six setters before build
 * succeeds, tracked in a BitSet because an int left at 0 looks the same as an explicit 0. Gson
 * writes the fields directly, so that check does not apply to parsed objects. writeToParcel and
 * the Parcel constructor must keep the same six-value order.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_GetPointResult extends GetPointResult {

    private static final ClassLoader CL = AutoParcelGson_GetPointResult.class.getClassLoader();

    /**
     * The JSON key fixedPoint (singular) fills this field. Renaming the Java field leaves parsing
     * intact, but changing the annotation's string changes which key is read.
     */
    @SerializedName("fixedPoint")
    private final int fixedPoints;

    /**
     * Filled from the JSON key temporaryPoint, not from a key matching the field name.
     */
    @SerializedName("temporaryPoint")
    private final int pendingPoints;

    @SerializedName("futurePoint")
    private final int futurePoints;

    @SerializedName("limitedPoint")
    private final int limitedTimePoints;

    @SerializedName("rank")
    private final int rank;

    /**
     * Filled from the JSON key cash.
     */
    @SerializedName("cash")
    private final int rakutenCash;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetPointResult) {
            GetPointResult that = (GetPointResult) o;
            return (this.fixedPoints == that.getFixedPoints())
                 && (this.pendingPoints == that.getPendingPoints())
                 && (this.futurePoints == that.getFuturePoints())
                 && (this.limitedTimePoints == that.getLimitedTimePoints())
                 && (this.rank == that.getRank())
                 && (this.rakutenCash == that.getRakutenCash());
        }
        return false;
    }

    @Override
    public int getFixedPoints() {
        return fixedPoints;
    }

    @Override
    public int getFuturePoints() {
        return futurePoints;
    }

    @Override
    public int getLimitedTimePoints() {
        return limitedTimePoints;
    }

    /**
     * Marked deprecated, yet still part of equals, hashCode, toString, the parcel and the copying
     * Builder. Removing the field means editing all of them together.
     */
    @Deprecated
    @Override
    public int getPendingPoints() {
        return pendingPoints;
    }

    @Override
    public int getRakutenCash() {
        return rakutenCash;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public int hashCode() {
        // With all six values 0, each XOR leaves h unchanged. The result is 1000003 multiplied by
        // 1000003 five times, with int wrap-around.
        int h = 1000003;
        h ^= this.fixedPoints;
        h *= 1000003;
        h ^= this.pendingPoints;
        h *= 1000003;
        h ^= this.futurePoints;
        h *= 1000003;
        h ^= this.limitedTimePoints;
        h *= 1000003;
        h ^= this.rank;
        h *= 1000003;
        h ^= this.rakutenCash;
        return h;
    }

    @Override
    public String toString() {
        return "GetPointResult{"
                + "fixedPoints=" + fixedPoints + ", "
                + "pendingPoints=" + pendingPoints + ", "
                + "futurePoints=" + futurePoints + ", "
                + "limitedTimePoints=" + limitedTimePoints + ", "
                + "rank=" + rank + ", "
                + "rakutenCash=" + rakutenCash
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each int is autoboxed to Integer for writeValue. The order here is the order the Parcel
        // constructor assumes.
        dest.writeValue(this.fixedPoints);
        dest.writeValue(this.pendingPoints);
        dest.writeValue(this.futurePoints);
        dest.writeValue(this.limitedTimePoints);
        dest.writeValue(this.rank);
        dest.writeValue(this.rakutenCash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcelGson_GetPointResult(
            int fixedPoints,
            int pendingPoints,
            int futurePoints,
            int limitedTimePoints,
            int rank,
            int rakutenCash) {
        this.fixedPoints = fixedPoints;
        this.pendingPoints = pendingPoints;
        this.futurePoints = futurePoints;
        this.limitedTimePoints = limitedTimePoints;
        this.rank = rank;
        this.rakutenCash = rakutenCash;
    }

    private AutoParcelGson_GetPointResult(Parcel in) {
        // Reads six Integers in the order they were written. A parcel holding these values in
        // another order would assign them to the wrong fields without any error.
        this(
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL));
    }

    public static final Parcelable.Creator<AutoParcelGson_GetPointResult> CREATOR
            = new Parcelable.Creator<AutoParcelGson_GetPointResult>() {
        @Override
        public AutoParcelGson_GetPointResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetPointResult(in);
        }

        @Override
        public AutoParcelGson_GetPointResult[] newArray(int size) {
            return new AutoParcelGson_GetPointResult[size];
        }
    };

    static final class Builder extends GetPointResult.Builder {
        private int fixedPoints;
        private int pendingPoints;
        private int futurePoints;
        private int limitedTimePoints;
        private int rank;
        private int rakutenCash;
        /**
         * Bits 0 to 5 follow the setter order from fixedPoints to the cash value, which matches
         * the VALUES array used in build.
         */
        private final BitSet set$ = new BitSet();

        Builder() {}

        @Override
        public GetPointResult.Builder fixedPoints(int fixedPoints) {
            this.fixedPoints = fixedPoints;
            set$.set(0);
            return this;
        }

        @Override
        public GetPointResult.Builder pendingPoints(int pendingPoints) {
            this.pendingPoints = pendingPoints;
            set$.set(1);
            return this;
        }

        @Override
        public GetPointResult.Builder futurePoints(int futurePoints) {
            this.futurePoints = futurePoints;
            set$.set(2);
            return this;
        }

        @Override
        public GetPointResult.Builder limitedTimePoints(int limitedTimePoints) {
            this.limitedTimePoints = limitedTimePoints;
            set$.set(3);
            return this;
        }

        @Override
        public GetPointResult.Builder rank(int rank) {
            this.rank = rank;
            set$.set(4);
            return this;
        }

        @Override
        public GetPointResult.Builder rakutenCash(int rakutenCash) {
            this.rakutenCash = rakutenCash;
            set$.set(5);
            return this;
        }

        @Override
        public GetPointResult build() {
            // If every setter except rank was called, only bit 4 is clear, and the message reads
            // "Missing required properties: rank".
            if (set$.cardinality() < 6) {
                String[] VALUES = new String[] {
                    "fixedPoints",
                    "pendingPoints",
                    "futurePoints",
                    "limitedTimePoints",
                    "rank",
                    "rakutenCash"
                };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_GetPointResult(
                    this.fixedPoints,
                    this.pendingPoints,
                    this.futurePoints,
                    this.limitedTimePoints,
                    this.rank,
                    this.rakutenCash);
        }

        /**
         * Copies all six values, including the deprecated one, so build on the copy succeeds at
         * once.
         */
        Builder(GetPointResult source) {
            fixedPoints(source.getFixedPoints());
            pendingPoints(source.getPendingPoints());
            futurePoints(source.getFuturePoints());
            limitedTimePoints(source.getLimitedTimePoints());
            rank(source.getRank());
            rakutenCash(source.getRakutenCash());
        }

    }

}
