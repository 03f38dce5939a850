package jp.co.valvilio.sdtd.pointcard.sdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The page at position p is tabs.get(p) in r, so the order in which tabs are added here is the
 * page order.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TabItem> tabs = new ArrayList<>();

    MainPagerAdapter(FragmentManager fm) {
        super(fm);
        // Only the first tab's title depends on alternate mode, and the mode is read once, when
        // the adapter is built.
        if (RPCManager.instance.isAlternateMode()) {
            this.tabs.add(0, new TabItem(TitleIds.firstTabAlternate, LayoutIds.popupLayout));
        } else {
            this.tabs.add(0, new TabItem(TitleIds.firstTab, LayoutIds.popupLayout));
        }
        this.tabs.add(1, new TabItem(TitleIds.secondTab, LayoutIds.dialogLayout));
        this.tabs.add(2, new TabItem(TitleIds.thirdTab, LayoutIds.listItemLayout));
    }

    @Override
    public Fragment getItem(int position) {
        return ImageTextPageFragment.newInstance(this.tabs.get(position).titleResId, this.tabs.get(position).pageType);
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    private static class TabItem {
        final int pageType;
        final int titleResId;

        TabItem(int titleResId, int layoutId) {
            this.titleResId = titleResId;
            this.pageType = layoutId;
        }
    }
}
