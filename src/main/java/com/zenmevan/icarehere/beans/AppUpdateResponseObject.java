/*
 * Gson-mapped server reply whose "data" object carries app version details.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppUpdateResponseObject extends ResponseObject implements Serializable{

    @SerializedName("data")
    public VersionBean appVersion;
}
