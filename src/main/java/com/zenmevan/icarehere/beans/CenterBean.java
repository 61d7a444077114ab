/*
 * Holds a center's ID, name and logo, with fields bound to JSON keys by Gson.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

public class CenterBean implements Bean {

    @SerializedName("center_id")
    public String centerID;
    @SerializedName("center_name")
    public String centerName;
    @SerializedName("center_logo")
    public String centerLogo;
}
