/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One document store for the process. Documents are field maps kept per collection in id order.
 * Tasks complete, and snapshot listeners hear of every write, on the main thread.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    private final Map<String, TreeMap<String, Map<String, Object>>> mCollections = new HashMap<>();
    private final Map<String, List<Runnable>> mListeners = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> documents = mCollections.get(collection);
        return documents == null ? new TreeMap<String, Map<String, Object>>() : new TreeMap<>(documents);
    }

    /** Stores the fields of a document, or removes it when data is null, then tells the listeners. */
    synchronized void write(String collection, String id, Map<String, Object> data) {
        TreeMap<String, Map<String, Object>> documents = mCollections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            mCollections.put(collection, documents);
        }
        if (data == null) {
            documents.remove(id);
        } else {
            documents.put(id, new HashMap<>(data));
        }
        List<Runnable> listeners = mListeners.get(collection);
        if (listeners != null) {
            for (Runnable listener : listeners) {
                deliver(collection, listener);
            }
        }
    }

    /** Runs the listener now (on the main thread) and after every write, until it is removed. */
    synchronized ListenerRegistration listen(final String collection, final Runnable listener) {
        if (!mListeners.containsKey(collection)) {
            mListeners.put(collection, new ArrayList<Runnable>());
        }
        mListeners.get(collection).add(listener);
        deliver(collection, listener);
        return () -> {
            synchronized (FirebaseFirestore.this) {
                mListeners.get(collection).remove(listener);
            }
        };
    }

    private void deliver(final String collection, final Runnable listener) {
        post(() -> {
            synchronized (FirebaseFirestore.this) {
                if (!mListeners.get(collection).contains(listener)) {
                    return;
                }
            }
            listener.run();
        });
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> Task<T> complete(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    /** The fields of an object: a map as it is, a bean by its getters less those marked @Exclude. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object object) {
        if (object instanceof Map) {
            return new HashMap<>((Map<String, Object>) object);
        }
        Map<String, Object> data = new HashMap<>();
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                    && !name.equals("getClass") && !method.isAnnotationPresent(Exclude.class)) {
                try {
                    data.put(property(name), method.invoke(object));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not serialize " + name, e);
                }
            }
        }
        return data;
    }

    /** A new object of the class with each field that has a setter set through it. */
    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && method.getParameterTypes().length == 1
                        && data.containsKey(property(name))) {
                    method.invoke(object, convert(data.get(property(name)), method.getParameterTypes()[0]));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
        }
        return value;
    }

    private static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }
}
