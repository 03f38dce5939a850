/*
 * Declares an immutable reply with a status and a detail Result;
 * AutoParcelGson_MailMagazineResponse supplies the concrete class, reached through builder(),
 * edit() and getImplementationType().
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcelable;

import java.lang.reflect.Type;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class MailMagazineResponse implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_MailMagazineResponse.Builder();
    }

    /**
     * Gives callers the concrete class to deserialize into, since Gson cannot instantiate this
     * abstract type.
     */
    public static Type getImplementationType() {
        return AutoParcelGson_MailMagazineResponse.class;
    }

    public abstract Result getResultStatus();

    public abstract Result getResultDetail();

    /**
     * Starts a builder from this instance's values, so a copy can change one field and keep the
     * other.
     */
    public Builder edit() {
        return new AutoParcelGson_MailMagazineResponse.Builder(this);
    }

    public static abstract class Builder {

        public abstract Builder resultStatus(Result status);

        public abstract Builder resultDetail(Result detail);

        public abstract MailMagazineResponse build();
    }
}
