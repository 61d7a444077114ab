/*
 * Launch screen that picks the first real screen. onCreate reads the installed version name and
 * package name, then checkUpdate asks the update service about them. It caches the returned
 * version info on OK and clears it on ACCEPTED. Whether the call succeeds or fails,
 * validateVersions then compares the cached info with the installed version, and doTransition
 * opens the update, login, main or account-lock screen before finishing. If the call fails,
 * version info cached by an earlier run is still used.
 */
package com.zenmevan.icarehere.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icarehere.MainActivity;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.beans.AppUpdateResponseObject;
import com.zenmevan.icarehere.beans.VersionBean;
import com.zenmevan.icarehere.common.ConstantStrings;
import com.zenmevan.icarehere.common.CustomApplication;
import com.zenmevan.icarehere.utils.GeneralUtils;
import com.zenmevan.icarehere.utils.HttpUtils;
import com.zenmevan.icarehere.utils.RetrofitUtils;
import com.zenmevan.icarehere.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntryActivity extends AppCompatActivity {
    private CustomApplication application;
    private String versionName;
    private String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        GeneralUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        application = (CustomApplication) getApplicationContext();
        PackageInfo pinfo;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            packageName = pinfo.packageName;


        } catch (PackageManager.NameNotFoundException ex) {
            // If the lookup fails, versionName and packageName stay null and are still passed to
            // checkUpdate.
            Log.d("Alex", ex.getMessage());
        }
        checkUpdate();


    }

    private void validateVersions() {
        VersionBean versionInfo = application.preferenceAccess.getNewVersionInfo();
        Boolean hasUpdate = false, needUpdate = false;
        if (versionInfo != null) {
            // The check is plain string inequality, not an ordering. Example: cached "2.0" with
            // installed "1.9" and shouldUpdate false gives hasUpdate true and needUpdate false;
            // with shouldUpdate true, both are true. An equal version or a null appVersion clears
            // the cache, so an installed update stops being reported.
            if (versionInfo.appVersion != null && !versionInfo.appVersion.equals(versionName)) {
                if (!versionInfo.shouldUpdate)
                    hasUpdate = true;
                else
                    needUpdate = hasUpdate = true;
            } else
                application.preferenceAccess.clearNewVersion();
        }
        doTransition(hasUpdate, needUpdate);
    }

    public void checkUpdate() {
        HttpUtils httpUtils = RetrofitUtils.getRetrofit("https://services.example/Authentication/AppServices.svc/").create(HttpUtils.class);
        Call<AppUpdateResponseObject> call = httpUtils.CheckUpdate(versionName, packageName, ConstantStrings.ANDROID_TYPE);
        call.enqueue(new Callback<AppUpdateResponseObject>() {
            @Override
            public void onResponse(Call<AppUpdateResponseObject> call, Response<AppUpdateResponseObject> response) {
                Log.e("AppUpdate", "Checking status code:" + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    AppUpdateResponseObject responseObject = response.body();
                    // Response codes other than OK and ACCEPTED leave the cached version info
                    // unchanged.
                    switch (responseObject.responseCode) {
                        case HttpUtils.STATUS_OK: {
                            application.preferenceAccess.setNewVersionInfo(responseObject.appVersion);
                            break;
                        }
                        case HttpUtils.STATUS_ACCEPTED: {
                            application.preferenceAccess.clearNewVersion();
                            break;
                        }
                    }
                }
                // Runs even for an unsuccessful or empty response, so the app moves on whatever
                // the service returns.
                validateVersions();


            }

            @Override
            public void onFailure(Call<AppUpdateResponseObject> call, Throwable t) {
                validateVersions();

            }
        });
    }

    private void doTransition(Boolean hasUpdate, Boolean isMandatory) {
        Intent intent;
        // A mandatory update blocks every other route and does not look at login state.
        if (hasUpdate && isMandatory)
            intent = new Intent(EntryActivity.this, UpdateActivity.class);
        else {
            // An empty or missing center ID means no user is logged in; setUserData is what stores
            // it.
            if (StringUtils.isNullorEmpty(application.preferenceAccess.getCenterID()))
                intent = new Intent(EntryActivity.this, LoginActivity.class);
            else {
                if (application.preferenceAccess.getAccountActivity()) {
                    intent = new Intent(EntryActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(EntryActivity.this, AccountLockActivity.class);

                }
            }
            // The optional-update flag is added only when the user's alert preference is on. It
            // applies to whichever of login, main or lock was chosen.
            if (hasUpdate && application.preferenceAccess.getUpdateAlertPreference())
                intent.putExtra(ConstantStrings.INTENT_UPDATE, true);
        }
        startActivity(intent);
        // Finishing removes this launch screen from the back stack, so Back does not return to it.
        finish();
    }
}
