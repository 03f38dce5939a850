/*
 * A fragment that shows a point-card barcode inside an activity, which onAttach requires to
 * implement PointCardHost. It fetches barcode data and status through the PointCardStore stores.
 * The callbacks hold the fragment weakly and route back into onAccountError, onPointsError,
 * onSessionReady, onFetchError and onRequestError. Most of these end in updateViews, which picks
 * between the progress, card, no-data and error views using the latest request and the stores'
 * state. Once a session is ready, a Handler schedules a refresh at the barcode's expiry time, and
 * connectivity changes either reschedule it or refetch status. onStart registers the connectivity
 * receiver, and onStop unregisters it, drops the scheduled refresh and cancels the requests.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import store.BarcodeStore;
import store.PointCardStore;
import store.StatusStore;
import common.ConnectivityReceiver;

@SuppressWarnings("deprecation")
public class PointCardFragment extends Fragment implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityListener, RPCSDKPointCardLayout.PointCardActionListener {

    /**
     * Used only for the expiry refresh; removeCallbacksAndMessages(null) clears every post on it.
     */
    private Handler handler = new Handler();

    private PointCardHost host;
    /**
     * Holds the latest barcode or status request. updateViews treats it as pending until a
     * response is delivered or the error handlers mark it delivered.
     */
    private Request request;
    private Request statusRequest;
    private RPCSDKPointCardLayout pointCardLayout;
    private View progressView;
    private View noDataView;
    private View errorMessageView;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Set by onBarcodeInfoRequested and cleared by the next onSessionReady, which calls
     * host.onRefresh exactly once.
     */
    private boolean pendingRefresh;

    private void fetchStatus() {
        // Both fetches overwrite request, so only the latest one drives the progress view. onStop
        // cancels it and the last status fetch. The callbacks hold this fragment weakly, so a
        // pending request does not keep it alive.
        request = statusRequest = PointCardStore.instance.statusStore()
                .fetch(new WeakErrorCallback(this));
    }

    private void fetchPointCard() {
        request = PointCardStore.instance.barcodeStore()
                .fetch(new WeakDataCallback(this));
    }

    /**
     * Runs from the scheduled runnable. Calling updateViews after the fetch starts shows the
     * progress view while the fetch is pending.
     */
    private void refresh() {
        fetchPointCard();
        updateViews();
    }

    /**
     * Picks one visible state. The error view is hidden first, then a pending request shows only
     * progress. With no cached barcode, status 1 shows the server message and any other status
     * shows the no-data view. Otherwise the card is shown.
     */
    private void updateViews() {
        errorMessageView.setVisibility(View.GONE);
        // A null request, which is the case before any fetch, skips the progress state and falls
        // through to the store's data.
        if (request != null && !request.hasHadResponseDelivered()) {
            progressView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            pointCardLayout.setVisibility(RPCSDKPointCardLayout.GONE);
            return;
        }

        String barcodeNumber = PointCardStore.instance.barcodeStore().getBarcodeNumber();
        if (barcodeNumber == null) {
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            pointCardLayout.setVisibility(RPCSDKPointCardLayout.GONE);
            int status = PointCardStore.instance.statusStore().getStatus();
            if (status == 1) {
                showServerMessage();
                errorMessageView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        progressView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        pointCardLayout.setVisibility(RPCSDKPointCardLayout.VISIBLE);

        BarcodeStore barcodeStore = PointCardStore.instance.barcodeStore();
        barcodeNumber = barcodeStore.getBarcodeNumber();
        pointCardLayout.setBarcodeNumber(barcodeNumber);

        pointCardLayout.setPointsUsable(barcodeStore.isPointsUsable());
    }

    /**
     * Null or empty text shows the default string. Text containing the system line separator is
     * shown as-is, so its breaks survive, since HTML parsing would fold them. Anything else is
     * parsed as HTML; for example, "<b>x</b>" shows x in bold.
     */
    private void showServerMessage() {
        StatusStore statusStore = PointCardStore.instance.statusStore();
        String message = statusStore.getMessage();
        TextView messageView = errorMessageView.findViewById(R.id.errorMessage);

        String lineSeparator = System.getProperty("line.separator");
        if (TextUtils.isEmpty(message)) {
            messageView.setText(R.string.defaultMessage);
        } else if (message.contains(lineSeparator)) {
            messageView.setText(message);
        } else {
            messageView.setText(Html.fromHtml(message));
        }
    }

    /**
     * The message argument is a string resource id; the dialog has no title.
     */
    private void showErrorDialog(int message) {
        showMessageDialog(null, getString(message));
    }

    private void showMessageDialog(String title, String message) {
        DialogFragment dialog = MessageDialogFragment.newMessageInstance(title, message);
        host.showDialog(dialog);
    }

    /**
     * The link button opens the FAQ page in WebViewActivity.
     */
    private void showFaqDialog() {
        String url = "https://help.cardservice.example/app/ask3";
        DialogFragment fragment = MessageDialogFragment.newLinkInstance(
                getString(R.string.faqMessage),
                getString(R.string.faqButton),
                url);
        host.showDialog(fragment);
    }

    /**
     * true selects the checkbox layout, and false selects the plain message.
     */
    private void showOptOutDialog(boolean withCheckbox) {
        host.showDialog(PrivacyConsentDialogFragment.newInstance(withCheckbox));
    }

    /**
     * Clearing earlier posts keeps at most one refresh pending. Delay = expiry − now; for example,
     * an expiry 30000 ms away refreshes after 30 s. A past expiry gives a negative delay, which
     * Handler treats as zero, so the refresh runs at once.
     */
    private void scheduleRefresh() {
        handler.removeCallbacksAndMessages(null);
        long expiryTime = PointCardStore.instance.barcodeStore().getExpiryTime();
        long delay = expiryTime - System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, delay);
    }

    @Override
    public void onRefreshRequested() {
        showOptOutDialog(false);
    }

    @Override
    public void onBarcodeInfoRequested() {
        // The fetch starts first so that updateViews shows progress. The flag makes the host be
        // told when the session becomes ready.
        fetchPointCard();
        updateViews();
        pendingRefresh = true;
        RPCManager.instance.getTracker(getContext()).track();
    }

    /**
     * The clock and account-block codes clear the cached barcode before their dialog, so
     * updateViews drops the card. Any other code keeps the cached card.
     */
    public void onAccountError(String message) {
        if ("CLIENT_CLOCK".equals(message)) {
            PointCardStore.instance.barcodeStore().clear();
            showErrorDialog(R.string.clockError);
        } else if ("PERSONA_NON_GRATA".equals(message)) {
            PointCardStore.instance.barcodeStore().clear();
            showFaqDialog();
        } else {
            showErrorDialog(R.string.genericError);
        }
        updateViews();
    }

    public void onPointsError(VolleyError error) {
        // Marking the request delivered lets updateViews leave the progress state. request is the
        // fetch this callback belongs to, unless a newer fetch has replaced it.
        request.markDelivered();
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            showErrorDialog(R.string.genericError);
        } else {
            // HTTP 503 shows a titled maintenance dialog, 404 shows a not-found message, and 401
            // goes to the host with no dialog. Every other code shows the generic error.
            switch (response.statusCode) {
                case 503:
                    showMessageDialog(getString(R.string.maintenanceTitle),
                            getString(R.string.maintenanceMessage));
                    break;
                case 404:
                    showErrorDialog(R.string.notFound);
                    break;
                case 401:
                    host.onSessionExpired();
                    break;
                default:
                    showErrorDialog(R.string.genericError);
                    break;
            }
        }
        updateViews();
    }

    public void onSessionReady() {
        scheduleRefresh();
        updateViews();
        BarcodeStore barcodeStore = PointCardStore.instance.barcodeStore();
        Context context = getContext();
        // The checkbox dialog appears only while points are unusable and the stored preference is
        // true. Ticking the box stores false, which stops it from showing on later sessions.
        if (!barcodeStore.isPointsUsable()
                && RPCPreferences.getCanUsePointsDismissed(context)) {
            showOptOutDialog(true);
        }
        // Runs after the views are updated, so the host refresh sees the card already shown.
        if (pendingRefresh) {
            host.onRefresh();
            pendingRefresh = false;
        }
    }

    public void onFetchError(VolleyError error) {
        // The barcode is cleared even when the fragment is detached. The dialog and view steps are
        // skipped then, because getString needs an attached fragment.
        request.markDelivered();
        PointCardStore.instance.barcodeStore().clear();
        if (!isAdded()) {
            return;
        }
        showErrorDialog(R.string.genericError);
        updateViews();
    }

    public void onRequestError(int status, String message) {
        // Status 2 shows a dialog, using the default text when the message is empty, and then
        // reschedules. Status 0 only reschedules. Any other value clears the barcode, so
        // updateViews shows the no-data or error view.
        switch (status) {
            case 2:
                showMessageDialog(getString(R.string.errorTitle),
                        TextUtils.isEmpty(message) ?
                                getString(R.string.defaultErrorMessage) :
                        message);
                // falls through to schedule the next refresh
            case 0:
                scheduleRefresh();
                break;
            default:
                PointCardStore.instance.barcodeStore().clear();
                break;
        }
        updateViews();
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Status 0 or 2 reschedules the expiry refresh, -1 refetches status, and other values
        // change nothing before the view update.
        int status = PointCardStore.instance.statusStore().getStatus();
        switch (status) {
            case 0:
            case 2:
                scheduleRefresh();
                break;
            case -1:
                fetchStatus();
                break;
            default:
                break;
        }
        updateViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement PointCardHost fails at once, so later
        // host calls can assume it is present.
        if (!(context instanceof PointCardHost)) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " +
                    PointCardHost.class.getName());
        }
        host = (PointCardHost) context;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button inside the no-data view is registered with this listener.
        if (v.getId() == R.id.retry) {
            fetchStatus();
            updateViews();
            RPCManager.instance.getTracker(getContext()).track();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pointCardFragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check prevents a second registration; onStop nulls the field after
        // unregistering.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            getContext().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Views are redrawn here only when a barcode is cached. Otherwise they stay as inflated
        // until a callback arrives.
        if (PointCardStore.instance.barcodeStore().getBarcodeNumber() != null) {
            updateViews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Pending refreshes are removed and the latest request and the last status request are
        // cancelled, so no refresh or response arrives after stop.
        handler.removeCallbacksAndMessages(null);
        if (request != null) {
            request.cancel();
        }
        if (statusRequest != null) {
            statusRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the root view, outside any child that handles its own clicks, asks the host to
        // retry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onRetry();
            }
        });

        pointCardLayout = view.findViewById(R.id.pointCard);
        // Card actions come back through onRefreshRequested and onBarcodeInfoRequested.
        pointCardLayout.setOnRefreshListener(this);

        progressView = view.findViewById(R.id.progress);

        noDataView = view.findViewById(R.id.noData);
        noDataView.findViewById(R.id.retry).setOnClickListener(this);

        errorMessageView = view.findViewById(R.id.errorView);
    }

    /**
     * The "check" argument picks between the checkbox layout and a plain message. The checkbox
     * listener is attached in onShow, because the dialog's content views are only reachable once
     * it is shown.
     */
    public static class PrivacyConsentDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnShowListener {

        private static DialogFragment newInstance(boolean withCheckbox) {
            DialogFragment fragment = new PrivacyConsentDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("check", withCheckbox);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.checkbox) {
                // The stored value is the inverse of the tick, so a checked box stores false.
                boolean disabled = ((CheckBox) v).isChecked();
                Context context = getContext();
                RPCPreferences.setCanUsePointsDismissed(context, !disabled);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            Bundle args = getArguments();
            builder.setTitle(R.string.optOutTitle);
            if (args.getBoolean("check")) {
                builder.setView(R.layout.optOutCheckbox);
            } else {
                builder.setMessage(R.string.optOutMessage);
            }
            // The FAQ button opens the help page in WebViewActivity and dismisses the dialog. The
            // close button has no listener and closes the dialog on its own.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.setData(Uri.parse("https://help.cardservice.example/app/ask3"));
                    startActivity(intent);
                    dismiss();
                }
            };
            builder.setNegativeButton(R.string.openFaq, listener);
            builder.setPositiveButton(R.string.close, null);
            Dialog dialog = builder.create();
            if (args.getBoolean("check")) {
                dialog.setOnShowListener(this);
            }
            return dialog;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            Dialog alertDialog = (Dialog) dialog;
            alertDialog.findViewById(R.id.checkbox).setOnClickListener(this);
        }
    }

    /**
     * Builds an alert dialog from its arguments: title and message when their keys are present,
     * and a link button only when both the button text and the URL are present.
     */
    public static class MessageDialogFragment extends DialogFragment {

        /**
         * Copied from the arguments so the button's click listener can read it.
         */
        private String buttonUrl;

        public static MessageDialogFragment newMessageInstance(String title, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("message", message);
            fragment.setArguments(arguments);
            return fragment;
        }

        public static MessageDialogFragment newLinkInstance(String message, String buttonText,
                                                            String buttonUrl) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("message", message);
            arguments.putString("button_text", buttonText);
            arguments.putString("button_url", buttonUrl);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            Bundle args = getArguments();
            if (args.containsKey("title")) {
                builder.setTitle(args.getString("title"));
            }
            if (args.containsKey("message")) {
                builder.setMessage(args.getString("message"));
            }
            // newMessageInstance sets neither key, so message dialogs get only the close button.
            if (args.containsKey("button_text") && args.containsKey("button_url")) {
                buttonUrl = args.getString("button_url");
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.setData(Uri.parse(buttonUrl));
                        startActivity(intent);
                        dismiss();
                    }
                };
                builder.setNegativeButton(args.getString("button_text"), listener);
            }
            builder.setPositiveButton(R.string.close, null);
            return builder.create();
        }
    }

    /**
     * Contract the activity must meet. The fragment hands it dialogs to show and signals refresh,
     * retry and session expiry.
     */
    interface PointCardHost {

        void showDialog(DialogFragment fragment);

        void onRefresh();

        void onRetry();

        void onSessionExpired();
    }

    /**
     * Forwards status callbacks only while the fragment is still reachable; once it is collected,
     * the callback is dropped silently.
     */
    private static class WeakErrorCallback implements StatusStore.Callback {

        private final WeakReference<PointCardFragment> fragmentRef;

        WeakErrorCallback(PointCardFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFetchError(VolleyError error) {
            PointCardFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onFetchError(error);
            }
        }

        @Override
        public void onRequestError(int status, String message) {
            PointCardFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onRequestError(status, message);
            }
        }
    }

    /**
     * Same weak forwarding for barcode callbacks, so a pending fetch never keeps the fragment
     * alive.
     */
    private static class WeakDataCallback implements BarcodeStore.Callback {

        private final WeakReference<PointCardFragment> fragmentRef;

        WeakDataCallback(PointCardFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAccountError(String error) {
            PointCardFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onAccountError(error);
            }
        }

        @Override
        public void onPointsError(VolleyError error) {
            PointCardFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPointsError(error);
            }
        }

        @Override
        public void onSessionReady() {
            PointCardFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onSessionReady();
            }
        }
    }
}
