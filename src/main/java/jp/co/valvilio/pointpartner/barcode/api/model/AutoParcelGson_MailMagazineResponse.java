/*
 * Holds an immutable pair of Result values, read from the JSON keys result_status and
 * result_detail, and lets the pair be passed between Android components as a Parcelable. Instances
 * come from the nested Builder, which records which setters ran and refuses to build until both
 * have run. They can also come from CREATOR, which reads the two values back in the order
 * writeToParcel wrote them. Both paths end in the private field constructor, which rejects null
 * for either value, so the getters, equals, hashCode and toString dereference the fields without
 * checks.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_MailMagazineResponse extends MailMagazineResponse {

    @SerializedName("result_status")
    private final Result resultStatus;
    @SerializedName("result_detail")
    private final Result resultDetail;

    private AutoParcelGson_MailMagazineResponse(
            Result resultStatus,
            Result resultDetail) {
        // A builder setter called with null still sets its bit, so build passes its own check and
        // the call fails here with NullPointerException instead.
        if (resultStatus == null) {
            throw new NullPointerException("Null resultStatus");
        }
        this.resultStatus = resultStatus;
        if (resultDetail == null) {
            throw new NullPointerException("Null resultDetail");
        }
        this.resultDetail = resultDetail;
    }

    @Override
    public Result getResultStatus() {
        return resultStatus;
    }

    @Override
    public Result getResultDetail() {
        return resultDetail;
    }

    @Override
    public String toString() {
        return "MailMagazineResponse{resultStatus=" + resultStatus + ", resultDetail=" + resultDetail + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any MailMagazineResponse can match, not only this class; the other object's values are
        // read through its getters.
        if (o instanceof MailMagazineResponse) {
            MailMagazineResponse that = (MailMagazineResponse) o;
            return this.resultStatus.equals(that.getResultStatus())
                    && this.resultDetail.equals(that.getResultDetail());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is ((status ^ 1000003) * 1000003) ^
        // detail, since 0xf4243 is 1000003 in hex; int overflow wraps silently.
        return (resultStatus.hashCode() ^ 0xf4243) * 1000003 ^ resultDetail.hashCode();
    }

    /**
     * Handed to every readValue call so the Parcel can find the Result class when rebuilding it.
     */
    private static final ClassLoader CL = AutoParcelGson_MailMagazineResponse.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, and Result must be
        // a type that Parcel.writeValue accepts, or writing throws at runtime.
        dest.writeValue(this.resultStatus);
        dest.writeValue(this.resultDetail);
    }

    private AutoParcelGson_MailMagazineResponse(Parcel in) {
        this(
                (Result) in.readValue(CL),
                (Result) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcelGson_MailMagazineResponse> CREATOR =
            new Parcelable.Creator<AutoParcelGson_MailMagazineResponse>() {
                @Override
                public AutoParcelGson_MailMagazineResponse createFromParcel(Parcel in) {
                    return new AutoParcelGson_MailMagazineResponse(in);
                }

                @Override
                public AutoParcelGson_MailMagazineResponse[] newArray(int size) {
                    return new AutoParcelGson_MailMagazineResponse[size];
                }
            };

    static final class Builder extends MailMagazineResponse.Builder {
        private Result resultStatus;
        private Result resultDetail;
        /**
         * Bit 0 marks resultStatus and bit 1 marks resultDetail, matching their positions in
         * build's propertyNames array.
         */
        private final BitSet setProperties = new BitSet();

        Builder() {
        }

        Builder(MailMagazineResponse source) {
            resultStatus(source.getResultStatus());
            resultDetail(source.getResultDetail());
        }

        @Override
        public MailMagazineResponse.Builder resultStatus(Result resultStatus) {
            this.resultStatus = resultStatus;
            setProperties.set(0);
            return this;
        }

        @Override
        public MailMagazineResponse.Builder resultDetail(Result resultDetail) {
            this.resultDetail = resultDetail;
            setProperties.set(1);
            return this;
        }

        @Override
        public MailMagazineResponse build() {
            // Example: with only resultStatus set, cardinality is 1, the loop finds bit 1 clear,
            // and build throws "Missing required properties: resultDetail".
            if (setProperties.cardinality() < 2) {
                String[] propertyNames = {"resultStatus", "resultDetail"};
                StringBuilder msg = new StringBuilder("Missing required properties:");
                for (int i = 0; i < 2; i++) {
                    if (!setProperties.get(i)) {
                        msg.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException(msg.toString());
            } else {
                return new AutoParcelGson_MailMagazineResponse(
                        resultStatus,
                        resultDetail);
            }
        }
    }
}
