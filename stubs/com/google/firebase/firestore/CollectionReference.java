/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mFirestore, mCollection, documentPath);
    }

    /** Stores the object as a new document with a new unique id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document(FirebaseFirestore.newId());
        mFirestore.write(mCollection, document.getId(), FirebaseFirestore.toData(data));
        return FirebaseFirestore.complete(document);
    }
}
