package com.velvavex.filelocker.applock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import us.pelveno.myadslibrary.AdsManager;

/**
 * The main screen that the lock screens open: the app list and the settings, in two tabs.
 */
public class angaaMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.angaaactivity_main);
        AdsManager.loadInterstatialAd(this);
        CharSequence[] titles = {getString(R.string.tab_apps), getString(R.string.tab_settings)};
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new angaaMainPagerAdapter(getSupportFragmentManager(), titles, 2));
    }
}
