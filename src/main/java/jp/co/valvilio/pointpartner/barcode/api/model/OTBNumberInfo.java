/*
 * Declares an immutable reply carrying status and detail Result values, a barcode number, a
 * renewAfter string and a usable-points count; AutoParcelGson_OTBNumberInfo supplies the concrete
 * class, built through builder() or copied through edit().
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class OTBNumberInfo implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_OTBNumberInfo.Builder();
    }

    public abstract Result getResultStatus();

    public abstract Result getResultDetail();

    public abstract String getBarcodeNumber();

    public abstract String getRenewAfter();

    public abstract int getPointsUsable();

    /**
     * Returns a builder preset with every current value, so a caller can replace, for example,
     * only barcodeNumber and build a new instance.
     */
    public Builder edit() { return new AutoParcelGson_OTBNumberInfo.Builder(this); }

    public static abstract class Builder {

        public abstract Builder resultStatus(Result status);

        public abstract Builder resultDetail(Result detail);

        public abstract Builder barcodeNumber(String barcodeNumber);

        public abstract Builder renewAfter(String renewAfter);

        public abstract Builder pointsUsable(int pointsUsable);

        public abstract OTBNumberInfo build();
    }
}
