/*
 * Sets up the process-wide application object. onCreate hands Firebase the context, then builds
 * the PreferenceAccess that activities reach through this object and records a device ID through
 * it. centerInfo stays null until something else sets it.
 */
package com.zenmevan.icarehere.common;

import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.zenmevan.icarehere.beans.CenterInfo;
import com.firebase.client.Firebase;

public class CustomApplication extends MultiDexApplication implements SharedPreferences.OnSharedPreferenceChangeListener {

    public PreferenceAccess preferenceAccess;
    public CenterInfo centerInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase receives the context before any preference or Firebase work runs.
        Firebase.setAndroidContext(this);

        preferenceAccess=new PreferenceAccess(getApplicationContext());
        preferenceAccess.setDeviceUniqueID();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
