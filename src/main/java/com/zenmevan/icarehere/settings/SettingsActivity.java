package com.zenmevan.icarehere.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.common.PreferenceAccess;

/**
 * The preferences that the app reads, over the default shared preferences that PreferenceAccess
 * reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The camera id is stored as an int, which a ListPreference can't persist.
        final PreferenceAccess preferenceAccess = ((CustomApplication) getApplicationContext()).preferenceAccess;
        ListPreference cameraPreference = (ListPreference) findPreference(ConstantStrings.PREF_SELECTED_CAMERA);
        cameraPreference.setValue(String.valueOf(preferenceAccess.getSelectedCameraID()));
        cameraPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            preferenceAccess.setSelectedCameraID(Integer.parseInt((String) newValue));
            return true;
        });
    }
}
