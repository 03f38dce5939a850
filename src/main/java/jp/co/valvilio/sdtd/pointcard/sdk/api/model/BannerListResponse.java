/*
 * Abstract Parcelable value type whose only property is an optional list of banner entries.
 * builder() hands out the concrete Builder, which accepts a missing list.
 */
package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcelable;

import java.util.List;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class BannerListResponse implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_BannerListResponse.Builder();
    }

    public abstract List<BannerListEntry> getData();

    public abstract static class Builder {
        public abstract Builder data(List<BannerListEntry> data);

        public abstract BannerListResponse build();
    }
}
