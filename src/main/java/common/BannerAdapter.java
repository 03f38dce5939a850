package common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.sdtd.pointcard.sdk.api.model.BannerListEntry;

/**
 * The banner pages, with a copy of the last banner before the first and of the first after the last, so
 * the carousel can wrap. Type 1 is an image opening its url, 2 a text opening its url, 3 a text opening
 * its details as a message.
 */
public class BannerAdapter extends PagerAdapter {

    public interface BannerActionListener {
        void onMessageClicked(String message);

        void onLinkClicked(String link);
    }

    private final ImageLoader imageLoader;
    private final List<BannerListEntry> banners = new ArrayList<>();
    private BannerActionListener listener;

    public BannerAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBanners(List<BannerListEntry> list) {
        banners.clear();
        if (list != null && !list.isEmpty()) {
            banners.add(list.get(list.size() - 1));
            banners.addAll(list);
            banners.add(list.get(0));
        }
        notifyDataSetChanged();
    }

    public void setActionListener(BannerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerListEntry banner = banners.get(position);
        View view;
        if (banner.getType() == 1) {
            NetworkImageView image = new NetworkImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageUrl(banner.getImage(), imageLoader);
            view = image;
        } else {
            TextView text = new TextView(container.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(banner.getDescription());
            view = text;
        }
        view.setOnClickListener(v -> {
            if (listener == null) return;
            if (banner.getType() == 3) listener.onMessageClicked(banner.getDetails());
            else listener.onLinkClicked(banner.getUrl());
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
