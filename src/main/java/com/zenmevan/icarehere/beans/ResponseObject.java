/*
 * Base reply holding the response code and message that each response object in this package
 * inherits.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseObject implements Serializable {

    @SerializedName("response_code")
    public int responseCode;
    @SerializedName("response_message")
    public String responseMessage;
}
