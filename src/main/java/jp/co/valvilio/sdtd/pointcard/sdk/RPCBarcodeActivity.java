/*
 * Shows the point card barcode screen with the member's rank and points, kept out of screenshots
 * and themed by the stored rank. onCreate picks one of three contents from the session guard and a
 * stored flag: the card fragment, a barcode fragment under an anchored popup, or a barcode
 * fragment under a polling overlay. Listener callbacks from those views move between them or
 * finish the screen. Points are fetched on request and on reconnect through a single in-flight
 * request, and a changed rank is stored and the activity recreated so the new theme applies. The
 * screen can be brightened for twenty seconds at a time.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.List;

import common.ConnectivityReceiver;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;

public class RPCBarcodeActivity extends AppCompatActivity implements RPCRankLayout.RankActionListener,
                                                                     PointCardFragment.PointCardHost,
                                                                     AnchoredPopupLayout.DismissListener,
                                                                     PollingOverlayView.OverlayListener,
                                                                     ConnectivityReceiver.ConnectivityListener {

    private ConnectivityReceiver connectivityReceiver;
    private SessionGuard sessionGuard;
    private PollingOverlayView pollingOverlay;
    private AnchoredPopupLayout barcodeDialogView;

    private boolean screenBrightnessBoosted;
    private RPCRankLayout rankLayout;

    /**
     * Shared by the brightness timer and the delayed recreate, so onStop can clear both at once.
     */
    private Handler handler = new Handler();
    private Request pointRequest;

    private final Runnable hideBrightnessRunnable = new Runnable() {
        @Override
        public void run() {
            setScreenBrightness(false);
        }
    };

    /**
     * Targets one package with a custom-scheme URI that carries this app's package name as
     * referrerUrl. If no activity matches, a plain web link intent is returned instead, and that
     * intent lacks the new-task flag. The caller catches ActivityNotFoundException in case even
     * that does not resolve.
     */
    private Intent createPayAppIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("jp.co.valvilio.pay");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("rakutenpay");
        builder.appendQueryParameter("referrerUrl", getPackageName());
        intent.setData(builder.build());

        PackageManager manager = getPackageManager();
        List<ResolveInfo> activities = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/hrIk22"));
        }
        return intent;
    }

    /**
     * Runs when a points request fails: both point values are set to Integer.MIN_VALUE, and the
     * field is cleared so the next fetchPoints call can send again.
     */
    private void resetPointRequest() {
        rankLayout.setPoints(Integer.MIN_VALUE, Integer.MIN_VALUE);
        pointRequest = null;
    }

    /**
     * A rank change is stored and the activity recreated 200 ms later, so onCreate resolves the
     * theme of the new rank. For example, stored 2 and received 3 stores 3 and reopens with
     * themeRankThree. Points are shown only when the rank is unchanged.
     */
    private void handlePointResult(GetPointResult result) {
        int currentRank = RPCPreferences.getRank(this);
        int rank = result.getRank();
        if (currentRank != rank) {
            RPCPreferences.setRank(RPCBarcodeActivity.this, rank);
            handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        RPCBarcodeActivity.this.recreate();
                    }
                }, 200);
        } else {
            rankLayout.setPoints(result.getFixedPoints(), result.getLimitedTimePoints());
        }
        pointRequest = null;
    }

    /**
     * 1f forces full brightness and -1f returns to the user's setting. The pending reset is
     * removed before re-posting, so each boost restarts the 20-second timer and a reset cancels
     * it.
     */
    private void setScreenBrightness(boolean fullBrightness) {
        screenBrightnessBoosted = fullBrightness;

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = fullBrightness ? 1f : -1f;
        getWindow().setAttributes(layout);
        handler.removeCallbacks(hideBrightnessRunnable);

        if (fullBrightness) handler.postDelayed(hideBrightnessRunnable, 20_000);
    }

    /**
     * The tag check keeps repeated calls from adding another card, for example after recreate,
     * when the fragment manager restores the tagged fragment.
     */
    private void showBarcodeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("barcode");
        if (fragment != null) return;

        FragmentTransaction transaction = manager.beginTransaction();
        // Replacing the container drops the untagged BarcodeFragment that the two overlay paths
        // put there.
        transaction.replace(Ids.container, new PointCardFragment(), "barcode");
        transaction.commit();
    }

    private void showPollingOverlay() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(Ids.container, new BarcodeFragment());
        transaction.commit();

        // The overlay is added to the activity's content root, so it lies over the whole layout,
        // not only the fragment container.
        pollingOverlay = new PollingOverlayView(RPCBarcodeActivity.this, null);
        pollingOverlay.setOverlayListener(this);

        ViewGroup parent = findViewById(android.R.id.content);
        parent.addView(pollingOverlay);
    }

    private void showFallbackView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(Ids.container, new BarcodeFragment());
        transaction.commit();

        // Same pattern as showPollingOverlay, but with an anchored popup whose listener is this
        // activity.
        barcodeDialogView = new AnchoredPopupLayout(RPCBarcodeActivity.this, null);
        barcodeDialogView.setListener(this);

        ViewGroup parent = findViewById(android.R.id.content);
        parent.addView(barcodeDialogView);
    }

    private void fetchPoints() {
        // Only one points request is in flight at a time. handlePointResult, resetPointRequest and
        // onStop clear the field.
        if (pointRequest != null) return;

        // Both listeners hold the activity weakly, so a response that arrives after the activity
        // is destroyed is dropped.
        pointRequest = RPCManager.instance.fetchPoints(
            new PointResultListener(this),
            new RequestErrorListener(this));
    }

    /**
     * Ranks 2 to 5 each pick their own theme; rank 1 and any other stored value fall back to the
     * default theme.
     */
    private int resolveThemeId() {
        int rank = RPCPreferences.getRank(this);
        switch (rank) {
            case 2:
                return Themes.themeRankTwo;
            case 3:
                return Themes.themeRankThree;
            case 4:
                return Themes.themeRankFour;
            case 5:
                return Themes.themeRankFive;
            case 1:
            default:
                return Themes.themeDefault;
        }
    }

    @Override
    public void onPointsDetailRequested() {
        fetchPoints();
    }

    @Override
    public void onDismissed() {
        // Swaps in the barcode fragment with the popup on top and refreshes the points.
        showFallbackView();
        fetchPoints();
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    @Override
    public void showDialog(DialogFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Only one dialog is kept under this tag: an open one is dismissed before the new one is
        // shown.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("barcode_dialog");
        if (dialog != null) dialog.dismiss();
        fragment.show(manager, "barcode_dialog");
    }

    private static class PointResultListener implements Response.Listener<GetPointResult> {
        private final WeakReference<RPCBarcodeActivity> activityRef;

        PointResultListener(RPCBarcodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(GetPointResult response) {
            RPCBarcodeActivity activity = activityRef.get();
            if (activity != null) activity.handlePointResult(response);
        }
    }

    private static class RequestErrorListener implements Response.ErrorListener {
        private final WeakReference<RPCBarcodeActivity> activityRef;

        private RequestErrorListener(RPCBarcodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RPCBarcodeActivity activity = activityRef.get();
            if (activity != null) activity.resetPointRequest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before any content, so the window is kept out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                             WindowManager.LayoutParams.FLAG_SECURE);
        // The theme must be set before super.onCreate and setContentView for the inflated views to
        // use it.
        setTheme(resolveThemeId());
        super.onCreate(savedInstanceState);
        setContentView(Layouts.barcodeScreen);

        rankLayout = findViewById(Ids.rankLayout);
        rankLayout.setOnClickListener(this);

        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (RPCManager.instance.isRegistered()) {
            // The action has an empty handler, but tapping it still dismisses the indefinite
            // snackbar, which otherwise stays until dismissed.
            Snackbar.make(
                rankLayout,
                Strings.snackbarMessage,
                Snackbar.LENGTH_INDEFINITE)
                    .setAction(
                        Strings.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Do nothing
                            }
                        })
                    .show();
        }

        sessionGuard = RPCManager.instance.getSessionGuard();
        // With no stored guard or a valid session, the card is shown: directly if the overlay
        // was seen before, otherwise behind the fallback overlay first. Otherwise the polling rank
        // overlay is shown.
        if (sessionGuard == null || sessionGuard.isSessionValid(this)) {
            if (RPCPreferences.isOverlayShown(this)) {
                showBarcodeFragment();
            } else {
                showFallbackView();
            }
        } else {
            showPollingOverlay();
        }

        // Restores the access token that onSaveInstanceState stored when the activity was torn
        // down.
        if (savedInstanceState != null) {
            String token = savedInstanceState.getString("access_token");
            RPCManager.instance.setAccessToken(token);
        }
        // RESULT_OK is the default result, which RPCInitActivity receives as the barcode outcome.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (RPCManager.instance.hasSession()) {
            inflater.inflate(MenuIds.loggedIn, menu);
            MenuItem payItem = menu.findItem(Ids.payItem);

            // A custom action view does not trigger item selection by itself; forwarding the click
            // through performIdentifierAction routes it to onOptionsItemSelected.
            View actionView = payItem.getActionView();
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(Ids.payItem, 0);
                }
            });
        } else {
            inflater.inflate(MenuIds.loggedOut, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == Ids.campaignItem) {
            startActivity(new Intent(this, RPCServiceCampaignActivity.class));
        } else if (id == Ids.guideItem) {
            startActivity(new Intent(this, UserGuideActivity.class));
        } else if (id == Ids.partnerItem) {
            Uri url = Uri.parse("https://cards.example/partner/");
            Intent intent = RPCManager.instance.createViewIntent(this, url);
            intent.putExtra("rpcsdk.intent.extra.TITLE", getString(Strings.partnerTitle));
            startActivity(intent);
        } else if (id == Ids.payItem) {
            // Swallowing the exception leaves the screen unchanged when neither intent resolves.
            try {
                startActivity(createPayAppIntent());
            } catch (ActivityNotFoundException e) {
                // ignored
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; the null checks keep the receiver from being
        // registered twice or unregistered when absent.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The token is saved so onCreate can put it back into RPCManager after recreation.
        String token = RPCManager.instance.getAccessToken();
        outState.putString("access_token", token);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pollingOverlay != null) pollingOverlay.startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Passing null removes every pending runnable on the handler: both the brightness reset
        // and a scheduled recreate. The request is then cancelled and cleared so fetchPoints can
        // start a new one after a restart.
        handler.removeCallbacksAndMessages(null);
        if (pollingOverlay != null) pollingOverlay.stopPolling();
        if (pointRequest != null) pointRequest.cancel();
        pointRequest = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog or another window, returns the brightness to the
        // user's setting at once.
        if (!hasFocus) setScreenBrightness(false);
    }

    @Override
    public void onRankInfoRequested() {
        Uri url = Uri.parse("https://faq.example/app/answers/detail/a_id/35965");
        Intent intent = RPCManager.instance.createViewIntent(this, url);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        setScreenBrightness(true);
    }

    @Override
    public void onRetry() {
        // Toggles between boosted and normal brightness.
        setScreenBrightness(!screenBrightnessBoosted);
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // A reconnect refetches points only in the same session state that shows the card; a lost
        // connection fetches nothing. fetchPoints ignores the call while a request is pending.
        if (connected && (sessionGuard == null || sessionGuard.isSessionValid(this))) fetchPoints();
    }

    @Override
    public void onDismiss() {
        // Storing the flag makes later starts go straight to the card fragment in onCreate.
        RPCPreferences.setOverlayShown(this, true);
        barcodeDialogView = null;

        showBarcodeFragment();
    }

    @Override
    public void onSessionExpired() {
        finish();
    }
}
