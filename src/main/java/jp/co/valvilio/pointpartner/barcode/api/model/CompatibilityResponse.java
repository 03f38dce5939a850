/*
 * Reads a compatibility response with separate landscape and portrait lists of DetailsResponse
 * entries and reduces them to one status and one message. getCompatibilityStatus parses each
 * list's compatible values into mLandscapeStatus and mPortraitStatus and returns the lower of the
 * two. getCompatibilityMessage uses those stored statuses to choose between the portrait and
 * landscape messages, so it depends on getCompatibilityStatus having run first. Before that run,
 * both statuses are 0 and the portrait message is chosen. Parceling goes through a Bundle that
 * holds the four JSON-backed fields.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompatibilityResponse implements Parcelable {

    @SerializedName("result_status")
    private String mResultStatus;

    @SerializedName("result_detail")
    private String mResultDetail;

    @SerializedName("landscape")
    private List<DetailsResponse> mLandscape;

    @SerializedName("portrait")
    private List<DetailsResponse> mPortrait;

    /**
     * These are not mapped from JSON and not put in the bundle; they start at 0 and change only
     * inside getCompatibilityStatus.
     */
    private int mPortraitStatus;
    private int mLandscapeStatus;

    /**
     * Passes 0, 1 and 2 through unchanged and maps every other int, including negatives, to -1.
     */
    private static int getStatus(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
                return status;

            default:
                return -1;
        }
    }

    // The lower of the two statuses wins; values outside 0..2 become -1.
    private static int decideWinner(int portrait, int landscape) {
        return getStatus(portrait < landscape ? portrait : landscape);
    }

    private List<DetailsResponse> getLandscape() {
        return mLandscape;
    }

    private List<DetailsResponse> getPortrait() {
        return mPortrait;
    }

    public String getCompatibilityMessage() {
        String port = "";
        String lan = "";

        // Later entries overwrite earlier ones, so the last usable message in each list is kept;
        // null and the text "null" in any letter case are skipped.
        for (DetailsResponse entry : getLandscape()) {
            if (entry.getMessage() != null && !entry.getMessage().equalsIgnoreCase("null")) {
                lan = entry.getMessage();
            }
        }

        for (DetailsResponse entry : getPortrait()) {
            if (entry.getMessage() != null && !entry.getMessage().equalsIgnoreCase("null")) {
                port = entry.getMessage();
            }
        }

        // Examples: portrait 1 and landscape 2 give win 1, which equals the portrait status, so
        // the portrait message is returned. Portrait 2 and landscape 1 return the landscape
        // message. Equal statuses favor portrait. Statuses 5 and 7 give win -1, which differs from
        // 5, so the landscape message is returned.
        int win = decideWinner(mPortraitStatus, mLandscapeStatus);
        return win == mPortraitStatus ? port : lan;
    }

    public int getCompatibilityStatus() {
        List<DetailsResponse> landscapeList = getLandscape();
        List<DetailsResponse> portraitList = getPortrait();

        // If either list is missing, the method returns -1 without changing the stored statuses.
        if (landscapeList == null || portraitList == null) {
            return -1;
        }

        for (DetailsResponse entry : landscapeList) {
            if (entry.getCompatible() != null && !entry.getCompatible().equalsIgnoreCase("null")) {
                // Integer.parseInt throws NumberFormatException on text that is not a plain
                // integer; the last usable entry decides the stored status.
                mLandscapeStatus = Integer.parseInt(entry.getCompatible());
            }

        }

        for (DetailsResponse entry : portraitList) {
            if (entry.getCompatible() != null && !entry.getCompatible().equalsIgnoreCase("null")) {
                mPortraitStatus = Integer.parseInt(entry.getCompatible());
            }
        }
        return decideWinner(mPortraitStatus, mLandscapeStatus);
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The keys reuse the JSON names. mLandscape and mPortrait must be ArrayList instances or
        // null for these casts to succeed.
        final Bundle bundle = new Bundle();
        bundle.putString("result_status", mResultStatus);
        bundle.putString("result_detail", mResultDetail);
        bundle.putParcelableArrayList("landscape", (ArrayList<? extends Parcelable>) mLandscape);
        bundle.putParcelableArrayList("portrait", (ArrayList<? extends Parcelable>) mPortrait);
        dest.writeBundle(bundle);
    }

    public static final Creator<CompatibilityResponse> CREATOR = new Creator<CompatibilityResponse>() {
        @Override
        public CompatibilityResponse createFromParcel(Parcel source) {
            return new CompatibilityResponse(source);
        }

        @Override
        public CompatibilityResponse[] newArray(int size) {
            return new CompatibilityResponse[size];
        }
    };

    private CompatibilityResponse(Parcel in) {
        // The class loader lets the Bundle recreate the DetailsResponse elements of the two lists.
        Bundle bundle = in.readBundle(this.getClass().getClassLoader());
        mResultStatus = bundle.getString("result_status");
        mResultDetail = bundle.getString("result_detail");
        mLandscape = bundle.getParcelableArrayList("landscape");
        mPortrait = bundle.getParcelableArrayList("portrait");
    }
}
