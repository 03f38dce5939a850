/*
 * Shows the audit-locked screen and forwards its two buttons to the host activity. onAttach casts
 * the context to Listener, so the hosting activity must implement it or attaching throws
 * ClassCastException.
 */
package lock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tw.com.valvilio.point.app.R;

/** SMS authentication is audit-locked: the notice link and a re-check of the status. */
public class AuditLockFragment extends Fragment {

    public interface Listener {
        void openUrl();

        void onNextStep();
    }

    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_auth_fragment_audit_lock, container, false);
        // The listener is read at click time; onAttach has already set it because it runs before
        // onCreateView.
        view.findViewById(R.id.sms_auth_notice_link).setOnClickListener(v -> listener.openUrl());
        view.findViewById(R.id.sms_auth_recheck_button).setOnClickListener(v -> listener.onNextStep());
        return view;
    }
}
