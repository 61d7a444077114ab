package com.firebase.client;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase client, whose server can't be had here: one in-process tree of values
 * by path, shared by every Firebase object of the process as the server's database is shared by the
 * centre's devices. A write stores its value and tells the listeners of that path, and of the paths
 * above and below it, on the main thread.
 */
public class Firebase {

    private static final JsonObject root = new JsonObject();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private static Handler mainHandler;

    private final String path;

    public Firebase(String url) {
        this.path = normalise(url.replaceFirst("^[a-z]+://", ""));
    }

    /**
     * A new process starts with no listeners; the values stay, as they stay on the server.
     */
    public static void setAndroidContext(Context context) {
        mainHandler = new Handler(context.getMainLooper());
        synchronized (root) {
            listeners.clear();
        }
    }

    public Firebase child(String name) {
        return new Firebase(path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (root) {
            List<ValueEventListener> pathListeners = listeners.get(path);
            if (pathListeners == null) {
                pathListeners = new ArrayList<>();
                listeners.put(path, pathListeners);
            }
            pathListeners.add(listener);
            notify(listener, get(path));
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (root) {
            List<ValueEventListener> pathListeners = listeners.get(path);
            if (pathListeners != null) {
                pathListeners.remove(listener);
            }
        }
    }

    public void setValue(Object value) {
        JsonElement element = resolveServerValues(new Gson().toJsonTree(value));
        synchronized (root) {
            String[] names = path.split("/");
            JsonObject node = root;
            for (int i = 0; i < names.length - 1; i++) {
                if (!(node.get(names[i]) instanceof JsonObject)) {
                    node.add(names[i], new JsonObject());
                }
                node = node.getAsJsonObject(names[i]);
            }
            node.add(names[names.length - 1], element);
            for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
                String listened = entry.getKey();
                if (listened.equals(path) || listened.startsWith(path + "/") || path.startsWith(listened + "/")) {
                    for (ValueEventListener listener : entry.getValue()) {
                        notify(listener, get(listened));
                    }
                }
            }
        }
    }

    private static JsonElement get(String path) {
        JsonElement node = root;
        for (String name : path.split("/")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
        }
        return node == null ? JsonNull.INSTANCE : node.deepCopy();
    }

    private static void notify(final ValueEventListener listener, final JsonElement value) {
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    /**
     * ServerValue.TIMESTAMP becomes the time of the write, as the server stamps it.
     */
    private static JsonElement resolveServerValues(JsonElement element) {
        if (element instanceof JsonObject) {
            JsonObject object = (JsonObject) element;
            if (object.size() == 1 && object.has(ServerValue.KEY) && ServerValue.TIMESTAMP.get(ServerValue.KEY)
                    .equals(object.get(ServerValue.KEY).getAsString())) {
                return new JsonPrimitive(System.currentTimeMillis());
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                entry.setValue(resolveServerValues(entry.getValue()));
            }
        }
        return element;
    }

    private static String normalise(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }
}
