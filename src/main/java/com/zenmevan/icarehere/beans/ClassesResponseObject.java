/*
 * Gson-mapped server reply whose "data" array is read into a list of classes.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassesResponseObject extends ResponseObject implements Serializable{

    @SerializedName("data")
    public ArrayList<ClassBean> classesList;
}
