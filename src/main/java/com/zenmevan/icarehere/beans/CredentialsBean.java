/*
 * Username and password pair whose fields Gson writes under the JSON keys user_name and
 * user_password.
 */
package com.zenmevan.icarehere.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CredentialsBean implements Serializable {

    @SerializedName("user_name")
    public String username;

    @SerializedName("user_password")
    public String userPassword;

    public CredentialsBean(String username, String userPassword) {
        this.username=username;
        this.userPassword=userPassword;
    }
}
