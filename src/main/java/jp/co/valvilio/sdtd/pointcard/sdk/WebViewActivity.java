/*
 * Shows a web page given by the intent data and watches where it navigates. A link to the terms
 * completion address saves the mail opt-in flag found in it and starts an SMS auth status check.
 * If that succeeds, the returned auth screen is launched for a result. An OK result from that
 * screen, or a 503 while the audit lock is off, finishes this activity with RESULT_OK. Loading
 * errors replace the page with a retry view, and a progress header slides away once loading
 * completes. One fixed login page finishes the activity when it links to its return address.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthApi;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthPreferences;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthResponse;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthUtils;
import tw.com.valvilio.point.app.ServerSettings;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity implements SmsAuthApi.Callback {

    private String url;
    private View headerView, errorView;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * pendingError is set by showError and cleared once a reloaded page passes 50% progress.
     * handleLinksExternally comes from an intent extra. loadingAuth is true from the start of auth
     * until a failure clears it, and it blocks a second start.
     */
    private boolean pendingError, handleLinksExternally, loadingAuth;

    /**
     * These headers are passed only to the first loadUrl call in onCreate.
     */
    private static Map<String, String> defaultHeaders() {
        final Map<String, String> m = new HashMap<>();
        m.put("X-XSS-Protection", "1; mode=block");
        m.put("X-Content-Type-Options", "nosniff");
        return m;
    }

    /**
     * The receiver is removed whatever the result. On success, the result is passed back and the
     * activity closes. Otherwise loadingAuth is cleared so the terms completion link can start
     * auth again.
     */
    private void onAuthResult(final int resultCode) {
        RPCManager.instance.unregisterAuthReceiver();
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        } else {
            // Authentication did not succeed; allow another attempt.
            loadingAuth = false;
        }
    }

    /**
     * Any current dialog is dismissed first, so repeated calls never stack dialogs.
     */
    private void showProgress(final boolean show) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (show) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.rpcsdk_loading_message), true);
        }
    }

    /**
     * The result comes back later through onSuccess or onError on this activity.
     */
    private void sendAuthRequest() {
        SmsAuthManager.instance.checkStatus(this);
    }

    /**
     * Without a network this does nothing, and the error view stays up. The WebView stays hidden
     * until onProgressChanged shows it again once the reload passes 50%.
     */
    private void retryLoad() {
        if (RPCUtils.isNetworkConnected(this)) {
            errorView.setVisibility(View.GONE);
            if (webView != null) {
                // Clear the previous content before reloading.
                webView.clearView();
                webView.reload();
            }
        }
    }

    /**
     * Passing false does nothing. Only retryLoad hides the error view.
     */
    private void showError(final boolean show) {
        if (show) {
            errorView.setVisibility(View.VISIBLE);
            pendingError = true;
            // Hide the WebView so that only the error view is shown.
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }

    private void showNetworkError() {
        // The dialog is skipped while the activity is finishing, because showing a dialog on a
        // finishing activity can fail.
        if (!isFinishing()) {
            final androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertTheme);
            b.setTitle(R.string.rpcsdk_error_network_unavailable);
            b.setMessage(R.string.rpcsdk_error_network_unavailable_msg);
            b.setPositiveButton(android.R.string.ok, null);
            b.show();
        }
    }

    @Override
    public void onError(final VolleyError error) {
        showProgress(false);
        loadingAuth = false;
        final NetworkResponse r = error.networkResponse;
        // A 503 counts as success unless the audit lock is set, and onAuthResult then finishes
        // with RESULT_OK. Any other error, including one with no response, shows an error and
        // leaves loadingAuth false so the user can try again.
        if (r != null && r.statusCode == HttpURLConnection.HTTP_UNAVAILABLE
                && !SmsAuthPreferences.isAuditLocked(this)) {
            onAuthResult(Activity.RESULT_OK);
        } else {
            SmsAuthUtils.showRequestError(this, error);
        }
    }

    @Override
    public void onSuccess(final SmsAuthResponse response) {
        showProgress(false);
        if (SmsAuthUtils.isSuccess(response)) {
            // The receiver is registered before the auth screen starts, so its broadcast is not
            // missed. onAuthResult unregisters it.
            RPCManager.instance.registerAuthReceiver(new AuthReceiver());
            final Intent i = SmsAuthUtils.createIntent(this, response);
            // Request code 12 is the one matched in onActivityResult.
            startActivityForResult(i, 12);
        } else {
            loadingAuth = false;
            SmsAuthUtils.showResponseError(this, response);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 12:
                onAuthResult(resultCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the page history and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_web_view);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView title = findViewById(R.id.title);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the title extra is missing, the terms title is used. If the intent has no extras
            // at all, the title from the layout stays.
            title.setText(extras.getString("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_page_title_terms)));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        headerView = findViewById(R.id.header);
        webView = findViewById(R.id.webView);
        // This allows pinch zoom without on-screen zoom buttons. Overview mode and a wide viewport
        // fit wide pages to the screen width.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                if (newProgress == 100) {
                    // At 100% progress, the header slides up by its own height after a 200 ms
                    // delay and is then set to GONE.
                    headerView.animate().translationY(headerView.getHeight() * -1).setStartDelay(200L).setListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    super.onAnimationEnd(animation);
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                    );
                } else {
                    // Below 100% the header slides back in, but only if it had already been
                    // hidden.
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                        headerView.animate().translationY(0).setStartDelay(500L).setListener(null);
                    }
                }
                // After an error, reveal the WebView again once the retry has progressed
                if (pendingError) {
                    if (webView.getVisibility() == View.GONE
                            && errorView.getVisibility() != View.VISIBLE) {
                        // Prevent an empty WebView from being revealed
                        if (newProgress > 50) {
                            webView.setVisibility(View.VISIBLE);
                            pendingError = false;
                        }
                    }
                } else {
                    // With no pending error, any progress update makes the WebView visible again.
                    if (webView.getVisibility() == View.GONE) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // Any load error, whatever its code, switches to the error view.
                showError(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String u) {
                final Uri uri = Uri.parse(u);
                // This compares the page this activity opened, not the link being followed. Only
                // for that one login page does a link to its return address finish with RESULT_OK.
                // All other links from that page load in place.
                if ("https://login.example/engine/authorize?response_type=code&service_id=YOUR_SERVICE_ID&client_id=YOUR_CLIENT_ID&redirect_uri=https://links.example/h3Dn2S".equals(url)) {
                    if (u.startsWith("https://links.example/h3Dn2S")) {
                        setResult(RESULT_OK);
                        finish();
                        return true;
                    }
                    return false;
                } else if (u.startsWith("https://points.example/sp/inc/app_sdk/tnc/comple")
                        || u.startsWith("https://pointcard.example/sp/inc/app_sdk/tnc/comple")) {
                    // While an auth request is running, further completion links are consumed and
                    // ignored, so only one request runs at a time.
                    if (!loadingAuth) {
                        if (RPCUtils.isNetworkConnected(WebViewActivity.this)) {
                            loadingAuth = true;
                            showProgress(true);
                            // The opt-in is true only when the link contains mail_maga=1. It is
                            // saved and tracked before the auth result is known.
                            final boolean mailMaga = u.contains("mail_maga=1");
                            RPCPreferences.setRegisterPermission(WebViewActivity.this, mailMaga);
                            sendAuthRequest();
                            RPCManager.instance.getTracker(WebViewActivity.this).trackTermsAccepted(mailMaga);
                            return true;
                        } else {
                            showNetworkError();
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
                // Ordinary https links load inside the WebView unless links are handled
                // externally. Other schemes, or every link when handleLinksExternally is set, go
                // to an outside app.
                if (!handleLinksExternally) {
                    // Let the WebView load HTTPS links itself.
                    if ("https".equals(uri.getScheme())) {
                        return false;
                    }
                }
                // Otherwise, open the link in another app.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    // In the default mode, a non-https link that opens in another app also closes
                    // this activity.
                    if (!handleLinksExternally) {
                        finish();
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the link, returning false lets the WebView try to load
                    // it itself.
                    return false;
                }
            }
        });

        handleLinksExternally = getIntent().getBooleanExtra("rpcsdk.intent.extra.HANDLE_LINKS_EXTERNALLY", false);
        // url is assigned before loading begins, because shouldOverrideUrlLoading compares against
        // it.
        url = getIntent().getDataString();
        // The intent's data string goes through ServerSettings.url before it is loaded.
        webView.loadUrl(ServerSettings.url(url), defaultHeaders());

        // errorView is looked up after loadUrl. The WebView callbacks that use it run on the main
        // thread after onCreate has returned.
        errorView = findViewById(R.id.error);
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                retryLoad();
            }
        });
    }

    /**
     * This class is static, so it holds no reference to the activity. Any broadcast marks the
     * terms accepted, but the token is reset only when AUTHENTICATED is true. If the manager has no
     * guard, a new one is used.
     */
    private static class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            RPCPreferences.setTermsConditions(context, true);
            if (intent.getBooleanExtra("rakuten.intent.extra.AUTHENTICATED", false)) {
                SessionGuard guard = RPCManager.instance.getSessionGuard();
                if (guard == null) {
                    guard = new SessionGuard();
                }
                guard.resetToken(context);
            }
        }
    }
}
