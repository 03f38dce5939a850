/*
 * Shows one guide page, an image and three lines of text, from resource ids carried in the
 * fragment arguments. newInstance stores the ids, and onViewCreated reads them back after the
 * layout is inflated. A fragment made without newInstance has no arguments, so getArguments()
 * returns null and the lookups fail.
 */
package jp.co.valvilio.sdtd.pointcard.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ImageTextPageFragment extends Fragment {

    /**
     * The ids go into the arguments bundle, not into fields, so they survive when the framework
     * recreates the fragment.
     */
    public static ImageTextPageFragment newInstance(int imageId, int textsArrayId) {
        ImageTextPageFragment page = new ImageTextPageFragment();
        Bundle b = new Bundle();
        b.putInt("ImageId", imageId);
        b.putInt("StringArrayId", textsArrayId);
        page.setArguments(b);

        return page;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpcsdk_fragment_image_text_pager, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView)view.findViewById(R.id.userguideImg)).setImageResource(getArguments().getInt("ImageId"));

        // The array needs at least three items: items 0, 1 and 2 fill the title and the two body
        // lines. A shorter array throws ArrayIndexOutOfBoundsException.
        String[] texts = view.getResources().getStringArray(getArguments().getInt("StringArrayId"));
        ((TextView)view.findViewById(R.id.userguideTextTitle)).setText(texts[0]);
        ((TextView)view.findViewById(R.id.userguideTextBody1)).setText(texts[1]);
        ((TextView)view.findViewById(R.id.userguideTextBody2)).setText(texts[2]);
    }
}
