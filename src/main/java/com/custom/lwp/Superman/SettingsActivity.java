package com.custom.lwp.Superman;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The screen behind the picker's Settings button; its values go to the default SharedPreferences. */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
