/*
 * An input type's numeric ID and description, bound by Gson from JSON.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InputTypeBean implements Serializable {

    @SerializedName("input_type_id")
    public Integer inputTypeID;
    @SerializedName("input_type_desc")
    public String inputTypeDesc;
}
