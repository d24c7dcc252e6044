package com.melrelia.lighttrap.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.melrelia.lighttrap.R;

/**
 * Sets the username (key "username" in the default shared preferences) that TrapsActivity lists
 * the traps of. Empty lists all traps.
 */
public class SettingsActivity extends BaseActivity {

    private static final String CLASSTAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LightTrap", CLASSTAG + " onCreate");

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The fragment manager restores the fragment itself after a configuration change.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Shows the username as the summary of its setting.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferences);

            Preference username = findPreference("username");
            username.setOnPreferenceChangeListener(this);
            onPreferenceChange(username,
                    getPreferenceManager().getSharedPreferences().getString("username", ""));
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            preference.setSummary(value.toString());
            return true;
        }
    }
}
