/*
 * Runs the startup sequence that ends on the barcode screen, then reports its outcome to
 * RPCManager. With no valid session it first loads timeout settings and then the points, storing
 * the rank, before the user guide check; a valid session goes straight to that check. Each later
 * step continues from a response callback or from onActivityResult. The steps pass through the
 * user guide, a member info check with a login page, a terms web page and a mail-magazine request,
 * or the activity ends. The result is delivered at most once, from finish or from onDestroy, and
 * the latest request is cancelled on destroy.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MemberInfoResult;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.GetPointResult;
import jp.co.valvilio.sdtd.pointcard.sdk.api.model.MOSConfigResponse;
import member.AuthApi;

public class RPCInitActivity extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell the four child screens apart.
     */
    private static final int REQUEST_AUTH = 1001;
    private static final int REQUEST_WEB_AUTH = 1002;
    private static final int REQUEST_BARCODE = 1003;
    private static final int REQUEST_USER_GUIDE = 1004;

    /**
     * True only when the barcode screen returned RESULT_OK; this is the value delivered to
     * RPCManager.
     */
    private boolean barcodeResult;
    private boolean finished;
    private SessionGuard sessionGuard;
    /**
     * Holds the latest request so onDestroy can cancel it; each new step overwrites it.
     */
    private Request request;

    /**
     * A settings failure does not stop startup: the error path skips setTimeouts and goes on to
     * fetchPoints.
     */
    private void fetchMosConfig() {
        request = RPCManager.instance.fetchMosConfig(new Response.Listener<MOSConfigResponse>() {
                                                         @Override
                                                         public void onResponse(MOSConfigResponse response) {
                                                             sessionGuard.setTimeouts(
                                                                     response.getBarcodeDelayTimeSDK(),
                                                                     response.getBarcodeDelayPointsSDK());
                                                             fetchPoints();
                                                         }
                                                     },
                                                     new Response.ErrorListener() {
                                                         @Override
                                                         public void onErrorResponse(VolleyError error) {
                                                             fetchPoints();
                                                         }
                                                     });
    }

    private void fetchPoints() {
        request = (RPCManager.instance.fetchPoints(
                new Response.Listener<GetPointResult>() {
                    @Override
                    public void onResponse(GetPointResult response) {
                        RPCPreferences.setRank(RPCInitActivity.this, response.getRank());
                        // Fixed and limited-time points are summed and compared with the guard's
                        // poll interval. For example, 30 + 10 = 40, which is below an interval of
                        // 50 and resets the token.
                        int remainingPoints = response.getFixedPoints() + response.getLimitedTimePoints();
                        if (remainingPoints < sessionGuard.getPollInterval())
                            sessionGuard.resetToken(RPCInitActivity.this);
                        onPointsLoaded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed points request still moves on, so startup does not stall at
                        // this step.
                        onPointsLoaded();
                    }
                }));
    }

    private void startAuthFlow() {
        request = (AuthApi.instance.fetchMemberInfo(
                new MemberInfoListener(this),
                new PermissionErrorListener(this)));
        // The member info request goes through RPCManager.addRequest and stays in the field so
        // onDestroy can cancel it.
        RPCManager.instance.addRequest(request);
    }

    /**
     * Reached when the member info request fails. Without accepted terms a notice is shown, and
     * dismissing it, by the OK button or otherwise, finishes the activity.
     */
    private void checkPermissionOrPrompt() {
        if (RPCPreferences.getTermsConditions(this)) {
            startBarcodeScreen();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, Themes.themeAlert);
            builder.setTitle(getString(Strings.permissionTitle));
            builder.setMessage(getString(Strings.permissionMessage));
            builder.setNegativeButton(Strings.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            builder.show();
        }
    }

    private void startBarcodeScreen() {
        // The guard is handed to RPCManager only while the pass token is valid. Otherwise the
        // token is reset before the barcode screen opens.
        if (sessionGuard.isPassTokenValid(this)) {
            RPCManager.instance.setSessionGuard(sessionGuard);
        } else {
            sessionGuard.resetToken(this);
        }

        // The barcode screen's result returns to onActivityResult under REQUEST_BARCODE and ends
        // this activity.
        Intent intent = new Intent(this, RPCBarcodeActivity.class);
        startActivityForResult(intent, REQUEST_BARCODE);
    }

    private void routeStartup() {
        // A completed member check or an uninitialized RPCManager skips the member info request
        // and goes to the terms step.
        if (RPCPreferences.getUserInfoChecked(this) || !RPCManager.instance.isInitialized()) {
            openWebAuth();
        } else {
            startAuthFlow();
        }
    }

    private void onPointsLoaded() {
        // A session that is not valid is marked passed only while the terms are not yet accepted.
        if (!sessionGuard.isSessionValid(this) && !RPCPreferences.getTermsConditions(this))
            sessionGuard.markPassed(this);
        checkUserGuide();
    }

    private void openWebAuth() {
        // Without accepted terms, the terms page opens in a web view with the
        // HANDLE_LINKS_EXTERNALLY extra set, and its result arrives as REQUEST_WEB_AUTH. With
        // terms accepted, the stored register permission chooses between the mail-magazine request
        // and the barcode screen.
        if (!RPCPreferences.getTermsConditions(this)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            Uri url = Uri.parse(ServiceUrls.getUrl(RPCManager.instance.isRegistered()));
            intent.setData(url);
            intent.putExtra("rpcsdk.intent.extra.HANDLE_LINKS_EXTERNALLY", true);
            startActivityForResult(intent, REQUEST_WEB_AUTH);
        } else {
            if (RPCPreferences.getRegisterPermission(this)) {
                startSecondaryAuth();
            } else {
                startBarcodeScreen();
            }
        }
    }

    private void checkUserGuide() {
        // The guide opens until its flag is set; a guide that returns anything but RESULT_OK
        // finishes startup through onActivityResult.
        if (RPCPreferences.getUserGuideShown(this)) {
            routeStartup();
        } else {
            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivityForResult(intent, REQUEST_USER_GUIDE);
        }
    }

    private void startSecondaryAuth() {
        request = AuthApi.instance.fetchMailMagazine(
                new MailMagazineListener(this),
                new BarcodeErrorListener(this));
        RPCManager.instance.addRequest(request);
    }

    /**
     * Weak references here and in the other listeners drop responses that arrive after the
     * activity is gone.
     */
    private static class MemberInfoListener implements Response.Listener<MemberInfoResult> {
        private final WeakReference<RPCInitActivity> activityRef;

        MemberInfoListener(RPCInitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(MemberInfoResult response) {
            RPCInitActivity activity = activityRef.get();
            if (activity == null) return;

            // A complete registration is recorded so routeStartup skips this request next time.
            // Otherwise the login page opens, and RESULT_OK from it runs startAuthFlow again.
            if (response.isRegistrationComplete()) {
                RPCPreferences.setUserInfoChecked(activity, true);
                activity.openWebAuth();
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.setData(Uri.parse("https://login.example/engine/authorize?response_type=code&service_id=YOUR_SERVICE_ID&client_id=YOUR_CLIENT_ID&redirect_uri=https://links.example/h3Dn2S"));
                activity.startActivityForResult(intent, REQUEST_AUTH);
            }
        }
    }

    private static class MailMagazineListener implements Response.Listener<MailMagazineResponse> {
        private final WeakReference<RPCInitActivity> activityRef;

        MailMagazineListener(RPCInitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(MailMagazineResponse response) {
            RPCInitActivity activity = activityRef.get();
            if (activity != null) {
                // Clearing the permission makes later startups skip this request; the error
                // listener below leaves it set, so a failed request is tried again next time.
                RPCPreferences.setRegisterPermission(activity, false);
                activity.startBarcodeScreen();
            }
        }
    }

    private static class BarcodeErrorListener implements Response.ErrorListener {
        private final WeakReference<RPCInitActivity> activityRef;

        private BarcodeErrorListener(RPCInitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RPCInitActivity activity = activityRef.get();
            if (activity != null) activity.startBarcodeScreen();
        }
    }

    private static class PermissionErrorListener implements Response.ErrorListener {
        private final WeakReference<RPCInitActivity> activityRef;

        private PermissionErrorListener(RPCInitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RPCInitActivity activity = activityRef.get();
            if (activity != null) activity.checkPermissionOrPrompt();
        }
    }

    /**
     * The finished flag delivers the result only once, whether the activity ends here or
     * in onDestroy.
     */
    @Override
    public void finish() {
        if (!finished) {
            RPCManager.instance.deliverResult(barcodeResult);
            finished = true;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_AUTH:
                if (resultCode == RESULT_OK)
                    startAuthFlow();
                else
                    finish();
                break;

            case REQUEST_WEB_AUTH:
                if (resultCode == RESULT_OK) {
                    if (RPCPreferences.getRegisterPermission(this))
                        startSecondaryAuth();
                    else
                        startBarcodeScreen();
                } else {
                    finish();
                }
                break;

            case REQUEST_BARCODE:
                // The barcode screen's result code becomes this activity's result, and only
                // RESULT_OK counts as success.
                setResult(resultCode);
                barcodeResult = resultCode == RESULT_OK;
                finish();
                break;

            case REQUEST_USER_GUIDE:
                if (resultCode == RESULT_OK)
                    routeStartup();
                else
                    finish();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.initScreen);
        sessionGuard = new SessionGuard();

        // The startup sequence runs only on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            if (!sessionGuard.isSessionValid(this))
                fetchMosConfig();
            else
                checkUserGuide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling keeps a pending callback from continuing the flow after the activity is
        // destroyed.
        if (request != null) request.cancel();
        // isFinishing separates a final exit from a configuration change, so only a final exit
        // delivers the result; the flag blocks a second delivery after finish.
        if (isFinishing() && !finished) {
            RPCManager.instance.deliverResult(barcodeResult);
            finished = true;
        }
    }
}
