/*
 * Pairs a device ID with a "lastSaved" map whose "timestamp" entry is Firebase's server-time
 * placeholder, which the Firebase server replaces with its own clock value when the object is
 * written.
 */
package com.zenmevan.icarehere.beans;

import com.firebase.client.ServerValue;

import java.util.HashMap;

public class UpdateObject {

    private String deviceUniqueID;
    private HashMap<String, Object> lastSaved;

    /**
     * Leaves both fields null.
     */
    public UpdateObject() {
    }

    public UpdateObject(String uID) {
        this.deviceUniqueID = uID;
        HashMap<String, Object> timestampNow = new HashMap<>();
        // The placeholder is set here, not read back, so the value in this map is not a real time
        // until Firebase stores it.
        timestampNow.put("timestamp", ServerValue.TIMESTAMP);
        this.lastSaved = timestampNow;
    }

    public String getDeviceUniqueID() {
        return deviceUniqueID;
    }

    public HashMap<String, Object> getlastSaved() {
        return lastSaved;
    }
}
