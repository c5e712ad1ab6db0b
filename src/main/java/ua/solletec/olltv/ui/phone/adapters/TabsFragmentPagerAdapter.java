package ua.solletec.olltv.ui.phone.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;

/**
 * Pages of the phone content screens: one root fragment per tab, titled from the given list.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;
    private final ArrayList<ViewPagerRootFragment> mFragments;

    public TabsFragmentPagerAdapter(FragmentManager fm, List<String> titles, ArrayList<ViewPagerRootFragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
