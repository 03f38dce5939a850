/*
 * Shows a swipeable banner strip whose pages come from a banner list fetched through RPCManager,
 * and opens a message screen or a link when a banner is tapped. A connectivity receiver,
 * registered between onResume and onPause, triggers the fetch once the device is connected and the
 * adapter is still empty. The response reaches the fragment through a callback that holds it
 * weakly. While the fragment is started, a runnable advances the pager every seven seconds, and a
 * page listener wraps the looping pager at its end items.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;

import java.lang.ref.WeakReference;

import common.BannerAdapter;
import common.ConnectivityReceiver;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListResponse;

public class RPCBannerFragment extends Fragment implements ConnectivityReceiver.ConnectivityListener {

    private BannerAdapter adapter;
    private float         bannerHeight;
    private ViewPager     viewPager;

    private ConnectivityReceiver connectivityReceiver;
    private Request              bannerRequest;

    /**
     * Advances one page and re-posts itself, so it keeps running until cancelAutoScroll removes
     * it. With 5 items on item 4, next is 5 and 5 % 5 moves to item 0; with no items it only
     * re-posts.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            final int count = adapter.getCount();
            final int next = viewPager.getCurrentItem() + 1;
            if (count > 0) viewPager.setCurrentItem(next % count);
            scheduleAutoScroll();
        }
    };

    /**
     * Holds the fragment weakly so a pending request does not keep a destroyed fragment alive;
     * once the fragment is collected, the response does nothing.
     */
    private static class BannerListCallback implements Response.Listener<BannerListResponse> {
        private final WeakReference<RPCBannerFragment> fragmentRef;

        BannerListCallback(RPCBannerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResponse(BannerListResponse response) {
            RPCBannerFragment fragment = fragmentRef.get();
            if (fragment != null) fragment.showBanners(response);
        }
    }

    private void scheduleAutoScroll() {
        // The delay is in milliseconds, so 7000 is seven seconds; cancelAutoScroll removes every
        // pending post of this same runnable.
        viewPager.postDelayed(autoScrollRunnable, 7000);
    }

    private void cancelAutoScroll() {
        viewPager.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Sizes the root view from bannerHeight, which onCreateView computes; before a view exists it
     * returns without change.
     */
    private void updateBannerHeight() {
        View view = getView();
        if (view == null) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = Math.round(bannerHeight);
        view.setLayoutParams(params);
    }

    /**
     * Item 1 is chosen because the page listener below treats item 0 and the last item as wrap
     * points.
     */
    public void showBanners(BannerListResponse response) {
        adapter.setBanners(response.getData());
        viewPager.setCurrentItem(1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(Layouts.banner, container, false);
        adapter = new BannerAdapter(RPCManager.instance.getImageLoader());
        adapter.setActionListener(new BannerAdapter.BannerActionListener() {
            @Override
            public void onMessageClicked(String message) {
                // The message travels as an extra that RPCMessageActivity reads and renders; each
                // open, message or link, is reported to the tracker.
                Intent intent = new Intent(getContext(), RPCMessageActivity.class);
                intent.putExtra("rpcsdk.intent.extra.MESSAGE", message);
                startActivity(intent);

                tracking.Tracker tracker = RPCManager.instance.getTracker(getContext());
                tracker.notifyBannerOpened();
            }

            @Override
            public void onLinkClicked(String link) {
                startActivity(RPCManager.instance.createViewIntent(getContext(), Uri.parse(link)));

                tracking.Tracker tracker = RPCManager.instance.getTracker(getContext());
                tracker.notifyBannerOpened();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                // The parameter carries the scroll state, not a position, and 0 is
                // ViewPager.SCROLL_STATE_IDLE. Every state change cancels the auto-scroll and only
                // the idle state reschedules it, so the timer restarts after each finished swipe
                // and does not fire mid-drag.
                super.onPageScrollStateChanged(position);
                cancelAutoScroll();
                if (position != 0) return;

                // Wrap around at both ends of the looping pager
                final int last = adapter.getCount() - 1;
                final int current = viewPager.getCurrentItem();
                // With 6 items, settling on item 0 jumps without animation to item 4, and settling
                // on item 5 jumps to item 1.
                if (current == 0)
                    viewPager.setCurrentItem(last - 1, false);
                else if (current == last)
                    viewPager.setCurrentItem(1, false);
                scheduleAutoScroll();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height keeps a 30:128 ratio to the screen width; a 1080-pixel-wide screen gives
        // 253.125, which updateBannerHeight rounds to 253.
        bannerHeight = metrics.widthPixels * (30f / 128f);
        return viewPager;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null checks pair each registration in onResume with one unregistration here, so the
        // receiver is not registered twice or unregistered when absent.
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs after onCreateView, so getView returns the pager and the height can be
        // applied.
        updateBannerHeight();
        scheduleAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling keeps the pending fetch's callback from running while stopped; the field is
        // not cleared, and a later reconnect replaces it.
        if (bannerRequest != null) bannerRequest.cancel();
        cancelAutoScroll();
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // The fetch runs only while the adapter is empty, so reconnects after banners have arrived
        // send nothing; no error listener is passed.
        if (connected && adapter.getCount() == 0)
            bannerRequest = RPCManager.instance.fetchBanners(new BannerListCallback(this), null);
    }
}
