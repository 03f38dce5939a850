/*
 * Holds the result of one barcode-number response as an immutable Parcelable value. It has two
 * Result values, the barcode number string, the should_renew_after string and an int read from
 * is_point_usable. Instances are built either by the nested Builder, which tracks five setter
 * calls in a bitset, or by CREATOR, which reads the five values back in write order. Both paths
 * end in the private constructor, which rejects null for the four object fields; equals, hashCode
 * and toString rely on it to keep them non-null.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_OTBNumberInfo extends OTBNumberInfo {

    @SerializedName("result_status")
    private final Result resultStatus;
    @SerializedName("result_detail")
    private final Result resultDetail;
    @SerializedName("barcode_no")
    private final String barcodeNumber;
    /**
     * Kept as the raw String from the JSON; this class does no parsing or comparison of it beyond
     * equals.
     */
    @SerializedName("should_renew_after")
    private final String renewAfter;
    /**
     * An int rather than a boolean, so any value in the JSON is kept as it is, and equals and
     * hashCode use that raw number.
     */
    @SerializedName("is_point_usable")
    private final int pointsUsable;

    private AutoParcelGson_OTBNumberInfo(
            Result resultStatus,
            Result resultDetail,
            String barcodeNumber,
            String renewAfter,
            int pointsUsable) {
        if (resultStatus == null) {
            throw new NullPointerException("Null resultStatus");
        }
        this.resultStatus = resultStatus;
        if (resultDetail == null) {
            throw new NullPointerException("Null resultDetail");
        }
        this.resultDetail = resultDetail;
        if (barcodeNumber == null) {
            throw new NullPointerException("Null barcodeNumber");
        }
        this.barcodeNumber = barcodeNumber;
        if (renewAfter == null) {
            throw new NullPointerException("Null renewAfter");
        }
        this.renewAfter = renewAfter;
        this.pointsUsable = pointsUsable;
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
    public String getBarcodeNumber() {
        return barcodeNumber;
    }

    @Override
    public String getRenewAfter() {
        return renewAfter;
    }

    @Override
    public int getPointsUsable() {
        return pointsUsable;
    }

    @Override
    public String toString() {
        return "OTBNumberInfo{resultStatus=" + resultStatus + ", resultDetail=" + resultDetail + ", barcodeNumber="
                + barcodeNumber + ", renewAfter=" + renewAfter + ", pointsUsable=" + pointsUsable + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OTBNumberInfo) {
            OTBNumberInfo that = (OTBNumberInfo) o;
            // Any OTBNumberInfo can match, with its values read through its getters; pointsUsable
            // is compared with == and the other four with equals.
            return this.resultStatus.equals(that.getResultStatus())
                    && this.resultDetail.equals(that.getResultDetail())
                    && this.barcodeNumber.equals(that.getBarcodeNumber())
                    && this.renewAfter.equals(that.getRenewAfter())
                    && this.pointsUsable == that.getPointsUsable();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // h starts as resultStatus.hashCode() ^ 1000003, and then for each later field h = (h *
        // 1000003) ^ fieldHash, ending with the raw pointsUsable int; int overflow wraps silently.
        return ((((resultStatus.hashCode() ^ 0xf4243) * 1000003 ^ resultDetail.hashCode()) * 1000003
                ^ barcodeNumber.hashCode()) * 1000003 ^ renewAfter.hashCode()) * 1000003 ^ pointsUsable;
    }

    private static final ClassLoader CL = AutoParcelGson_OTBNumberInfo.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.resultStatus);
        dest.writeValue(this.resultDetail);
        dest.writeValue(this.barcodeNumber);
        dest.writeValue(this.renewAfter);
        // The write order must mirror the Parcel constructor's read order; pointsUsable is boxed
        // to Integer here.
        dest.writeValue(this.pointsUsable);
    }

    private AutoParcelGson_OTBNumberInfo(Parcel in) {
        // Reads by position: two Results, two Strings, then the Integer that (int) unboxes. A
        // stream written in a different order throws ClassCastException, or NullPointerException
        // on a null in the last slot.
        this(
                (Result) in.readValue(CL),
                (Result) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (int) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcelGson_OTBNumberInfo> CREATOR =
            new Parcelable.Creator<AutoParcelGson_OTBNumberInfo>() {
                @Override
                public AutoParcelGson_OTBNumberInfo createFromParcel(Parcel in) {
                    return new AutoParcelGson_OTBNumberInfo(in);
                }

                @Override
                public AutoParcelGson_OTBNumberInfo[] newArray(int size) {
                    return new AutoParcelGson_OTBNumberInfo[size];
                }
            };

    static final class Builder extends OTBNumberInfo.Builder {
        private Result resultStatus;
        private Result resultDetail;
        private String barcodeNumber;
        private String renewAfter;
        private int pointsUsable;
        /**
         * Bits 0 to 4 follow the order resultStatus, resultDetail, barcodeNumber, renewAfter,
         * pointsUsable, the same order build uses for its message.
         */
        private final BitSet setProperties = new BitSet();

        Builder() {
        }

        /**
         * Copies all five values through the setters, so the copy always passes build's bit check.
         */
        Builder(OTBNumberInfo source) {
            resultStatus(source.getResultStatus());
            resultDetail(source.getResultDetail());
            barcodeNumber(source.getBarcodeNumber());
            renewAfter(source.getRenewAfter());
            pointsUsable(source.getPointsUsable());
        }

        @Override
        public OTBNumberInfo.Builder resultStatus(Result resultStatus) {
            this.resultStatus = resultStatus;
            setProperties.set(0);
            return this;
        }

        @Override
        public OTBNumberInfo.Builder resultDetail(Result resultDetail) {
            this.resultDetail = resultDetail;
            setProperties.set(1);
            return this;
        }

        @Override
        public OTBNumberInfo.Builder barcodeNumber(String barcodeNumber) {
            this.barcodeNumber = barcodeNumber;
            setProperties.set(2);
            return this;
        }

        @Override
        public OTBNumberInfo.Builder renewAfter(String renewAfter) {
            this.renewAfter = renewAfter;
            setProperties.set(3);
            return this;
        }

        @Override
        public OTBNumberInfo.Builder pointsUsable(int pointsUsable) {
            this.pointsUsable = pointsUsable;
            setProperties.set(4);
            return this;
        }

        @Override
        public OTBNumberInfo build() {
            // Example: a fresh Builder given only barcodeNumber has cardinality 1, so the message
            // reads "Missing required properties: resultStatus resultDetail renewAfter
            // pointsUsable".
            if (setProperties.cardinality() < 5) {
                String[] propertyNames = {"resultStatus", "resultDetail", "barcodeNumber", "renewAfter", "pointsUsable"};
                StringBuilder msg = new StringBuilder("Missing required properties:");
                for (int i = 0; i < 5; i++) {
                    if (!setProperties.get(i)) {
                        msg.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException(msg.toString());
            } else {
                return new AutoParcelGson_OTBNumberInfo(
                        resultStatus,
                        resultDetail,
                        barcodeNumber,
                        renewAfter,
                        pointsUsable);
            }
        }
    }
}
