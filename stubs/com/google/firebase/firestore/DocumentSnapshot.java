/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** One document as read: its id and its fields, or no fields when it does not exist. */
public class DocumentSnapshot {

    private final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data;
    }

    public String getId() {
        return mId;
    }

    public boolean exists() {
        return mData != null;
    }

    public Map<String, Object> getData() {
        return mData == null ? null : new HashMap<>(mData);
    }

    public <T> T toObject(Class<T> valueType) {
        return mData == null ? null : FirebaseFirestore.toObject(mData, valueType);
    }
}
