/*
 * Inflates a layout that shows only the point-card view, with a fixed barcode number set and the
 * overlay hidden; nothing is fetched and no state is kept.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BarcodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.barcodeFragment, container, false);
        view.findViewById(ViewIds.overlay).setVisibility(View.GONE);
        RPCSDKPointCardLayout pointCardLayout = view.findViewById(ViewIds.pointCardLayout);
        pointCardLayout.setBarcodeNumber("0000000000000000");
        pointCardLayout.setVisibility(View.VISIBLE);
        return view;
    }
}
