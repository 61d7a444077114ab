/*
 * Keeps the app's settings and session data in the default SharedPreferences, with one typed
 * getter and setter per key from ConstantStrings. Each setter opens an editor, writes and calls
 * apply, which updates the in-memory values at once and saves them to disk in the background.
 * Getters return a fixed default when a key is absent, so callers rarely see null; the access
 * token and the cached version info are the exceptions. The default API address depends on the
 * stored center type. Because of this, getBaseUrl still returns a usable address after
 * clearPreference removes the stored one.
 */
package com.zenmevan.icarehere.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.zenmevan.icarehere.beans.CenterInfo;
import com.zenmevan.icarehere.beans.CredentialsBean;
import com.zenmevan.icarehere.beans.VersionBean;
import com.zenmevan.icarehere.beans.user.UserDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.UUID;

public class PreferenceAccess {
    /**
     * Shared by every accessor; one instance covers the whole default preference file of the given
     * context.
     */
    private SharedPreferences preferences;

    public PreferenceAccess(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Removes the login, center and session keys in a single apply. Center type, update-alert
     * choice, cached version info, device UUID, transition-count display, camera and orientation
     * are kept, so they survive a logout.
     */
    public void clearPreference() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ConstantStrings.PREF_CHILDRENCOUNT);
        editor.remove(ConstantStrings.PREF_CENTERID);
        editor.remove(ConstantStrings.PREF_CENTERNAME);
        editor.remove(ConstantStrings.PREF_CENTERLOGO);
        editor.remove(ConstantStrings.PREF_LANDLINE);
        editor.remove(ConstantStrings.PREF_CHILDREN_INPUTTYPE);
        editor.remove(ConstantStrings.PREF_SELECTED_TRANSITION);
        editor.remove(ConstantStrings.PREF_USER_NAME);
        editor.remove(ConstantStrings.PREF_USER_PASSWORD);
        editor.remove(ConstantStrings.PREF_ACADEMIC_YEAR);
        editor.remove(ConstantStrings.PREF_ACADEMIC_YEAR_ID);
        editor.remove(ConstantStrings.PREF_ACCOUNT_ACTIVITY);
        editor.remove(ConstantStrings.PREF_ACCESS_TOKEN);
        editor.remove(ConstantStrings.PREF_USER_ID);
        editor.remove(ConstantStrings.PREF_API_ADDRESS);
        editor.apply();
    }

    /**
     * Stores the server-returned session values together. The center type is written here as well,
     * which decides the fallback address used by getBaseUrl.
     */
    public void setUserData(UserDataBean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_USER_ID, data.userID);
        editor.putString(ConstantStrings.PREF_CENTERID, data.centerID);
        editor.putString(ConstantStrings.PREF_API_ADDRESS, data.baseUrl);
        editor.putInt(ConstantStrings.PREF_CENTER_TYPE, data.centerType);
        editor.putString(ConstantStrings.PREF_ACCESS_TOKEN, data.accessToken);
        editor.apply();
    }

    public void setUserCredentials(CredentialsBean data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_USER_NAME, data.username);
        editor.putString(ConstantStrings.PREF_USER_PASSWORD, data.userPassword);
        editor.apply();
    }

    /**
     * The landline, logo and name are written as given, so a null value here is stored as a
     * removal.
     */
    public void setCenterData(CenterInfo data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_LANDLINE, data.centerLandLine);
        editor.putString(ConstantStrings.PREF_CENTERLOGO, data.centerLogo);
        editor.putString(ConstantStrings.PREF_CENTERNAME, data.centerName);
        // Academic year ID and title are written only as a pair. If either one is null, both are
        // removed so that no stale half-pair remains; getCenterAcademicYearID then returns -1 and
        // the title returns "".
        if (data.activeAcademicYearID != null && data.activeAcademicYearTitle != null) {
            editor.putInt(ConstantStrings.PREF_ACADEMIC_YEAR_ID, data.activeAcademicYearID);
            editor.putString(ConstantStrings.PREF_ACADEMIC_YEAR, data.activeAcademicYearTitle);

        } else {
            editor.remove(ConstantStrings.PREF_ACADEMIC_YEAR);
            editor.remove(ConstantStrings.PREF_ACADEMIC_YEAR_ID);
        }
        editor.apply();
    }

    public String getBaseUrl() {
        // The fallback is computed on every call, even when an address is stored. Example: no
        // stored address and no stored center type gives TYPE_NURSERY, so the nursery service
        // address is returned.
        return preferences.getString(ConstantStrings.PREF_API_ADDRESS, getDefaultApiUrl());
    }

    public void setBaseUrl(String address) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_API_ADDRESS, address);
        editor.apply();
    }

    /**
     * Only TYPE_SCHOOL selects the school address; any other stored type, including the unset
     * default, selects the nursery address.
     */
    private String getDefaultApiUrl() {
        return getCenterType() == ConstantStrings.TYPE_SCHOOL ? "https://services.example/SchoolAppServices/MobileServices.svc/"
                : "https://services.example/NurseryAppServices/iCareAppsServices.svc/";
    }

    public int getCenterType() {
        return preferences.getInt(ConstantStrings.PREF_CENTER_TYPE, ConstantStrings.TYPE_NURSERY);
    }

    public void setCenterType(int centerType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantStrings.PREF_CENTER_TYPE, centerType);
        editor.apply();
    }

    /**
     * Returns null rather than "" when no token is stored, so callers can tell a missing token
     * apart.
     */
    public String getAccessToken() {
        return preferences.getString(ConstantStrings.PREF_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_ACCESS_TOKEN, token);
        editor.apply();
    }

    public String getUsername() {
        return preferences.getString(ConstantStrings.PREF_USER_NAME, "");
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_USER_NAME, username);
        editor.apply();
    }

    public String getUserPassword() {
        return preferences.getString(ConstantStrings.PREF_USER_PASSWORD, "");
    }

    public void setUserPassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_USER_PASSWORD, password);
        editor.apply();
    }

    /**
     * Tells "never chosen" apart from "chosen false", which getUpdateAlertPreference cannot do
     * because it falls back to DEFAULT_SHOWALERTS.
     */
    public Boolean isUpdateAlertPreferenceSet() {
        return preferences.contains(ConstantStrings.PREF_UPDATE_ALERT);
    }

    public Boolean getUpdateAlertPreference() {
        return preferences.getBoolean(ConstantStrings.PREF_UPDATE_ALERT, ConstantStrings.DEFAULT_SHOWALERTS);
    }

    public void setUpdateAlertPreference(Boolean doShowUpdates) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantStrings.PREF_UPDATE_ALERT, doShowUpdates);
        editor.apply();
    }

    /**
     * Defaults to true, so a user with no stored flag counts as active; EntryActivity uses this to
     * choose between the main screen and the account-lock screen.
     */
    public boolean getAccountActivity() {
        return preferences.getBoolean(ConstantStrings.PREF_ACCOUNT_ACTIVITY, true);
    }

    public void setAccountActivity(boolean isActive) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantStrings.PREF_ACCOUNT_ACTIVITY, isActive);
        editor.apply();
    }

    public String getCenterID() {
        return preferences.getString(ConstantStrings.PREF_CENTERID, "");
    }

    public void setCenterID(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_CENTERID, id);
        editor.apply();
    }

    String getCenterName() {
        return preferences.getString(ConstantStrings.PREF_CENTERNAME, "");
    }

    public void setCenterName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_CENTERNAME, name);
        editor.apply();
    }

    public String getCenterAcademicYear() {
        return preferences.getString(ConstantStrings.PREF_ACADEMIC_YEAR, "");
    }

    /**
     * -1 means no active academic year is stored; setCenterData removes the key when either
     * academic value is missing.
     */
    public int getCenterAcademicYearID() {
        return preferences.getInt(ConstantStrings.PREF_ACADEMIC_YEAR_ID, -1);
    }

    public String getCenterLandLine() {
        return preferences.getString(ConstantStrings.PREF_LANDLINE, "");
    }

    String getCenterLogo() {
        return preferences.getString(ConstantStrings.PREF_CENTERLOGO, "");
    }

    public void setCenterLogo(String logo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConstantStrings.PREF_CENTERLOGO, logo);
        editor.apply();
    }

    public int getChildrenCount() {
        return preferences.getInt(ConstantStrings.PREF_CHILDRENCOUNT, 0);
    }

    public void setChildrenCount(int childrenCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantStrings.PREF_CHILDRENCOUNT, childrenCount);
        editor.apply();
    }

    public void clearNewVersion() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ConstantStrings.PREF_VERSIONINFO);
        editor.apply();

    }

    /**
     * Stores the whole VersionBean as a Gson JSON string under one key, so its fields are read
     * back only through getNewVersionInfo.
     */
    public void setNewVersionInfo(VersionBean version) {
        SharedPreferences.Editor editor = preferences.edit();
        String jsonString = new Gson().toJson(version);
        editor.putString(ConstantStrings.PREF_VERSIONINFO, jsonString);
        editor.apply();
    }

    /**
     * Returns null when nothing is cached. The contains check means the "" default below is never
     * what gets parsed in normal use.
     */
    public VersionBean getNewVersionInfo() {
        if (preferences.contains(ConstantStrings.PREF_VERSIONINFO)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the VersionBean type; for this non-generic
            // class it has the same effect as passing VersionBean.class.
            Type type = new TypeToken<VersionBean>() {
            }.getType();
            return gson.fromJson(preferences.getString(ConstantStrings.PREF_VERSIONINFO, ""), type);
        }
        return null;

    }

    public void setInputType(int inputType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantStrings.PREF_CHILDREN_INPUTTYPE, inputType);
        editor.apply();
    }

    public int getInputType() {
        return preferences.getInt(ConstantStrings.PREF_CHILDREN_INPUTTYPE, ConstantStrings.DEFAULT_INPUT_TYPE);
    }

    public void setTransitionSelected(int transitionType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantStrings.PREF_SELECTED_TRANSITION, transitionType);
        editor.apply();
    }

    public int getTransitionSelected() {
        // -1 means no transition has been selected yet.
        return preferences.getInt(ConstantStrings.PREF_SELECTED_TRANSITION, -1);
    }

    /**
     * Generates a random UUID only on the first call; later calls keep the existing value, so the
     * ID stays stable across launches and is not touched by clearPreference.
     */
    void setDeviceUniqueID() {
        if (!preferences.contains(ConstantStrings.PREF_DEVICE_UUID)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ConstantStrings.PREF_DEVICE_UUID, UUID.randomUUID().toString());
            editor.apply();
        }
    }

    public String getDeviceUniqueID() {
        // Returns "" until setDeviceUniqueID has run at least once.
        return preferences.getString(ConstantStrings.PREF_DEVICE_UUID, "");
    }

    public Boolean getShowTransitionNumberPreference() {
        return preferences.getBoolean(ConstantStrings.PREF_SHOW_TRANSITION_COUNT, true);
    }

    public void setShowTransitionNumberPreference(Boolean doShow) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ConstantStrings.PREF_SHOW_TRANSITION_COUNT, doShow);
        editor.apply();
    }

    public String getSelectedOrientation() {
        // The orientation is kept as a String, so callers must parse it; the default is the
        // portrait constant converted to text.
        return preferences.getString(ConstantStrings.PREF_ACTIVITY_ORIENTATION, String.valueOf(Configuration.ORIENTATION_PORTRAIT));
    }

    public void setSelectedCameraID(int cameraID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ConstantStrings.PREF_SELECTED_CAMERA, cameraID);
        editor.apply();
    }

    public int getSelectedCameraID() {
        // Falls back to the back-facing camera constant when none has been chosen.
        return preferences.getInt(ConstantStrings.PREF_SELECTED_CAMERA, Camera.CameraInfo.CAMERA_FACING_BACK);
    }


}
