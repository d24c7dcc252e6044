package com.melrelia.lighttrap.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.adapter.TrapsAdapter;
import com.melrelia.lighttrap.model.Trap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QueryListenOptions;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the traps with their details in a recycler view.
 * When a username is set in shared preferences, only that user's traps are shown.
 */
public class TrapsActivity extends BaseActivity
        implements TrapsAdapter.ViewHolder.ClickListener {

    private static final String CLASSTAG = TrapsActivity.class.getSimpleName();

    /**
     * CAB (Contextual Action Bar) support
     */
    private ActionMode mActionMode;
    private ActionModeCallback mActionModeCallback = new ActionModeCallback();

    private static final int LOADER_ID = 11;  //TODO - not implemented

    private RecyclerView mRecyclerView;
    private TrapsAdapter mTrapsAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;
    private ListenerRegistration mRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LightTrap", CLASSTAG + " onCreate");

        setContentView(R.layout.activity_traps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAdd();
            }
        });

        initializeRecyclerView();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void initializeRecyclerView() {

        Log.d("LightTrap", CLASSTAG + " initializeRecyclerView");

        mRecyclerView = findViewById(R.id.traps);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * An empty username lists every trap. Otherwise only that user's traps are listed. Both are
     * ordered by trapNumber. Firestore needs a composite index to combine an equality filter on
     * username with ordering on trapNumber.
     */
    private void addFirestoreListener() {

        Log.d("LightTrap", CLASSTAG + " addFirestoreListener");

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String username = preferences.getString("username", "");

        // Firestore data access object
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Metadata changes, such as a local write being confirmed by the server, also fire the
        // listener, so the list is rebuilt for those too.
        QueryListenOptions options = new QueryListenOptions().includeDocumentMetadataChanges();

        // getString returns the "" default when no username is stored, so a missing setting means
        // no filter.
        if ("".equals(username)) {
            mRegistration = db.collection("traps")
                    .orderBy("trapNumber", Query.Direction.ASCENDING)
                    .addSnapshotListener(options, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot querySnapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            // On error the snapshot is null. Returning here keeps refreshAdapter
                            // from iterating over null.
                            if (e != null) {
                                handleException(e);
                                Log.w("LightTrap", CLASSTAG + " Listen failed.", e);
                                return;
                            }
                            refreshAdapter(querySnapshot);
                        }
                    });
        } else {
            mRegistration = db.collection("traps")
                    .whereEqualTo("username", username)
                    .orderBy("trapNumber", Query.Direction.ASCENDING)
                    .addSnapshotListener(options, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot querySnapshot,
                                            @Nullable FirebaseFirestoreException e) {
                            if (e != null) {
                                handleException(e);
                                Log.w("LightTrap", CLASSTAG + " Listen failed.", e);
                                return;
                            }
                            refreshAdapter(querySnapshot);
                        }
                    });
        }
    }

    /**
     * Each snapshot replaces the adapter, so any selection held by the previous adapter is
     * dropped and the contextual bar is closed with it. Positions then refer to the new list.
     */
    private void refreshAdapter(QuerySnapshot querySnapshot) {

        if (mActionMode != null) {
            mActionMode.finish();
        }

        List<Trap> traps = new ArrayList<>();

        for (QueryDocumentSnapshot document : querySnapshot) {
            Trap trap = document.toObject(Trap.class);
            // The document id is not one of the mapped fields. It is stored on the Trap so that
            // opening and deleting can address the document.
            trap.setId(document.getId());
            traps.add(trap);
            Log.d("LightTrap", CLASSTAG + " " + document.getId() + " => " + document.getData());
        }

        // use a trap adapter to set data
        mTrapsAdapter = new TrapsAdapter(this, R.layout.traps_view_item, traps, this);

        // assign adapter to recycler view
        mRecyclerView.setAdapter(mTrapsAdapter);
    }

    private void removeFirestoreListener() {

        Log.d("LightTrap", CLASSTAG + " removeFirestoreListener");

        // Guards the case where onPause runs before any listener was registered.
        if (mRegistration != null) {
            mRegistration.remove();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("LightTrap", CLASSTAG + " onResume");

        // Set the current screen name which will show in the firebase analytics dashboard
        mFirebaseAnalytics.setCurrentScreen(this, getTitle().toString(), null /* class override */);

        // The listener is registered here and removed in onPause, so updates only arrive while the
        // screen is in the foreground.
        addFirestoreListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("LightTrap", CLASSTAG + " onPause");

        removeFirestoreListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LightTrap", CLASSTAG + " onDestroy");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_traps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            handleSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the FAB click listener
     */
    private void handleAdd() {

        Intent intent = new Intent(this, TrapActivity.class);
        startActivity(intent);
    }

    /**
     * Called from the Firestore listeners
     */
    private void handleException(Exception e) {

        CoordinatorLayout coordinatorLayout = findViewById(R.id.root_layout);

        Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }

    /**
     * Called when the user taps the settings menu item
     */
    private void handleSettings() {

        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Called when the user taps the delete menu item
     */
    private void handleDelete(List<Integer> positions) {

        // Each position is resolved to a document id before its delete is issued. The deletes run
        // independently, so one failure does not stop the rest.
        for (int pos : positions) {

            Trap trap = mTrapsAdapter.getItem(pos);

            FirebaseFirestore.getInstance().collection("traps")
                    .document(trap.getId())
                    .delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("LightTrap", CLASSTAG + " DocumentSnapshot successfully deleted!");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Each failed delete shows its own snackbar.
                            handleException(e);
                            Log.w("LightTrap", CLASSTAG + " Error deleting document", e);
                        }
                    });
        }
    }

    /**
     * Toggle the selection state of an item.
     * If the item was the last one in the selection and is unselected, the selection is stopped.
     * Note that the selection must already be started (actionMode must not be null).
     *
     * @param position Position of the item to toggle the selection state
     */
    private void toggleSelection(int position) {

        mTrapsAdapter.toggleSelection(position);
        int count = mTrapsAdapter.getSelectedItemCount();

        // Finishing the action mode runs onDestroyActionMode, which clears the selection and nulls
        // mActionMode.
        if (count == 0) {
            mActionMode.finish();
        } else {
            // The title is the action_delete string, a space, then the count. With three items
            // selected it ends in " 3".
            mActionMode.setTitle(getString(R.string.action_delete) + " " + String.valueOf(count));
            // Invalidating triggers onPrepareActionMode so the action bar can redraw.
            mActionMode.invalidate();
        }
    }

    /**
     * Invoked when an item in the RecyclerView is tapped
     */
    @Override
    public void onItemClicked(int position) {

        Log.d("LightTrap", CLASSTAG + " onItemClicked");

        // While the contextual bar is open, a tap toggles selection instead of opening the trap.
        if (mActionMode != null) {
            toggleSelection(position);
        } else {
            Intent intent = new Intent(this, TrapActivity.class);
            // handleAdd starts the same activity without this extra.
            intent.putExtra("KEY_TRAPID", mTrapsAdapter.getItem(position).getId());
            startActivity(intent);
        }
    }

    /**
     * Invoked when an item in the RecyclerView is long-pressed
     */
    @Override
    public boolean onItemLongClicked(int position) {

        Log.d("LightTrap", CLASSTAG + " onItemLongClicked");

        // Only the first long press starts the action mode. Later ones just toggle their item.
        if (mActionMode == null) {
            mActionMode = startSupportActionMode(mActionModeCallback);
        }
        toggleSelection(position);

        return true;
    }

    /**
     * CAB (Contextual Action Bar) support
     *
     * Context menu for onItemLongClicked
     */
    private class ActionModeCallback implements ActionMode.Callback {

        private final String CLASSTAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, final Menu menu) {

            Log.d("LightTrap", CLASSTAG + " onCreateActionMode");

            mode.getMenuInflater().inflate(R.menu.menu_traps_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {

            Log.d("LightTrap", CLASSTAG + " onPrepareActionMode");

            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            Log.d("LightTrap", CLASSTAG + " onActionItemClicked");

            switch (item.getItemId()) {
                case R.id.action_delete:
                    // The selection must be read before finish, because finishing clears it
                    // through onDestroyActionMode.
                    handleDelete(mTrapsAdapter.getSelectedItems());
                    mode.finish();
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Nulling mActionMode makes the next tap open a trap instead of toggling selection.
            mTrapsAdapter.clearSelection();
            mActionMode = null;
        }
    }
}
