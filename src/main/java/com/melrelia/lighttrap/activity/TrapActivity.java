package com.melrelia.lighttrap.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.model.Trap;
import com.melrelia.lighttrap.util.UiUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;

/**
 * Adds a trap. Started with the extra "KEY_TRAPID", it shows that trap and saves the edit back to
 * the same document.
 */
public class TrapActivity extends BaseActivity {

    private static final String CLASSTAG = TrapActivity.class.getSimpleName();

    private EditText mTrapNumberEditText;
    private EditText mLatitudeEditText;
    private EditText mLongitudeEditText;
    private Button mSaveButton;

    /**
     * The opened trap's document id, null when adding. mTrap holds the loaded trap, so that saving
     * keeps the fields this screen does not show.
     */
    private String mTrapId;
    private Trap mTrap;

    private final OnFailureListener mFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            handleException(e);
            Log.w("LightTrap", CLASSTAG + " Firestore task failed", e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LightTrap", CLASSTAG + " onCreate");

        setContentView(R.layout.activity_trap);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mTrapNumberEditText = findViewById(R.id.edit_trap_number);
        mLatitudeEditText = findViewById(R.id.edit_latitude);
        mLongitudeEditText = findViewById(R.id.edit_longitude);
        mSaveButton = findViewById(R.id.save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSave();
            }
        });

        mTrapId = getIntent().getStringExtra("KEY_TRAPID");
        if (mTrapId != null) {
            // Saving waits for the trap, so that its other fields are kept.
            mSaveButton.setEnabled(false);
            loadTrap();
        }
    }

    private void loadTrap() {

        Log.d("LightTrap", CLASSTAG + " loadTrap");

        FirebaseFirestore.getInstance().collection("traps")
                .document(mTrapId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        mTrap = document.toObject(Trap.class);
                        // The trap was deleted since the list showed it.
                        if (mTrap == null) {
                            finish();
                            return;
                        }
                        mTrapNumberEditText.setText(UiUtils.toDisplay(mTrap.getTrapNumber()));
                        mLatitudeEditText.setText(String.valueOf(mTrap.getLatitude()));
                        mLongitudeEditText.setText(String.valueOf(mTrap.getLongitude()));
                        mSaveButton.setEnabled(true);
                    }
                })
                .addOnFailureListener(mFailureListener);
    }

    /**
     * Called when the user taps Save. A new trap belongs to the user named in the settings and is
     * collected now; an opened trap keeps its other fields.
     */
    private void handleSave() {

        String trapNumber = mTrapNumberEditText.getText().toString().trim();
        if (trapNumber.isEmpty()) {
            mTrapNumberEditText.setError(getString(R.string.error_required));
        }
        Double latitude = parseCoordinate(mLatitudeEditText);
        Double longitude = parseCoordinate(mLongitudeEditText);
        if (trapNumber.isEmpty() || latitude == null || longitude == null) {
            return;
        }

        CollectionReference traps = FirebaseFirestore.getInstance().collection("traps");
        Trap trap = mTrap;
        if (trap == null) {
            trap = new Trap();
            trap.setUsername(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("username", ""));
            trap.setCollectionDate(new Date());
            trap.setIsUploaded(false);
        }
        trap.setTrapNumber(trapNumber);
        trap.setLatitude(latitude);
        trap.setLongitude(longitude);

        Task<?> task = mTrapId == null ? traps.add(trap) : traps.document(mTrapId).set(trap);
        task.addOnSuccessListener(new OnSuccessListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        Log.d("LightTrap", CLASSTAG + " Trap saved");
                        finish();
                    }
                })
                .addOnFailureListener(mFailureListener);
    }

    /**
     * Returns null, and shows an error on the field, when its text is not a number.
     */
    private Double parseCoordinate(EditText editText) {
        try {
            return Double.valueOf(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            editText.setError(getString(R.string.error_number));
            return null;
        }
    }

    /**
     * Called from the Firestore task listeners
     */
    private void handleException(Exception e) {

        Snackbar.make(findViewById(R.id.root_layout), e.getMessage(), Snackbar.LENGTH_LONG).show();
    }
}
