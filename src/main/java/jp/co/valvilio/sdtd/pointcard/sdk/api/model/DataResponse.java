package jp.co.valvilio.sdtd.pointcard.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/** One campaign of the campaign list. Dates are "yyyy-MM-dd'T'HH:mm:ssZ". */
public class DataResponse {
    private String title;
    private String image;
    private String link;
    @SerializedName("start_datetime")
    private String startDatetime;
    @SerializedName("end_datetime")
    private String endDatetime;
    private int priority;
    private int browser;
    @SerializedName("sc_code")
    private String scCode;
    private List<String> tags;
    private List<String> os;

    public String getTitle() { return title; }

    public String getImage() { return image; }

    public String getLink() { return link; }

    public String getStartDatetime() { return startDatetime; }

    public String getEndDatetime() { return endDatetime; }

    public int getPriority() { return priority; }

    public int getBrowser() { return browser; }

    public String getScCode() { return scCode; }

    public List<String> getTags() { return tags == null ? Collections.<String>emptyList() : tags; }

    public boolean isAndroidTargeted() { return os == null || os.contains("android"); }
}
