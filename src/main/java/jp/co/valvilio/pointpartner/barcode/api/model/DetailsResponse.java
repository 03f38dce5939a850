/*
 * Holds the two strings "compatible" and "message" from a reply, filled by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. writeToParcel and
 * the private Parcel constructor share one Bundle with the same two keys, so a key renamed in one
 * must be renamed in the other.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class DetailsResponse implements Parcelable {

    @SerializedName("compatible")
    private String compatible;
    @SerializedName("message")
    private String message;

    public String getCompatible() {
        return compatible;
    }

    public String getMessage() {
        return message;
    }

    public void setCompatible(String compatible) {
        this.compatible = compatible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both fields go into one Bundle rather than being written in a row, so the reader looks
        // them up by key and does not depend on write order; a null field is stored and read back
        // as null.
        Bundle bundle = new Bundle();
        bundle.putString("compatible", compatible);
        bundle.putString("message", message);
        out.writeBundle(bundle);
    }

    /** For {@link android.os.Parcelable} support */
    public static final Parcelable.Creator<DetailsResponse> CREATOR =
            new Parcelable.Creator<DetailsResponse>() {
                @Override
                public DetailsResponse createFromParcel(Parcel in) {
                    return new DetailsResponse(in);
                }

                @Override
                public DetailsResponse[] newArray(int size) {
                    return new DetailsResponse[size];
                }
            };

    public DetailsResponse(String compatible, String message) {
        this.compatible = compatible;
        this.message = message;
    }

    /**
     * Parcel constructor
     * @param in {@link android.os.Parcel}
     */
    private DetailsResponse(Parcel in) {
        // Expects a Bundle written by writeToParcel; the class loader is passed so the Bundle can
        // be unparcelled inside this class.
        Bundle bundle = in.readBundle(getClass().getClassLoader());

        this.compatible = bundle.getString("compatible");
        this.message = bundle.getString("message");
    }
}
