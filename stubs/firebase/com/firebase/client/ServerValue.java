package com.firebase.client;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase client's server values (see Firebase): a placeholder that the write
 * replaces with its time.
 */
public class ServerValue {

    static final String KEY = ".sv";

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(KEY, "timestamp");
}
