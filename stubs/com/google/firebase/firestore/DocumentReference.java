/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        mFirestore = firestore;
        mCollection = collection;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /** Replaces the document's fields with those of the object. */
    public Task<Void> set(Object data) {
        mFirestore.write(mCollection, mId, FirebaseFirestore.toData(data));
        return FirebaseFirestore.complete(null);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.complete(
                new DocumentSnapshot(mId, mFirestore.documents(mCollection).get(mId)));
    }

    public Task<Void> delete() {
        mFirestore.write(mCollection, mId, null);
        return FirebaseFirestore.complete(null);
    }
}
