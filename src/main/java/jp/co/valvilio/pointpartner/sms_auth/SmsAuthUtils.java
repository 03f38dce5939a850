package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.VolleyError;

/**
 * Static helpers for callers that use SmsAuthManager.checkStatus directly. They test the result,
 * open the activity and show error dialogs.
 */
public final class SmsAuthUtils {

    /**
     * Utility method to check the result status of a response.
     *
     * @param response the {@link SmsAuthResponse} obtained from the checkAuthStatus method.
     * @return {@code true} if the result status is SUCCESS; else {@code false}.
     */
    public static boolean isSuccess(SmsAuthResponse response) {
        // A null response or result_status gives false. Only the exact string "SUCCESS" counts,
        // and auth_status is not looked at.
        if (response == null || response.getResultStatus() == null) {
            return false;
        }
        return "SUCCESS".equals(response.getResultStatus());
    }

    /**
     * Utility method for creating an {@link Intent} to launch {@link SmsAuthActivity}.
     *
     * @param context  the context.
     * @param response the existing {@link SmsAuthResponse} obtained from the checkAuthStatus method.
     * @return the configured intent.
     */
    public static Intent createIntent(Context context, SmsAuthResponse response) {
        Intent intent = new Intent(context, SmsAuthActivity.class);
        // Works because SmsAuthResponse is Serializable. The extra key is a plain string literal.
        intent.putExtra("checkSmsAuthExtra", response);
        return intent;
    }

    /**
     * Displays the appropriate error dialog when there is an error response from the server.
     *
     * @param context the context.
     * @param error   the {@link VolleyError} from the failed response.
     */
    public static void showRequestError(Context context, VolleyError error) {
        // The error type is tested first. The audit-lock message needs both the stored flag and a
        // 503. A 503 without the flag, or any other error, gets the generic message.
        if (error instanceof com.android.volley.NetworkError) {
            new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                    .setMessage(Strings.networkErrorMessage)
                    .setPositiveButton(Strings.buttonLabel, null)
                    .show();
        } else if (SmsAuthPreferences.isAuditLocked(context)
                && error.networkResponse != null
                && error.networkResponse.statusCode == 503) {
            new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                    .setTitle(null)
                    .setMessage(Strings.auditLockMessage)
                    .setPositiveButton(Strings.buttonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // otherwise unknown error.
            new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                    .setMessage(Strings.genericErrorMessage)
                    .setPositiveButton(Strings.buttonLabel, null)
                    .show();
        }
    }

    /**
     * Displays the appropriate error dialog whenever there is an error status returned from the server.
     *
     * @param context  the context.
     * @param response the {@link SmsAuthResponse} from the failed response.
     */
    public static void showResponseError(Context context, SmsAuthResponse response) {
        // A null response or result_status shows the generic message. An empty status still
        // reaches the switch and ends up generic too.
        if (response == null || response.getResultStatus() == null) {
            new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                    .setMessage(Strings.genericErrorMessage)
                    .setPositiveButton(Strings.buttonLabel, null)
                    .show();

            return;
        }
        // Only MAINTENANCE gets its own title and message. Every other status, including SUCCESS,
        // shows the generic message.
        switch (response.getResultStatus()) {
            case "MAINTENANCE":
                new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                        .setTitle(Strings.maintenanceTitle)
                        .setMessage(Strings.maintenanceMessage)
                        .setPositiveButton(Strings.buttonLabel, null)
                        .show();

                break;
            default:
                new androidx.appcompat.app.AlertDialog.Builder(context, StyleIds.themeId)
                        .setMessage(Strings.genericErrorMessage)
                        .setPositiveButton(Strings.buttonLabel, null)
                        .show();

                break;
        }
    }
}
