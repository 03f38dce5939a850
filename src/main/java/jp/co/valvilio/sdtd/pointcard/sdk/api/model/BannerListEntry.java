package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class BannerListEntry implements Parcelable {

    /**
     * The builder accepts any int for type; nothing restricts it to these three values.
     */
    public static final int BANNER_TYPE_FULL = 1;
    public static final int BANNER_TYPE_MESSAGE_URL = 2;
    public static final int BANNER_TYPE_MESSAGE_TEXT = 3;

    /**
     * Every setter must be called before build(), which otherwise throws IllegalStateException
     * listing the missing ones. A null string makes it throw NullPointerException instead.
     */
    public static Builder builder() {
        return new AutoParcelGson_BannerListEntry.Builder();
    }

    /**
     * Banner type, one of the BANNER_TYPE_* constants.
     */
    public abstract int getType();

    /**
     * URL to a banner image.
     */
    public abstract String getImage();

    /**
     * Preview text for banners with type 2 (message with link)
     */
    public abstract String getDescription();

    /**
     * Full text for banners with type 3 (message with no link)
     */
    public abstract String getDetails();

    /**
     * Web URL to open
     */
    public abstract String getUrl();

    public abstract static class Builder {
      public abstract Builder type(int type);

      public abstract Builder image(String image);

      public abstract Builder description(String description);

      public abstract Builder details(String details);

      public abstract Builder url(String url);

      public abstract BannerListEntry build();
    }
}
