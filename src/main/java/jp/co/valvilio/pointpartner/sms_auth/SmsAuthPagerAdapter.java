/*
 * Serves caller-set arrays of fragments and page titles to a ViewPager. It starts empty, so the
 * pager shows no pages until setFragments is called.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class SmsAuthPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private Fragment[] fragments;

    private String[] titles;

    SmsAuthPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[0];
        titles = new String[0];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share positions with fragments, so this throws ArrayIndexOutOfBoundsException if
        // there are fewer titles than fragments.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so new titles show only after the next data change, such
     * as a call to setFragments.
     */
    void setTitles(String[] titles) {
        this.titles = titles;
    }
}
