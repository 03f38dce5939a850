/*
 * Implements the shared manager: it holds the API domain, app id and key, access token and request
 * queue, and builds a new API client for each banner, campaign, config or point request.
 * setAccessToken also rebuilds the barcode client and replaces the AuthApi and PointCardStore
 * instances that depend on it. executeTask checks its inputs, stores the hashed user id and the
 * token, starts the init activity and keeps a callback that deliverResult fires once.
 * onInitialized sets up the analytics and SMS-auth singletons only when the app id, key and domain
 * are all present.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;

import analytics.AnalyticsTracker;
import barcodeutil.BarcodePrefs;
import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;
import member.AuthApi;
import store.PointCardStore;
import common.LruBitmapCache;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthManager;
import jp.co.valvilio.sdtd.pointcard.sdk.api.io.RPCSDKClient;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.MOSConfigResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.RPCServiceCampaignResponse;
import task.TaskCallback;
import tracking.Tracker;

class RPCManagerImpl extends RPCManager {
    /**
     * Base API URL, compared against two staging URLs to choose the staging flag for each client.
     */
    private String domain;
    private String accessToken;
    private String otbAppId;
    private String otbAppKey;
    private boolean secureRequests;
    /**
     * One queue serves the API clients, the image loader and the analytics and SMS-auth builders.
     */
    private final RequestQueue requestQueue;
    private final Context context;
    private Intent webIntent;
    private final ImageLoader imageLoader;
    private SessionGuard sessionGuard;
    /**
     * This one flag backs setEnabled, hasSession and isAlternateMode alike.
     */
    private boolean authenticated;
    private BroadcastReceiver authReceiver;

    @Override
    void addRequest(Request request) {
        requestQueue.add(request);
    }

    @Override
    public void setEnabled(boolean enabled) {
        authenticated = enabled;
    }

    @Override
    Request fetchBanners(Response.Listener<BannerListResponse> success, Response.ErrorListener error) {
        // A new client is built on each call so it carries the token current at that moment; the
        // returned request lets the caller cancel it.
        return buildClient(accessToken).getBanner(success, error).queue(requestQueue);
    }

    @Override
    Request fetchCampaigns(Response.Listener<RPCServiceCampaignResponse> success, Response.ErrorListener error) {
        return buildClient(accessToken).getCampaign(success, error).queue(requestQueue);
    }

    @Override
    Request fetchMosConfig(Response.Listener<MOSConfigResponse> listener, Response.ErrorListener errorListener) {
        return buildClient(accessToken).getMOSConfig(listener, errorListener).queue(requestQueue);
    }

    @Override
    Request fetchPoints(Response.Listener<GetPointResult> listener, Response.ErrorListener errorListener) {
        return buildClient(accessToken).getPoint(listener, errorListener).queue(requestQueue);
    }

    @Override
    SessionGuard getSessionGuard() {
        return sessionGuard;
    }

    @Override
    ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    boolean isInitialized() {
        // True only when secureRequests is set and the domain is neither of the two staging URLs.
        return this.secureRequests && !isStagingDomain(this.domain);
    }

    @Override
    String getAccessToken() {
        return accessToken;
    }

    @Override
    Tracker getTracker(Context context) {
        return new Tracker(context);
    }

    @Override
    Intent createViewIntent(Context context, Uri uri) {
        // Non-https URIs always get a generic view intent. https URIs get a copy of the builder's
        // intent when one was given, otherwise an intent for WebViewActivity.
        if (!"https".equals(uri.getScheme())) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        if (webIntent != null) {
            // The copy keeps the stored template from being changed by setData.
            return new Intent(webIntent).setData(uri);
        }
        return new Intent(context, WebViewActivity.class).setData(uri);
    }

    @Override
    protected void onInitialized() {
        // If any of the three values is missing, both builders are skipped with no error.
        if (otbAppId == null || otbAppKey == null || domain == null) {
            return;
        }

        AnalyticsTracker.builder(context)
                .setStaging(isStagingDomain(domain))
                .setDomain(domain)
                .setRequestQueue(requestQueue)
                .setClientCredentials(otbAppId, otbAppKey)
                .build();

        SmsAuthManager.builder(context)
                .setAppCredentials(otbAppId, otbAppKey)
                .setDomain(domain)
                .setRequestQueue(requestQueue)
                .setNoticeUrl("https://pointcard.example/info/app02_notice/?scid=wi_rpc_app02_notice_rs")
                .build();
    }

    RPCManagerImpl(RPCManagerBuilder builder) {
        this.context = builder.context;
        // Falls back to a new Volley queue when the builder supplied none.
        this.requestQueue = builder.requestQueue == null ? com.android.volley.toolbox.Volley.newRequestQueue(context) : builder.requestQueue;
        this.domain = builder.apiKey;
        this.otbAppId = builder.clientId;
        this.otbAppKey = builder.clientSecret;
        this.webIntent = builder.intent;
        this.secureRequests = builder.loggingEnabled;
        // Decoded images are cached in memory by LruBitmapCache, and image downloads use the same
        // queue as the API calls.
        this.imageLoader = new ImageLoader(requestQueue, new LruBitmapCache());
    }

    private RPCSDKClient buildClient(String accessToken) {
        return RPCSDKClient.builder()
                .domain(domain)
                .accessToken(accessToken)
                .staging(isStagingDomain(domain))
                .build();
    }

    /**
     * Matches the exact strings only, so the same host written without the trailing slash counts
     * as non-staging.
     */
    private static boolean isStagingDomain(String domain) {
        return "https://stg.24x7.app.example/engine/api/".equals(domain)
                || "https://stg.app.example/engine/api/".equals(domain);
    }

    @Override
    boolean hasSession() {
        return authenticated;
    }

    @Override
    boolean isAlternateMode() {
        return authenticated;
    }

    @Override
    boolean isRegistered() {
        // Returns true only when the domain is one of the staging URLs.
        return isStagingDomain(this.domain);
    }

    @Override
    void registerAuthReceiver(BroadcastReceiver receiver) {
        // Kept so unregisterAuthReceiver can unregister the same receiver later.
        this.authReceiver = receiver;
        // A local broadcast registration, so it only receives intents sent inside this app's
        // process.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                receiver, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
    }

    @Override
    void setSessionGuard(SessionGuard sessionGuard) {
        this.sessionGuard = sessionGuard;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Both singletons are used without a null check, so they must already exist when this
        // runs.
        AnalyticsTracker.instance.setUserId(accessToken);
        SmsAuthManager.instance.setUserId(accessToken);
        // The point-partner calls (member info, mail magazine, compatibility, one-time barcode) go out
        // with this token.
        if (domain != null) {
            // With a null domain this step is skipped, and the earlier AuthApi and PointCardStore
            // instances stay in place.
            BarcodeClient client = BarcodeClient.builder().staging(isStagingDomain(domain)).domain(domain)
                    .accessToken(accessToken).appId(otbAppId).appKey(otbAppKey).build();
            AuthApi.instance = new AuthApi(client);
            PointCardStore.instance = new PointCardStore(context, client, requestQueue);
        }
    }

    @Override
    @Deprecated
    void deliverResult(boolean result) {
        // The callback runs at most once, because it is cleared afterwards; a second call does
        // nothing.
        if (pendingCallback != null) {
            pendingCallback.onResult(result);
            pendingCallback = null;
        }
    }

    @Override
    void unregisterAuthReceiver() {
        // Unregisters only the receiver stored last; registering another receiver replaces that
        // reference.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(authReceiver);
    }

    private TaskCallback pendingCallback;

    @Override
    public AsyncTask executeTask(Activity activity, String userID, String accessToken, TaskCallback callback, boolean loggingEnabled) {
        // All checks run before any state changes, so a call that throws leaves the manager as it
        // was.
        if (activity == null) {
            throw new IllegalArgumentException("Instance of Activity cannot be null");
        }
        if (TextUtils.isEmpty(otbAppId) || TextUtils.isEmpty(otbAppKey)) {
            throw new IllegalStateException("OTB AppId or AppKey must not be null or blank. Please set using RPCManager.INSTANCE.setOTBConstants()");
        }
        if (TextUtils.isEmpty(userID)) {
            throw new IllegalArgumentException("userID must not be null or blank");
        }
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("accessToken must not be null or blank");
        }

        pendingCallback = callback;
        // Stored before the init activity starts, because every RPCPreferences getter and setter
        // throws until the hashed username is set.
        saveUserId(userID);
        setAccessToken(accessToken);
        activity.startActivity(new Intent(activity, RPCInitActivity.class));
        // The task's background step does no work and returns null.
        return new InitTask().execute();
    }

    private static class InitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... args) {
            return null;
        }
    }

    public void saveUserId(String userID) {
        // The same lower-case MD5 hex string is stored in preferences, the analytics tracker and
        // the barcode preferences.
        final String hashedUserId = RPCUtils.md5(userID);
        RPCPreferences.setHashedUsername(context, hashedUserId);
        AnalyticsTracker.instance.setHashedUserId(hashedUserId);
        BarcodePrefs.setHashedId(context, hashedUserId);
    }
}
