/*
 * Shows the preference screen built from XML and listens for changes while resumed. A change to
 * pref_music starts the shared track when it is turned on and pauses it when it is turned off.
 */
package com.jalnoza.jalnoza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The music and sound preferences. The music follows its preference at once.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so changes are heard only while the screen is in
        // front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("pref_music".equals(key)) {
            // Reads the new value; the default false treats a missing value as off.
            if (prefs.getBoolean(key, false)) {
                // Track 0 is the only entry in MusicManager's list; a paused player for that track
                // is resumed rather than rebuilt.
                MusicManager.start(getActivity(), 0);
            } else {
                MusicManager.pause();
            }
        }
    }
}
