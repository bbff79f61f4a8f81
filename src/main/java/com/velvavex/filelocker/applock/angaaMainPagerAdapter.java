package com.velvavex.filelocker.applock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvavex.filelocker.applock.ad.AllAppFragment;

/**
 * Pager with two tabs: the app list and the settings screen.
 */
public class angaaMainPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence titles[]; // Stores the titles of the tabs

    int count; // Store the number of tabs

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public angaaMainPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mCount) {
        super(fm);
        this.titles = mTitles;
        this.count = mCount;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        Fragment mFragment = null;
        switch (position) {
            case 0:
                mFragment = new AllAppFragment();
                break;
            case 1:
                mFragment = new SettingMainActivity();
                break;
        }
        return mFragment;
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return count;
    }
}
