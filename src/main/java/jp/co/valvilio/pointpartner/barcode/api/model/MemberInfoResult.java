/*
 * Declares an immutable member profile built through builder(), with
 * AutoParcelGson_MemberInfoResult as the concrete class. isRegistrationComplete is the one
 * computed member: it checks the profile's fields for completeness.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcelable;
import android.text.TextUtils;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class MemberInfoResult implements Parcelable {

    public static Builder builder() {
        return new AutoParcelGson_MemberInfoResult.Builder();
    }

    /** Complete: All mandatory fields are present */
    public boolean isRegistrationComplete() {
        // True only when all ten strings are neither null nor "" (TextUtils.isEmpty treats both as
        // empty) and gender is 0 or 1. Example: a profile with every string filled but gender 2
        // returns false, and so does one with gender 0 but a zip of "". The chain stops at the
        // first failing check.
        return !TextUtils.isEmpty(getEmailAddress()) &&
                !TextUtils.isEmpty(getUserId()) &&
                !TextUtils.isEmpty(getName()) &&
                !TextUtils.isEmpty(getNameFurigana()) &&
                !TextUtils.isEmpty(getDateOfBirth()) &&
                (getGender() == 0 || getGender() == 1) &&
                !TextUtils.isEmpty(getZip()) &&
                !TextUtils.isEmpty(getPrefecture()) &&
                !TextUtils.isEmpty(getCity()) &&
                !TextUtils.isEmpty(getFullAddress()) &&
                !TextUtils.isEmpty(getTelephoneNumber());
    }

    public abstract String getEmailAddress();

    public abstract String getUserId();

    public abstract String getName();

    public abstract String getNameFurigana();

    public abstract String getDateOfBirth();

    /**
     * A plain int, so an unset value reads as 0 and still satisfies isRegistrationComplete's
     * gender check; only 0 and 1 are accepted there.
     */
    public abstract int getGender();

    public abstract String getZip();

    public abstract String getPrefecture();

    public abstract String getCity();

    public abstract String getFullAddress();

    public abstract String getTelephoneNumber();

    public abstract static class Builder {

        public abstract Builder emailAddress(String email);

        public abstract Builder userId(String userId);

        public abstract Builder name(String name);

        public abstract Builder nameFurigana(String furigana);

        public abstract Builder dateOfBirth(String dateOfBirth);

        public abstract Builder gender(int genderCode);

        public abstract Builder zip(String zip);

        public abstract Builder prefecture(String prefecture);

        public abstract Builder city(String city);

        public abstract Builder fullAddress(String fullAddress);

        public abstract Builder telephoneNumber(String phoneNumber);

        public abstract MemberInfoResult build();
    }
}
