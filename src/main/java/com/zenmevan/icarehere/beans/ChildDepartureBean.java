/*
 * One child's departure row from the server, bound by Gson, mirroring the arrival bean but with
 * departure time and flag.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildDepartureBean implements Bean, Serializable {

    @SerializedName("child_id")
    public String childID;
    @SerializedName("child_name")
    public String childName;
    @SerializedName("input_id")
    public String childInputID;
    @SerializedName("class_id")
    public Integer classID;
    @SerializedName("class_name")
    public String className;
    @SerializedName("child_photo")
    public String child_photo;
    @SerializedName("departure_time")
    public String departure_time;
    @SerializedName("departed")
    public boolean departed;
}
