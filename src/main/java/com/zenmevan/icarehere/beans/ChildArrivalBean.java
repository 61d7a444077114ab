/*
 * One child's arrival row from the server, bound by Gson, telling whether and when the child has
 * arrived.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildArrivalBean implements Bean, Serializable {

    @SerializedName("child_id")
    public String childID;
    @SerializedName("child_name")
    public String childName;
    /**
     * May hold several input codes separated by commas, which the arrival screen splits into
     * separate lookup keys.
     */
    @SerializedName("input_id")
    public String childInputID;
    @SerializedName("class_id")
    public Integer classID;
    @SerializedName("class_name")
    public String className;
    @SerializedName("child_photo")
    public String child_photo;
    @SerializedName("arrival_time")
    public String arrival_time;
    @SerializedName("arrived")
    public boolean arrived;
}
