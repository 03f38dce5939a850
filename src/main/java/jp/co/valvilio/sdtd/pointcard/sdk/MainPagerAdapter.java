package jp.co.valvilio.sdtd.pointcard.sdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Page p shows tabs.get(p), so the order in which tabs are added here is the
 * page order.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TabItem> tabs = new ArrayList<>();

    MainPagerAdapter(FragmentManager fm) {
        super(fm);
        // Only the first tab's image depends on alternate mode, and the mode is read once, when
        // the adapter is built.
        if (RPCManager.instance.isAlternateMode()) {
            this.tabs.add(0, new TabItem(GuideImageIds.firstTabAlternate, LayoutIds.guidePage1Texts));
        } else {
            this.tabs.add(0, new TabItem(GuideImageIds.firstTab, LayoutIds.guidePage1Texts));
        }
        this.tabs.add(1, new TabItem(GuideImageIds.secondTab, LayoutIds.guidePage2Texts));
        this.tabs.add(2, new TabItem(GuideImageIds.thirdTab, LayoutIds.guidePage3Texts));
    }

    @Override
    public Fragment getItem(int position) {
        return ImageTextPageFragment.newInstance(this.tabs.get(position).imageResId, this.tabs.get(position).textsResId);
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    private static class TabItem {
        final int textsResId;
        final int imageResId;

        TabItem(int imageResId, int textsResId) {
            this.imageResId = imageResId;
            this.textsResId = textsResId;
        }
    }
}
