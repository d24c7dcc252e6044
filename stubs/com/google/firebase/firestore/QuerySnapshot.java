/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/** The documents that a query matched, in the query's order. */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> mDocuments;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        mDocuments = documents;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return mDocuments.iterator();
    }
}
