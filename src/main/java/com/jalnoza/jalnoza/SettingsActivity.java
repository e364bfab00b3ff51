/*
 * Settings screen made of three fragments: the preference fragment and an authentication fragment
 * go through the platform fragment manager, and a social fragment goes through the support
 * fragment manager. Each is looked up in its container first and added only when absent, so a
 * recreated activity keeps the restored instance. Music follows the same pattern as the score
 * screen: onResume starts it when pref_music is on, and onPause pauses it unless the back key was
 * just pressed.
 */
package com.jalnoza.jalnoza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

public class SettingsActivity extends ActionBarActivity
        implements AuthenticationFragment.onConnectListener{
    /**
     * Assigned at the end of onCreate and read in onResume, which runs after onCreate.
     */
    SharedPreferences prefs = null;

    /**
     * Set by a back-key press and cleared on each resume; while true, onPause leaves the music
     * playing.
     */
    private boolean mContinueMusic;
    private MusicManager mMusicManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mMusicManager = new MusicManager();
        ActionBar ab = getSupportActionBar();

        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.preferenceContainer);     //Get the fragment from the container
        if (fragment == null) {       //If it doesn't exist yet create it
            fragment = SettingsFragment.newInstance();
            fm.beginTransaction().add(R.id.preferenceContainer, fragment).commit();
        }

        // SocialFragment is a support fragment, so it has to be looked up and added through the
        // support manager; the platform manager handles the other two.
        android.support.v4.app.FragmentManager supportFm = getSupportFragmentManager();
        SocialFragment socialFragment = (SocialFragment) supportFm.findFragmentById(R.id.socialContainer);     //Get the fragment from the container
        if (socialFragment == null) {       //If it doesn't exist yet create it
            socialFragment = SocialFragment.newInstance();
            supportFm.beginTransaction().add(R.id.socialContainer, socialFragment).commit();
        }
        /* Adding the authenticate fragment */
        Fragment authenticationFragment = fm.findFragmentById(R.id.authenticate_fragmentContainer);     //Get the fragment from the container
        if (authenticationFragment == null) {                                               //If it doesn't exist yet create it
            authenticationFragment = AuthenticationFragment.newInstance(true);
            fm.beginTransaction().add(R.id.authenticate_fragmentContainer, authenticationFragment).commit();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up returns to MainActivity through navigateUpTo instead of the back stack.
                NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before super handles the key, so it is already true when the resulting onPause
            // runs.
            mContinueMusic = true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mContinueMusic) {
            mMusicManager.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mContinueMusic = false;

        // A missing pref_music reads as false, so music stays off until the preference is set.
        if(prefs.getBoolean("pref_music", false))
            MusicManager.start(this, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mContinueMusic) {


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void Connected() {

    }
}
