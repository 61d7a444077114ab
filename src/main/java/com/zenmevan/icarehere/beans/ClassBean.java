/*
 * A class entry with ID, name, photo and child count, bound by Gson and also buildable from just
 * an ID and name.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

public class ClassBean implements Bean {

    @SerializedName("class_id")
    public Integer classID;
    @SerializedName("class_name")
    public String className;
    @SerializedName("class_photo")
    public String classPhoto;
    @SerializedName("children_count")
    public Integer childrenCount;


    /**
     * Leaves classPhoto and childrenCount null.
     */
    public ClassBean(int classID, String className) {
        this.classID=classID;
        this.className=className;
    }
}
