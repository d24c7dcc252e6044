/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Equality filters and one ordering over a collection. Documents come in id order, stably sorted
 * by the ordering field; a document without that field is left out, null comes first.
 */
public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore mFirestore;
    final String mCollection;
    private final Map<String, Object> mEqualTo = new LinkedHashMap<>();
    private String mOrderBy;
    private Direction mDirection;

    Query(FirebaseFirestore firestore, String collection) {
        mFirestore = firestore;
        mCollection = collection;
    }

    private Query copy() {
        Query query = new Query(mFirestore, mCollection);
        query.mEqualTo.putAll(mEqualTo);
        query.mOrderBy = mOrderBy;
        query.mDirection = mDirection;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.mEqualTo.put(field, value);
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.mOrderBy = field;
        query.mDirection = direction;
        return query;
    }

    /** The listener gets the matching documents at once and again after each write. */
    public ListenerRegistration addSnapshotListener(QueryListenOptions options,
                                                    final EventListener<QuerySnapshot> listener) {
        return mFirestore.listen(mCollection, () -> listener.onEvent(run(), null));
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        documents:
        for (Map.Entry<String, Map<String, Object>> document : mFirestore.documents(mCollection).entrySet()) {
            Map<String, Object> data = document.getValue();
            for (Map.Entry<String, Object> filter : mEqualTo.entrySet()) {
                if (!data.containsKey(filter.getKey())
                        || compare(data.get(filter.getKey()), filter.getValue()) != 0) {
                    continue documents;
                }
            }
            if (mOrderBy == null || data.containsKey(mOrderBy)) {
                matches.add(new QueryDocumentSnapshot(document.getKey(), data));
            }
        }
        if (mOrderBy != null) {
            Comparator<QueryDocumentSnapshot> order =
                    (a, b) -> compare(a.getData().get(mOrderBy), b.getData().get(mOrderBy));
            Collections.sort(matches, mDirection == Direction.DESCENDING ? order.reversed() : order);
        }
        return new QuerySnapshot(matches);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
