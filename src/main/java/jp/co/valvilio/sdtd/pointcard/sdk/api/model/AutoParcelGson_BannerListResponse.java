/*
 * Wraps an optional list of banner entries as an immutable value that can be created through the
 * Builder, by copying, or from a Parcel via CREATOR. Unlike the entry class, data may be null, and
 * the list reference is stored as given.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcelGson_BannerListResponse extends BannerListResponse {

    private static final ClassLoader CL = AutoParcelGson_BannerListResponse.class.getClassLoader();

    private final List<BannerListEntry> data;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BannerListResponse) {
            BannerListResponse that = (BannerListResponse) o;
            // Two responses with null data are equal. Otherwise list equality compares element by
            // element using each entry's equals.
            return (this.data == null ? that.getData() == null : this.data.equals(that.getData()));
        }
        return false;
    }

    @Override
    public List<BannerListEntry> getData() {
        return data;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // A null list contributes 0, so a response with null data hashes to 1000003.
        h ^= (data == null) ? 0 : data.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BannerListResponse{"
                + "data=" + data
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole list goes through one writeValue call, with each entry written as a
        // Parcelable. readValue with CL then rebuilds each entry through its CREATOR. A null list
        // is written as a null marker and read back as null.
        dest.writeValue(this.data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcelGson_BannerListResponse(
            List<BannerListEntry> data) {
        this.data = data;
    }

    private AutoParcelGson_BannerListResponse(Parcel in) {
        this(
            (List) in.readValue(CL));
    }

    public static final Parcelable.Creator<AutoParcelGson_BannerListResponse> CREATOR
            = new Parcelable.Creator<AutoParcelGson_BannerListResponse>() {
        @Override
        public AutoParcelGson_BannerListResponse createFromParcel(Parcel in) {
            return new AutoParcelGson_BannerListResponse(in);
        }

        @Override
        public AutoParcelGson_BannerListResponse[] newArray(int size) {
            return new AutoParcelGson_BannerListResponse[size];
        }
    };

    static final class Builder extends BannerListResponse.Builder {
        private List<BannerListEntry> data;
        private final BitSet set$ = new BitSet();

        Builder() {}

        @Override
        public BannerListResponse.Builder data(List<BannerListEntry> data) {
            // Leaves set$ untouched because data is optional. A builder on which data was never
            // called still builds, with null data.
            this.data = data;
            return this;
        }

        @Override
        public BannerListResponse build() {
            // No required properties, so this never throws
            if (set$.cardinality() < 0) {
                StringBuilder builder = new StringBuilder();
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_BannerListResponse(
                    this.data);
        }

        /**
         * Copies the source's list reference, including a null one.
         */
        Builder(BannerListResponse source) {
            data(source.getData());
        }

    }

}
