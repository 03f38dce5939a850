/*
 * Holds the SDK's shared manager in instance. Until build() runs, instance is a plain RPCManager,
 * and each of its instance methods calls throwNotInitialized, so any use before setup fails with
 * IllegalStateException. RPCManagerBuilder collects the API key, client credentials, request queue
 * and logging flag. build() then installs an RPCManagerImpl made from the builder and calls its
 * onInitialized. A second build is rejected.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.ImageLoader;

import tracking.Tracker;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.MOSConfigResponse;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.RPCServiceCampaignResponse;
import task.TaskCallback;

@SuppressWarnings("WeakerAccess")
public class RPCManager {

    /**
     * volatile so that the replacement made in build() is seen by threads that read instance
     * afterwards.
     */
    public static volatile RPCManager instance = new RPCManager();

    public static RPCManagerBuilder builder(Context context) {
        return new RPCManagerBuilder(context);
    }

    public static class RPCManagerBuilder {

        final Context context;

        String apiKey;
        String clientId;
        String clientSecret;
        boolean loggingEnabled = true;

        Intent intent;

        RequestQueue requestQueue;

        private RPCManagerBuilder(Context context) {
            // Keeps the application context, so the builder holds no Activity or other short-lived
            // context.
            this.context = context.getApplicationContext();
        }

        @SuppressWarnings("UnusedDeclaration")
        public synchronized RPCManager build() {
            if (instance instanceof RPCManagerImpl) {
                throw new IllegalStateException("RPCManager already initialized!");
            }
            instance = new RPCManagerImpl(this);
            // onInitialized is called after the assignment, so code reached from it already sees
            // the new instance.
            instance.onInitialized();

            return instance;
        }

        public RPCManagerBuilder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public RPCManagerBuilder setClientCredentials(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            return this;
        }

        public RPCManagerBuilder setRequestQueue(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
            return this;
        }

        /**
         * The default is {@code true}
         */
        public RPCManagerBuilder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }
    }

    /**
     * Always throws; every fallback method below delegates to it.
     */
    private void throwNotInitialized() {
        throw new IllegalStateException("Not initialized! Forgot to call " +
                RPCManager.class.getName() + ".initialize(...) and .apply()?");
    }

    void addRequest(Request request) {
        throwNotInitialized();
    }

    public void setEnabled(boolean enabled) {
        throwNotInitialized();
    }

    Request fetchBanners(Response.Listener<BannerListResponse> listener, Response.ErrorListener errorListener) {
        throwNotInitialized();
        // The return statements after throwNotInitialized exist only because the compiler cannot
        // see that the call never returns normally.
        return null;
    }

    Request fetchCampaigns(Response.Listener<RPCServiceCampaignResponse> listener, Response.ErrorListener errorListener) {
        throwNotInitialized();
        return null;
    }

    Request fetchMosConfig(Response.Listener<MOSConfigResponse> listener, Response.ErrorListener errorListener) {
        throwNotInitialized();
        return null;
    }

    Request fetchPoints(Response.Listener<GetPointResult> listener, Response.ErrorListener errorListener) {
        throwNotInitialized();
        return null;
    }

    SessionGuard getSessionGuard() {
        throwNotInitialized();
        return null;
    }

    ImageLoader getImageLoader() {
        throwNotInitialized();
        return null;
    }

    boolean isInitialized() {
        throwNotInitialized();
        return false;
    }

    String getAccessToken() {
        throwNotInitialized();
        return null;
    }

    Tracker getTracker(Context context) {
        throwNotInitialized();
        return null;
    }

    Intent createViewIntent(Context context, Uri uri) {
        throwNotInitialized();
        return null;
    }

    protected void onInitialized() {
        throwNotInitialized();
    }

    boolean hasSession() {
        throwNotInitialized();
        return false;
    }

    boolean isAlternateMode() {
        throwNotInitialized();
        return false;
    }

    boolean isRegistered() {
        throwNotInitialized();
        return false;
    }

    void registerAuthReceiver(BroadcastReceiver receiver) {
        throwNotInitialized();
    }

    void setSessionGuard(SessionGuard sessionGuard) {
        throwNotInitialized();
    }

    public void setAccessToken(String accessToken) {
        throwNotInitialized();
    }

    void deliverResult(boolean result) {
        throwNotInitialized();
    }

    void unregisterAuthReceiver() {
        throwNotInitialized();
    }

    /**
     * Like the others, this throws before returning while the manager is not yet built.
     */
    public AsyncTask executeTask(Activity activity, String userID, String accessToken, TaskCallback callback, boolean loggingEnabled) {
        throwNotInitialized();
        return null;
    }
}
