package com.firebase.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for the Firebase client's snapshot (see Firebase): the value at a path when it was read.
 */
public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /**
     * Maps the stored value onto the class; null when the path holds nothing.
     */
    public <T> T getValue(Class<T> valueType) {
        return value.isJsonNull() ? null : new Gson().fromJson(value, valueType);
    }
}
