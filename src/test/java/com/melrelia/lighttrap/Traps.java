/*
 * Each method ends by idling the main looper, so Firestore's task completions and listener
 * callbacks have been delivered and results can be read straight away. The tests call clear()
 * before seeding, so documents left by earlier tests do not change their counts or order.
 */
package com.melrelia.lighttrap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QueryListenOptions;
import com.melrelia.lighttrap.model.Trap;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills, reads and empties the "traps" collection through the Firestore API, as a second client
 * of the store would.
 */
public final class Traps {

    public static String add(String trapNumber, String username, double latitude, double longitude,
                             Boolean isUploaded, String serverError) {
        Trap trap = new Trap();
        trap.setTrapNumber(trapNumber);
        trap.setUsername(username);
        // Fixed at the epoch, so tests can compare the stored date with new Date(0) and with its
        // formatted text.
        trap.setCollectionDate(new Date(0));
        trap.setLatitude(latitude);
        trap.setLongitude(longitude);
        trap.setIsUploaded(isUploaded);
        trap.setServerError(serverError);
        Task<DocumentReference> task = FirebaseFirestore.getInstance().collection("traps").add(trap);
        // getResult() needs a finished task; idling first lets the add complete.
        idle();
        return task.getResult().getId();
    }

    /** Every document by id, in trapNumber order. */
    public static Map<String, Map<String, Object>> all() {
        final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
        // The map is filled only inside the listener callback, which the idle() below delivers.
        ListenerRegistration registration = FirebaseFirestore.getInstance().collection("traps")
                .orderBy("trapNumber", Query.Direction.ASCENDING)
                .addSnapshotListener(new QueryListenOptions(), (snapshot, e) -> {
                    // Clearing first makes a later snapshot replace the earlier one instead of
                    // merging with it.
                    documents.clear();
                    for (QueryDocumentSnapshot document : snapshot) {
                        documents.put(document.getId(), document.getData());
                    }
                });
        idle();
        // Removing the listener keeps later changes to the store from altering the returned map.
        registration.remove();
        return documents;
    }

    public static void clear() {
        List<String> ids = new ArrayList<>(all().keySet());
        for (String id : ids) {
            // Deletes are issued without waiting for each; the single idle() after the loop lets
            // them all complete.
            FirebaseFirestore.getInstance().collection("traps").document(id).delete();
        }
        idle();
    }

    /**
     * Used by the tests to flush posted work after any action, before views or the store are read.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Traps() {
    }
}
