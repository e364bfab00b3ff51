/*
 * Shows the rules as swipeable pages and keeps the background music in step with the music
 * preference. onResume starts the shared track when pref_music is on, and onPause pauses it unless
 * a back press came first, so leaving by back keeps the music going into the screen returned to.
 */
package com.jalnoza.jalnoza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

/**
 * The rules, one RuleFragment page per step, swiped in a ViewPager.
 */
public class RuleActivity extends FragmentActivity {
    /**
     * Pages are positions 0 to 6, each handed to RuleFragment.newInstance.
     */
    public static final int NUM_PAGES = 7;

    SharedPreferences prefs;
    private boolean mContinueMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ViewPager pager = (ViewPager) findViewById(R.id.rulePager);
        // A state adapter may destroy pages that are off screen and rebuild them from getItem when
        // they come back.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return RuleFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return NUM_PAGES;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press keeps the music playing into the screen being returned to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mContinueMusic = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so only a back press made during this visit keeps the music
        // playing.
        mContinueMusic = false;
        // The default of false means music plays only once the user has turned it on.
        if (prefs.getBoolean("pref_music", false))
            MusicManager.start(this, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onKeyDown runs before the pause that leaving causes, so the flag is already set here.
        if (!mContinueMusic) {
            MusicManager.pause();
        }
    }
}
