/*
 * Version check result from the server: whether to update, the latest version, its release notes
 * and the minimum OS version, bound by Gson.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionBean implements Serializable{

    @SerializedName("should_update")
    public boolean shouldUpdate;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("whats_new")
    public String newFeatures;

    @SerializedName("minimum_os_version")
    public String minSDK;

}
