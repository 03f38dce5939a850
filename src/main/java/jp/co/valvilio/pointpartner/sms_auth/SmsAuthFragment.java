/*
 * Inflates a layout with a next button and reports clicks to the host, which must implement
 * SmsAuthFragmentListener. The host is bound in onAttach, before onCreateView sets up the click
 * handler.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * Shows a button that notifies the attached {@link SmsAuthFragmentListener} when clicked.
 */
public class SmsAuthFragment extends Fragment {
    private SmsAuthFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that lacks the interface fails at once with an
        // IllegalArgumentException naming the host class, instead of failing later on a click.
        try {
            listener = (SmsAuthFragmentListener) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + SmsAuthFragmentListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(Layouts.fragmentLayout, container, false);
        Button button = v.findViewById(Ids.nextButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invoke the listener
                listener.onNextClicked();
            }
        });
        return v;
    }
}
