/*
 * Gson-mapped server reply whose "data" object holds the extended center information.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CenterDataResponseObject extends ResponseObject implements Serializable{

    @SerializedName("data")
    public CenterInfo centerInfo;
}
