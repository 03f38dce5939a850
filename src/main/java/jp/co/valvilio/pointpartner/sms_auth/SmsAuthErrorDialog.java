/*
 * Shows a single-button alert whose title, message and button label come from the fragment
 * arguments, styled with StyleIds.themeId.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class SmsAuthErrorDialog extends DialogFragment {
    private String title;
    private String message;
    private String action;

    /**
     * The texts go in the arguments Bundle rather than in fields. The framework restores arguments
     * when it recreates the fragment, while fields would be lost.
     */
    public static SmsAuthErrorDialog newInstance(String title, String message, String action) {
        SmsAuthErrorDialog dialog = new SmsAuthErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("action", action);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three texts stay null.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            action = getArguments().getString("action");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), StyleIds.themeId);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(action, null);
        return builder.create();
    }
}
