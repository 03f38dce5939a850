/*
 * Requests the campaign list through the shared manager, keeps only Android-targeted campaigns
 * that are running now, sorts them and shows them in a recycler list. onViewCreated starts the
 * first request, and the retry button requests again only while a network is connected. The
 * fragment receives both the success and the error callbacks and switches between the progress
 * indicator, the empty view and the list. The pending request is kept so onStop can cancel it. A
 * row click records a tracking tag and then opens the campaign link either with a generic view
 * intent or through the manager's view intent.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.valvilio.sdtd.pointcard.sdk.api.model.DataResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.RPCServiceCampaignResponse;

public class CampaignListFragment extends Fragment implements Response.Listener<RPCServiceCampaignResponse>, Response.ErrorListener {

    private RecyclerView recyclerView;
    private View progressView;
    private View emptyView;
    /**
     * Only the most recent request is held; each load overwrites it.
     */
    private Request pendingRequest;

    private void loadCampaigns() {

        // The fragment is passed as both the success listener and the error listener.
        pendingRequest = RPCManager.instance.fetchCampaigns(this, this);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public static CampaignListFragment newInstance() {
        return new CampaignListFragment();
    }

    private void refresh() {
        // With no network nothing changes, so whatever view was shown before stays.
        if (RPCUtils.isNetworkConnected(getActivity())) {
            showEmptyView(false);
            loadCampaigns();
            showProgress();
        }
    }

    /**
     * The empty view and the list are shown one at a time, never both.
     */
    private void showEmptyView(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgress();
        showEmptyView(true);
    }

    @Override
    public void onResponse(RPCServiceCampaignResponse response) {
        hideProgress();
        // A null body is handled like an error: the empty view replaces the list.
        if (response == null) {
            showEmptyView(true);
            return;
        }

        // Copied into an ArrayList because the fixed-size list from Arrays.asList throws
        // UnsupportedOperationException on removeAll. getData must not return null here.
        List<DataResponse> data = new ArrayList<>(Arrays.asList(response.getData()));
        data.removeAll(Collections.singleton(null));
        List<DataResponse> activeCampaigns = filterActive(data);
        Collections.sort(activeCampaigns, campaignComparator);
        // Each response installs a new adapter in place of any earlier one.
        recyclerView.setAdapter(new CampaignAdapter(getContext(), activeCampaigns, clickListener));
    }

    /**
     * Orders by priority, highest first. Equal priorities are ordered by end date, earliest first,
     * with a missing or unparseable end treated as the latest possible date. Equal ends are then
     * ordered by start date, latest first. For example, priorities 2 and 1 put the 2 first; with
     * equal priorities, a campaign ending sooner comes before one with no end date.
     */
    final Comparator<DataResponse> campaignComparator = new Comparator<DataResponse>() {

        // parse throws NullPointerException on a null string, so catching it gives null and
        // unparseable dates the same fallback.
        private int compareEndDates(String date1, String date2, Date defaultDate) {
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date firstDate;
            try {
                firstDate = dateFormat.parse(date1);
            } catch (ParseException | NullPointerException e) {
                firstDate = defaultDate;
            }

            Date secondDate;
            try {
                secondDate = dateFormat.parse(date2);
            } catch (ParseException | NullPointerException e) {
                secondDate = defaultDate;
            }
            return firstDate.compareTo(secondDate);
        }

        @Override
        public int compare(DataResponse o1, DataResponse o2) {
            if (o1.getPriority() > o2.getPriority()) {
                return -1;
            } else if (o1.getPriority() < o2.getPriority()) {
                return 1;
            }

            // The maximum-date fallback sorts campaigns without an end after every campaign that
            // has one.
            final int endDateComparison = compareEndDates(o1.getEndDatetime(), o2.getEndDatetime(), new Date(Long.MAX_VALUE));
            // Swapping the arguments reverses the order. Since a missing start falls back to the
            // minimum date, such campaigns go last among the ties.
            if (endDateComparison == 0) {
                // same end: the later start comes first
                return compareEndDates(o2.getStartDatetime(), o1.getStartDatetime(), new Date(Long.MIN_VALUE));
            }
            return endDateComparison;
        }
    };

    /**
     * Keeps each non-null, Android-targeted campaign whose window strictly contains the current
     * time. A missing start is open-ended into the past and a missing end is open-ended into the
     * future, so a campaign with neither is always kept. Because after and before are strict, a
     * campaign that starts exactly now is dropped.
     */
    public List<DataResponse> filterActive(List<DataResponse> campaignList) {
        List<DataResponse> filteredList = new ArrayList<>();
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date today = new Date();
        for (DataResponse campaign : campaignList) {
            if (campaign == null || !campaign.isAndroidTargeted()) {
                continue;
            }

            Date startDate;
            try {
                startDate = dateFormat.parse(campaign.getStartDatetime());
            } catch (ParseException | NullPointerException e) {
                startDate = new Date(Long.MIN_VALUE);
            }

            Date endDate;
            try {
                endDate = dateFormat.parse(campaign.getEndDatetime());
            } catch (ParseException | NullPointerException e) {
                endDate = new Date(Long.MAX_VALUE);
            }
            if (today.after(startDate) && today.before(endDate)) {
                filteredList.add(campaign);
            }
        }
        return filteredList;
    }

    private CampaignAdapter.OnCampaignClickListener clickListener = new CampaignAdapter.OnCampaignClickListener() {
        @Override
        public void onCampaignClick(DataResponse campaign) {
            // A link that fails URLUtil.isValidUrl is ignored completely: nothing is tracked and
            // nothing is opened.
            if (!URLUtil.isValidUrl(campaign.getLink())) {
                return;
            }

            final String scCode = campaign.getScCode();
            // The tracking tag falls back to the link itself when the sc code is null or empty.
            final String tag = TextUtils.isEmpty(scCode) ? campaign.getLink() : scCode;
            RPCManager.instance.getTracker(getContext()).track(tag);
            final Uri uri = Uri.parse(campaign.getLink());
            // Any browser value other than 1 goes to whatever app handles a generic view intent.
            if (campaign.getBrowser() != 1) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {  // browser 1: open through the SDK's view intent
                Intent intent = RPCManager.instance.createViewIntent(getActivity(), uri);
                intent.putExtra("rpcsdk.intent.extra.TITLE", getString(StringIds.browserTitle));
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.campaignList, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Volley does not deliver a response for a cancelled request, so neither callback runs
        // after this and the progress indicator stays hidden.
        hideProgress();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before the load below, because its callbacks use them.
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressView = view.findViewById(ViewIds.progress);
        emptyView = view.findViewById(ViewIds.emptyView);
        view.findViewById(ViewIds.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Without a network the empty view is shown, yet the request is still sent and the
        // progress indicator shown; the error callback later hides the indicator again.
        if (!RPCUtils.isNetworkConnected(getActivity())) {
            showEmptyView(true);
        }
        loadCampaigns();
        showProgress();
    }
}
