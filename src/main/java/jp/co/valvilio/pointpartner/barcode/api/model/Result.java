/*
 * Wraps a single string read from a JSON object's "value" key, and carries it across Parcels
 * inside a Bundle under the same key.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Result implements Parcelable {

    @SerializedName("value")
    private String mValue;

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Returns the raw value, so it can be null when the JSON had no "value".
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The one Bundle key, shared by writeToParcel and the Parcel constructor so both sides stay in
     * step.
     */
    private static final String VALUE = "value";
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString(VALUE, mValue);

        dest.writeBundle(bundle);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    /**
     * The only constructor; instances come from Gson or from CREATOR, and the Parcel must hold a
     * Bundle written by writeToParcel.
     */
    private Result(Parcel parcel) {
        Bundle bundle = parcel.readBundle(getClass().getClassLoader());
        mValue = bundle.getString(VALUE);
    }
}
