/*
 * Holds one banner entry as an immutable value: an int type code plus four strings that may not be
 * null. Instances come from the nested Builder, from copying another entry, or from an Android
 * Parcel through CREATOR. The Builder records each setter call in a BitSet so build can name any
 * property that was never given, and the private constructor then rejects null strings.
 * writeToParcel and the Parcel constructor must handle the five values in the same order: type,
 * image, description, details, url.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcelGson_BannerListEntry extends BannerListEntry {

    private static final ClassLoader CL = AutoParcelGson_BannerListEntry.class.getClassLoader();

    private final int type;
    private final String image;
    private final String description;
    private final String details;
    private final String url;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BannerListEntry) {
            BannerListEntry that = (BannerListEntry) o;
            // Accepts any BannerListEntry and compares through its getters, not only this class.
            // The string fields are dereferenced without null checks because the constructor never
            // stores null.
            return (this.type == that.getType())
                 && (this.image.equals(that.getImage()))
                 && (this.description.equals(that.getDescription()))
                 && (this.details.equals(that.getDetails()))
                 && (this.url.equals(that.getUrl()));
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Mixes each value in turn: XOR into h, then multiply by 1000003, with int overflow
        // wrapping. For type 1 the first step gives 1000003 ^ 1 = 1000002, because 1000003 is odd.
        // The same five fields as equals are used, so equal entries hash alike.
        int h = 1000003;
        h ^= this.type;
        h *= 1000003;
        h ^= this.image.hashCode();
        h *= 1000003;
        h ^= this.description.hashCode();
        h *= 1000003;
        h ^= this.details.hashCode();
        h *= 1000003;
        h ^= this.url.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BannerListEntry{"
                + "type=" + type + ", "
                + "image=" + image + ", "
                + "description=" + description + ", "
                + "details=" + details + ", "
                + "url=" + url
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value. The Parcel constructor reads them
        // back in this exact order, so adding or reordering a field means changing both places.
        dest.writeValue(this.type);
        dest.writeValue(this.image);
        dest.writeValue(this.description);
        dest.writeValue(this.details);
        dest.writeValue(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AutoParcelGson_BannerListEntry(
            int type,
            String image,
            String description,
            String details,
            String url) {
        this.type = type;
        // Checks run in field order, so if both image and url are null the exception names image.
        if (image == null) {
            throw new NullPointerException("Null image");
        }
        this.image = image;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        if (details == null) {
            throw new NullPointerException("Null details");
        }
        this.details = details;
        if (url == null) {
            throw new NullPointerException("Null url");
        }
        this.url = url;
    }

    private AutoParcelGson_BannerListEntry(Parcel in) {
        // readValue returns Object, so each value is cast back. The type arrives as a boxed
        // Integer and is unboxed into the int parameter.
        this(
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL));
    }

    public static final Parcelable.Creator<AutoParcelGson_BannerListEntry> CREATOR
            = new Parcelable.Creator<AutoParcelGson_BannerListEntry>() {
        @Override
        public AutoParcelGson_BannerListEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_BannerListEntry(in);
        }

        @Override
        public AutoParcelGson_BannerListEntry[] newArray(int size) {
            return new AutoParcelGson_BannerListEntry[size];
        }
    };

    static final class Builder extends BannerListEntry.Builder {
        private int type;
        private String image;
        private String description;
        private String details;
        private String url;
        /**
         * Holds one bit per property, from index 0 for type to 4 for url. An unset int type cannot
         * be told apart from an explicit 0 by its value alone.
         */
        private final BitSet set$ = new BitSet();

        Builder() {}

        @Override
        public BannerListEntry.Builder type(int type) {
            this.type = type;
            set$.set(0);
            return this;
        }

        @Override
        public BannerListEntry.Builder image(String image) {
            this.image = image;
            set$.set(1);
            return this;
        }

        @Override
        public BannerListEntry.Builder description(String description) {
            this.description = description;
            set$.set(2);
            return this;
        }

        @Override
        public BannerListEntry.Builder details(String details) {
            this.details = details;
            set$.set(3);
            return this;
        }

        @Override
        public BannerListEntry.Builder url(String url) {
            this.url = url;
            set$.set(4);
            return this;
        }

        @Override
        public BannerListEntry build() {
            // With only type and url set, the loop appends the other three names, giving "Missing
            // required properties: image description details". Passing null to a setter still sets
            // its bit, so that case passes here and fails in the constructor instead.
            if (set$.cardinality() < 5) {
                String[] VALUES = new String[] {
                    "type",
                    "image",
                    "description",
                    "details",
                    "url"
                };
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_BannerListEntry(
                    this.type,
                    this.image,
                    this.description,
                    this.details,
                    this.url);
        }

        /**
         * Goes through the public setters so all five bits are set, and build succeeds without
         * further calls.
         */
        Builder(BannerListEntry source) {
            type(source.getType());
            image(source.getImage());
            description(source.getDescription());
            details(source.getDetails());
            url(source.getUrl());
        }

    }

}
