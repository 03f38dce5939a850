/*
 * Only inflates the locked layout, with no buttons wired; attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tw.com.valvilio.point.app.R;

/** SMS authentication is locked for this account. */
public class LockedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_auth_fragment_locked, container, false);
    }
}
