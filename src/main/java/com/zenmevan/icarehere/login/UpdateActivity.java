/*
 * Shows the version number and feature text saved in the preference store, and sends the update
 * button to the app-update helper.
 */
package com.zenmevan.icarehere.login;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.VersionBean;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.utils.GeneralUtils;

/**
 * Mandatory update: shows the new version and leads only to the store listing.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        CustomApplication application = (CustomApplication) getApplicationContext();
        // The stored version info is used without a null check, so it must be saved before this
        // screen starts.
        VersionBean versionInfo = application.preferenceAccess.getNewVersionInfo();
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.newVersion, versionInfo.appVersion));
        ((TextView) findViewById(R.id.tvNewFeatures)).setText(versionInfo.newFeatures);
        findViewById(R.id.btnUpdate).setOnClickListener(v -> {
            GeneralUtils.updateApp(this);
        });
    }
}
