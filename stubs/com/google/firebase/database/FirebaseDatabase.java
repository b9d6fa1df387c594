/*
 * Stand-in for Firebase Realtime Database, which the registries do not serve: one in-memory tree
 * of values for the process, started from seed.properties beside this file. Writes complete, and
 * their events reach the listeners, on the main thread after the write, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Nodes are LinkedHashMaps of child name to node; leaves are String, Long, Double or Boolean. */
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> childListeners = new ArrayList<>(); // {path, ChildEventListener}
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Properties seed = new Properties();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.properties")) {
                seed.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("seed.properties", e);
            }
            for (String path : seed.stringPropertyNames()) {
                instance.put(path, seed.getProperty(path));
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    void post(Runnable runnable) {
        mainThread.post(runnable);
    }

    synchronized DataSnapshot snapshot(String path) {
        return new DataSnapshot(copy(get(path)));
    }

    /** Sets each path to its value (null removes it), then tells the child listeners what changed. */
    synchronized Task<Void> write(Map<String, Object> values) {
        List<Map<String, Object>> before = new ArrayList<>();
        for (Object[] listener : childListeners) {
            before.add(children((String) listener[0]));
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(entry.getKey(), toTree(entry.getValue()));
        }
        List<Runnable> events = new ArrayList<>();
        for (int i = 0; i < childListeners.size(); i++) {
            ChildEventListener listener = (ChildEventListener) childListeners.get(i)[1];
            Map<String, Object> old = before.get(i);
            Map<String, Object> now = children((String) childListeners.get(i)[0]);
            for (Map.Entry<String, Object> child : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getValue());
                if (!old.containsKey(child.getKey())) {
                    // The real client passes the key of the preceding sibling as
                    // previousChildName, but this stub always passes null, here and for the
                    // existing children replayed when a listener is added.
                    events.add(() -> listener.onChildAdded(snapshot, null));
                } else if (!old.get(child.getKey()).equals(child.getValue())) {
                    events.add(() -> listener.onChildChanged(snapshot, null));
                }
            }
            for (Map.Entry<String, Object> child : old.entrySet()) {
                if (!now.containsKey(child.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(child.getValue());
                    events.add(() -> listener.onChildRemoved(snapshot));
                }
            }
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(() -> {
            for (Runnable event : events) {
                event.run();
            }
            done.setResult(null);
        });
        return done.getTask();
    }

    synchronized void addChildListener(String path, ChildEventListener listener) {
        for (Object child : children(path).values()) {
            DataSnapshot snapshot = new DataSnapshot(child);
            post(() -> listener.onChildAdded(snapshot, null));
        }
        childListeners.add(new Object[]{path, listener});
    }

    synchronized void removeChildListener(String path, ChildEventListener listener) {
        childListeners.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    private Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children(String path) {
        Object node = copy(get(path));
        return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        String[] keys = keys(path);
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
            // a node left with no children is gone too
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                node = parents.get(i);
                node.remove(keys[i]);
            }
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    private static String[] keys(String path) {
        // An empty path or "/" yields the single key "", so it names a child called "" rather than
        // the root that the real client would read.
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    /** A value as the tree keeps it: beans are stored as their properties, read through getters. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            // A List goes through this getter scan like any bean, so only its isEmpty result is
            // stored, as an "empty" property. The real client stores a List's items under keys 0,
            // 1, 2 and so on. Public fields are skipped here, though the real client writes them.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || method.getParameterCount() > 0 || name.equals("getClass")) {
                    continue;
                }
                try {
                    Object child = toTree(method.invoke(value));
                    if (child != null) {
                        node.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), child);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(name, e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
