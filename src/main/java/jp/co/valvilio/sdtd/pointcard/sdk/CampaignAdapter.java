/*
 * Binds a list of campaign records to recycler rows, each showing a title, a validity period built
 * from the start and end timestamps, a network image and a row of tag chips created at bind time.
 * The owning screen supplies the list and a click listener. The adapter reads the list by position
 * and never adds or removes entries. A row click hands the bound campaign back to that listener.
 * Timestamps with a numeric zone offset are turned into year/month/day text for display.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.valvilio.sdtd.pointcard.sdk.api.model.DataResponse;

class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {

    /**
     * Looks up each row's child views once per inflated row, so binding a recycled row does not
     * repeat the findViewById calls.
     */
    public static class CampaignViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final TextView period;
        public final NetworkImageView image;
        public final View periodLayout;
        public final FlexboxLayout tagContainer;

        public CampaignViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.image);
            title = view.findViewById(ViewIds.title);
            period = view.findViewById(ViewIds.period);
            periodLayout = view.findViewById(ViewIds.periodLayout);
            tagContainer = view.findViewById(ViewIds.tagContainer);
        }
    }

    public interface OnCampaignClickListener {
        void onCampaignClick(DataResponse campaign);
    }

    /**
     * Kept by reference from the caller; getItemCount and binding read it directly.
     */
    private final List<DataResponse> campaigns;
    private final OnCampaignClickListener listener;
    private Context context;

    CampaignAdapter(Context context, List<DataResponse> campaigns, OnCampaignClickListener listener) {
        this.context = context;
        this.campaigns = campaigns;
        this.listener = listener;
    }

    /**
     * Returns the date part as yyyy/MM/dd, or an empty string when the input is null, empty or
     * fails to parse. New formatters are built on every call. The output uses the device's default
     * time zone, so an input at 00:30 with a +0900 offset, shown on a device set to UTC, lands on
     * the previous day.
     */
    private String formatDate(String dateT) {
        final DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        DateFormat toFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date fromDate;
        try {
            // TextUtils.isEmpty also covers null, so parse is never handed null here.
            if (!TextUtils.isEmpty(dateT)) {
                fromDate = fromFormat.parse(dateT);
                return toFormat.format(fromDate);
            }
        } catch (ParseException ignored) {
        }
        return "";
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder holder, int position) {
        final DataResponse campaign = campaigns.get(position);
        if (campaign != null) {
            holder.title.setText(campaign.getTitle());
            final String startDate = formatDate(campaign.getStartDatetime());
            final String endDate = formatDate(campaign.getEndDatetime());
            // Reset first because the last branch below may have left this recycled row invisible.
            holder.periodLayout.setVisibility(View.VISIBLE);
            // The branch is chosen on the raw strings, not on the formatted ones. A start that is
            // present but fails to parse still takes this branch and fills the template with an
            // empty date.
            if (!TextUtils.isEmpty(campaign.getStartDatetime()) && TextUtils.isEmpty(campaign.getEndDatetime())) {
                holder.period.setText(String.format(context.getString(StringIds.periodFrom), startDate));
            } else if (TextUtils.isEmpty(campaign.getStartDatetime()) && !TextUtils.isEmpty(campaign.getEndDatetime())) {
                holder.period.setText(String.format(context.getString(StringIds.periodUntil), endDate));
            } else if (!TextUtils.isEmpty(campaign.getStartDatetime()) && !TextUtils.isEmpty(campaign.getEndDatetime())) {
                // With both present, the range template receives the start date first and then the
                // end date.
                holder.period.setText(String.format(context.getString(StringIds.periodRange), startDate, endDate));
            } else {
                holder.period.setText("");
                // INVISIBLE rather than GONE keeps the space the period takes in the row.
                holder.periodLayout.setVisibility(View.INVISIBLE);
            }

            // The placeholder shows while the image loads and also when loading fails; the image
            // loader is the one shared by the manager.
            holder.image.setErrorImageResId(CampaignDrawables.campaignPlaceholder);
            holder.image.setDefaultImageResId(CampaignDrawables.campaignPlaceholder);
            holder.image.setImageUrl(campaign.getImage(), RPCManager.instance.getImageLoader());

            // The listener captures this row's campaign, so a click reports the item bound at the
            // time and not whatever sits at that position later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCampaignClick(campaign);
                }
            });

            // Needed because a recycled row still holds the chips of its previous campaign;
            // without this the tags would pile up.
            holder.tagContainer.removeAllViews();

            // getTags must not return null, since isEmpty is called on it directly.
            if (!campaign.getTags().isEmpty()) {
                for (String t : campaign.getTags()) {
                    TextView textView = new TextView(context);
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only the right and bottom margins are set, which spaces the chips apart as
                    // the flex container wraps them.
                    layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelOffset(
                                    DimenIds.tagMarginRight),
                            context.getResources().getDimensionPixelOffset(DimenIds.tagMarginBottom));
                    textView.setLayoutParams(layoutParams);
                    textView.setBackgroundResource(CampaignDrawables.tagBackground);
                    textView.setPadding(context.getResources().getDimensionPixelOffset(
                                    DimenIds.tagPaddingHorizontal),
                            context.getResources().getDimensionPixelOffset(DimenIds.tagPaddingVertical),
                            context.getResources().getDimensionPixelOffset(
                                    DimenIds.tagPaddingHorizontal),
                            context.getResources().getDimensionPixelOffset(DimenIds.tagPaddingVertical));
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    textView.setTextColor(ContextCompat.getColor(context, ColorIds.accentColor));
                    // Sized in DIP units, so the tag text does not follow the user's font-scale
                    // setting.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    textView.setText(t);
                    holder.tagContainer.addView(textView);
                }
            }
        }

    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.campaignItem, parent, false);
        return new CampaignViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }
}
