/*
 * Holds two int settings that Gson fills from the JSON keys barcodeDelayTimeSDK and
 * barcodeDelayPointsSDK, as an immutable value with equals, hashCode, toString and Parcel support.
 * Instances come from Gson, from the Builder, from copying, or from a Parcel via CREATOR. The
 * Builder refuses to build until both setters have been called. Writing and reading the parcel
 * both use the order time first, then points.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_MOSConfigResponse extends MOSConfigResponse {

    private static final ClassLoader CL = AutoParcelGson_MOSConfigResponse.class.getClassLoader();

    @SerializedName("barcodeDelayTimeSDK")
    private final int barcodeDelayTimeSDK;

    @SerializedName("barcodeDelayPointsSDK")
    private final int barcodeDelayPointsSDK;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MOSConfigResponse) {
            MOSConfigResponse that = (MOSConfigResponse) o;
            // Compares with any MOSConfigResponse through its getters, so the comparison does not
            // depend on the concrete class.
            return (this.barcodeDelayTimeSDK == that.getBarcodeDelayTimeSDK())
                 && (this.barcodeDelayPointsSDK == that.getBarcodeDelayPointsSDK());
        }
        return false;
    }

    @Override
    public int getBarcodeDelayPointsSDK() {
        return barcodeDelayPointsSDK;
    }

    @Override
    public int getBarcodeDelayTimeSDK() {
        return barcodeDelayTimeSDK;
    }

    @Override
    public int hashCode() {
        // With both values 0 the XORs change nothing, so the result is 1000003 × 1000003 =
        // 1000006000009. Wrapped to int, that is -721379959.
        int h = 1000003;
        h ^= this.barcodeDelayTimeSDK;
        h *= 1000003;
        h ^= this.barcodeDelayPointsSDK;
        return h;
    }

    @Override
    public String toString() {
        return "MOSConfigResponse{"
                + "barcodeDelayTimeSDK=" + barcodeDelayTimeSDK + ", "
                + "barcodeDelayPointsSDK=" + barcodeDelayPointsSDK
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the values back in this order, time first and points
        // second.
        dest.writeValue(this.barcodeDelayTimeSDK);
        dest.writeValue(this.barcodeDelayPointsSDK);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcelGson_MOSConfigResponse(
            int barcodeDelayTimeSDK,
            int barcodeDelayPointsSDK) {
        this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
        this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
    }

    private AutoParcelGson_MOSConfigResponse(Parcel in) {
        // Casts each readValue result to Integer, which is then unboxed into the int parameters.
        // The two reads must stay in the order they were written.
        this(
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL));
    }

    public static final Parcelable.Creator<AutoParcelGson_MOSConfigResponse> CREATOR
            = new Parcelable.Creator<AutoParcelGson_MOSConfigResponse>() {
        @Override
        public AutoParcelGson_MOSConfigResponse createFromParcel(Parcel in) {
            return new AutoParcelGson_MOSConfigResponse(in);
        }

        @Override
        public AutoParcelGson_MOSConfigResponse[] newArray(int size) {
            return new AutoParcelGson_MOSConfigResponse[size];
        }
    };

    static final class Builder extends MOSConfigResponse.Builder {
        private int barcodeDelayTimeSDK;
        private int barcodeDelayPointsSDK;
        /**
         * Bit 0 marks barcodeDelayTimeSDK and bit 1 marks barcodeDelayPointsSDK. Without these
         * bits an unset int would pass as an explicit 0.
         */
        private final BitSet set$ = new BitSet();

        Builder() {}

        @Override
        public MOSConfigResponse.Builder barcodeDelayTimeSDK(int barcodeDelayTimeSDK) {
            this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
            set$.set(0);
            return this;
        }

        @Override
        public MOSConfigResponse.Builder barcodeDelayPointsSDK(int barcodeDelayPointsSDK) {
            this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
            set$.set(1);
            return this;
        }

        @Override
        public MOSConfigResponse build() {
            // If only barcodeDelayTimeSDK was set, bit 1 is clear and the message reads "Missing
            // required properties: barcodeDelayPointsSDK".
            if (set$.cardinality() < 2) {
                String[] VALUES = new String[] {
                    "barcodeDelayTimeSDK",
                    "barcodeDelayPointsSDK"
                };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_MOSConfigResponse(
                    this.barcodeDelayTimeSDK,
                    this.barcodeDelayPointsSDK);
        }

        /**
         * Sets both bits through the setters, so build on a copied builder never throws.
         */
        Builder(MOSConfigResponse source) {
            barcodeDelayTimeSDK(source.getBarcodeDelayTimeSDK());
            barcodeDelayPointsSDK(source.getBarcodeDelayPointsSDK());
        }

    }

}
