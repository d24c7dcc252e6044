/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

/** The store has no server, so there are no metadata changes to include. */
public class QueryListenOptions {

    public QueryListenOptions includeDocumentMetadataChanges() {
        return this;
    }
}
