/*
 * Gson-mapped reply to an authorization request whose "data" object carries the user's session
 * details.
 */
package com.zenmevan.icarehere.beans.user;

import com.zenmevan.icarehere.beans.ResponseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizationObject extends ResponseObject implements Serializable {

    @SerializedName("data")
    public UserDataBean userData;
}
