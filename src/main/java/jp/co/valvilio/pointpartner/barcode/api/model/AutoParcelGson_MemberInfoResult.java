/*
 * Carries one member's profile as an immutable value read from JSON and passed between Android
 * components as a Parcelable: email, user id, name, nameFurigana, birth date, an int gender code,
 * zip, prefecture, city, full address and telephone. The nested Builder collects the eleven values
 * and tracks each setter call in a bitset. Its build method hands the values to the private field
 * constructor, which rejects null for every String. CREATOR rebuilds an instance by reading the
 * eleven values back in exactly the order writeToParcel wrote them and passing them to the same
 * constructor. Because that constructor is the only way in shown here, equals, hashCode and
 * toString dereference the fields without null checks.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_MemberInfoResult extends MemberInfoResult {

    @SerializedName("emailAddress")
    private final String emailAddress;
    @SerializedName("userId")
    private final String userId;
    @SerializedName("name")
    private final String name;
    /**
     * The JSON key and the Java name differ here, as they do for birthDay, sex and tel, so
     * toString and the builder's error message show the Java names, not the keys.
     */
    @SerializedName("nameKataKana")
    private final String nameFurigana;
    @SerializedName("birthDay")
    private final String dateOfBirth;
    @SerializedName("sex")
    private final int gender;
    @SerializedName("zip")
    private final String zip;
    @SerializedName("prefecture")
    private final String prefecture;
    @SerializedName("city")
    private final String city;
    @SerializedName("fullAddress")
    private final String fullAddress;
    @SerializedName("tel")
    private final String telephoneNumber;

    private AutoParcelGson_MemberInfoResult(
            String emailAddress,
            String userId,
            String name,
            String nameFurigana,
            String dateOfBirth,
            int gender,
            String zip,
            String prefecture,
            String city,
            String fullAddress,
            String telephoneNumber) {
        if (emailAddress == null) {
            throw new NullPointerException("Null emailAddress");
        }
        this.emailAddress = emailAddress;
        if (userId == null) {
            throw new NullPointerException("Null userId");
        }
        this.userId = userId;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (nameFurigana == null) {
            throw new NullPointerException("Null nameFurigana");
        }
        this.nameFurigana = nameFurigana;
        if (dateOfBirth == null) {
            throw new NullPointerException("Null dateOfBirth");
        }
        this.dateOfBirth = dateOfBirth;
        // gender is primitive, so it gets no null check and any int, including 0, is accepted.
        this.gender = gender;
        if (zip == null) {
            throw new NullPointerException("Null zip");
        }
        this.zip = zip;
        if (prefecture == null) {
            throw new NullPointerException("Null prefecture");
        }
        this.prefecture = prefecture;
        if (city == null) {
            throw new NullPointerException("Null city");
        }
        this.city = city;
        if (fullAddress == null) {
            throw new NullPointerException("Null fullAddress");
        }
        this.fullAddress = fullAddress;
        if (telephoneNumber == null) {
            throw new NullPointerException("Null telephoneNumber");
        }
        this.telephoneNumber = telephoneNumber;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFurigana() {
        return nameFurigana;
    }

    @Override
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public String getPrefecture() {
        return prefecture;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    @Override
    public String toString() {
        return "MemberInfoResult{emailAddress=" + emailAddress + ", userId=" + userId + ", name=" + name
                + ", nameFurigana=" + nameFurigana + ", dateOfBirth=" + dateOfBirth + ", gender=" + gender + ", zip="
                + zip + ", prefecture=" + prefecture + ", city=" + city + ", fullAddress=" + fullAddress
                + ", telephoneNumber=" + telephoneNumber + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any MemberInfoResult can match, with its values read through its getters; the && chain
        // stops at the first unequal field, and gender is compared with ==.
        if (o instanceof MemberInfoResult) {
            MemberInfoResult that = (MemberInfoResult) o;
            return this.emailAddress.equals(that.getEmailAddress())
                    && this.userId.equals(that.getUserId())
                    && this.name.equals(that.getName())
                    && this.nameFurigana.equals(that.getNameFurigana())
                    && this.dateOfBirth.equals(that.getDateOfBirth())
                    && this.gender == that.getGender()
                    && this.zip.equals(that.getZip())
                    && this.prefecture.equals(that.getPrefecture())
                    && this.city.equals(that.getCity())
                    && this.fullAddress.equals(that.getFullAddress())
                    && this.telephoneNumber.equals(that.getTelephoneNumber());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from emailAddress ^ 1000003, then for each later field in declaration order
        // multiplies the running hash by 1000003 and XORs in that field's hash. gender enters as
        // its raw int, and overflow wraps. Reordering the fields changes every hash.
        return ((((((((((emailAddress.hashCode() ^ 0xf4243) * 1000003 ^ userId.hashCode()) * 1000003 ^ name.hashCode())
                * 1000003 ^ nameFurigana.hashCode()) * 1000003 ^ dateOfBirth.hashCode()) * 1000003 ^ gender) * 1000003
                ^ zip.hashCode()) * 1000003 ^ prefecture.hashCode()) * 1000003 ^ city.hashCode()) * 1000003
                ^ fullAddress.hashCode()) * 1000003 ^ telephoneNumber.hashCode();
    }

    private static final ClassLoader CL = AutoParcelGson_MemberInfoResult.class.getClassLoader();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven writes in constructor-parameter order, which the Parcel constructor reads back by
        // position. Adding, removing or reordering a field must change both places together.
        dest.writeValue(this.emailAddress);
        dest.writeValue(this.userId);
        dest.writeValue(this.name);
        dest.writeValue(this.nameFurigana);
        dest.writeValue(this.dateOfBirth);
        // writeValue boxes gender to Integer, which is why the reading side casts the returned
        // Object back to int.
        dest.writeValue(this.gender);
        dest.writeValue(this.zip);
        dest.writeValue(this.prefecture);
        dest.writeValue(this.city);
        dest.writeValue(this.fullAddress);
        dest.writeValue(this.telephoneNumber);
    }

    private AutoParcelGson_MemberInfoResult(Parcel in) {
        // The cast (int) on the Object returned by readValue first casts to Integer and then
        // unboxes. A null at the sixth position throws NullPointerException, and any other type
        // there throws ClassCastException.
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (int) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        // 0 declares that none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * newArray only allocates the array and fills nothing.
     */
    public static final Parcelable.Creator<AutoParcelGson_MemberInfoResult> CREATOR =
            new Parcelable.Creator<AutoParcelGson_MemberInfoResult>() {
                @Override
                public AutoParcelGson_MemberInfoResult createFromParcel(Parcel in) {
                    return new AutoParcelGson_MemberInfoResult(in);
                }

                @Override
                public AutoParcelGson_MemberInfoResult[] newArray(int size) {
                    return new AutoParcelGson_MemberInfoResult[size];
                }
            };

    static final class Builder extends MemberInfoResult.Builder {
        private String emailAddress;
        private String userId;
        private String name;
        private String nameFurigana;
        private String dateOfBirth;
        private int gender;
        private String zip;
        private String prefecture;
        private String city;
        private String fullAddress;
        private String telephoneNumber;
        /**
         * Bit i records that the setter for propertyNames[i] in build has run. gender needs this
         * because its default of 0 cannot show whether it was set.
         */
        private final BitSet setProperties = new BitSet();

        Builder() {
        }

        /**
         * Copies every property through the setters, so all eleven bits end up set. The
         * constructor still rejects any null String that a getter of the source returned.
         */
        Builder(MemberInfoResult source) {
            emailAddress(source.getEmailAddress());
            userId(source.getUserId());
            name(source.getName());
            nameFurigana(source.getNameFurigana());
            dateOfBirth(source.getDateOfBirth());
            gender(source.getGender());
            zip(source.getZip());
            prefecture(source.getPrefecture());
            city(source.getCity());
            fullAddress(source.getFullAddress());
            telephoneNumber(source.getTelephoneNumber());
        }

        /**
         * Each setter stores its value, sets its bit even for null, and returns this for chaining.
         * Calling a setter twice keeps the last value.
         */
        @Override
        public MemberInfoResult.Builder emailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            setProperties.set(0);
            return this;
        }

        @Override
        public MemberInfoResult.Builder userId(String userId) {
            this.userId = userId;
            setProperties.set(1);
            return this;
        }

        @Override
        public MemberInfoResult.Builder name(String name) {
            this.name = name;
            setProperties.set(2);
            return this;
        }

        @Override
        public MemberInfoResult.Builder nameFurigana(String nameFurigana) {
            this.nameFurigana = nameFurigana;
            setProperties.set(3);
            return this;
        }

        @Override
        public MemberInfoResult.Builder dateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            setProperties.set(4);
            return this;
        }

        @Override
        public MemberInfoResult.Builder gender(int gender) {
            this.gender = gender;
            setProperties.set(5);
            return this;
        }

        @Override
        public MemberInfoResult.Builder zip(String zip) {
            this.zip = zip;
            setProperties.set(6);
            return this;
        }

        @Override
        public MemberInfoResult.Builder prefecture(String prefecture) {
            this.prefecture = prefecture;
            setProperties.set(7);
            return this;
        }

        @Override
        public MemberInfoResult.Builder city(String city) {
            this.city = city;
            setProperties.set(8);
            return this;
        }

        @Override
        public MemberInfoResult.Builder fullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
            setProperties.set(9);
            return this;
        }

        @Override
        public MemberInfoResult.Builder telephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
            setProperties.set(10);
            return this;
        }

        @Override
        public MemberInfoResult build() {
            // Example: a builder given everything except zip and city has cardinality 9, so the
            // loop appends bits 6 and 8 and throws "Missing required properties: zip city".
            if (setProperties.cardinality() < 11) {
                String[] propertyNames = {"emailAddress", "userId", "name", "nameFurigana", "dateOfBirth", "gender", "zip", "prefecture", "city", "fullAddress", "telephoneNumber"};
                StringBuilder msg = new StringBuilder("Missing required properties:");
                for (int i = 0; i < 11; i++) {
                    if (!setProperties.get(i)) {
                        msg.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException(msg.toString());
            } else {
                // Reached only when all eleven bits are set; a null String passed to a setter
                // still arrives here and fails in the constructor.
                return new AutoParcelGson_MemberInfoResult(
                        emailAddress,
                        userId,
                        name,
                        nameFurigana,
                        dateOfBirth,
                        gender,
                        zip,
                        prefecture,
                        city,
                        fullAddress,
                        telephoneNumber);
            }
        }
    }
}
