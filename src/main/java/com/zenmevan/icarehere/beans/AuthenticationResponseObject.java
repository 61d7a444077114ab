/*
 * Gson-mapped server reply whose "data" object holds the basic center details.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthenticationResponseObject extends ResponseObject implements Serializable{

    @SerializedName("data")
    public CenterBean centerInfo;
}
