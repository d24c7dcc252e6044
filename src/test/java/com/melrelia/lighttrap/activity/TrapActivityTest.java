/*
 * Drives TrapActivity in its two modes, adding with no extra and editing with KEY_TRAPID, and
 * checks its input validation, reading the collection back through Traps to check the stored
 * fields. setUp empties the store so each test sees only its own documents, and open() idles so an
 * opened trap has finished loading before its fields are read.
 */
package com.melrelia.lighttrap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melrelia.lighttrap.Launcher;
import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.Traps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrapActivityTest {

    @Before
    public void setUp() {
        Traps.clear();
    }

    @Test
    public void saveAddsATrapOfTheUserToTheList() throws Exception {
        // commit() writes at once, so the username is in place before handleSave reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("username", "ann").commit();

        Activity activity = open(new Intent());
        fill(activity, "A1", "51.5", "-0.12");
        activity.findViewById(R.id.save).performClick();
        Traps.idle();

        assertTrue(activity.isFinishing());
        // The store was emptied in setUp, so the first document is the only one.
        Map<String, Object> added = Traps.all().values().iterator().next();
        assertEquals("A1", added.get("trapNumber"));
        assertEquals("ann", added.get("username"));
        // Coordinates come back from the store boxed as Double, so they compare equal to the boxed
        // literals.
        assertEquals(51.5, added.get("latitude"));
        assertEquals(-0.12, added.get("longitude"));
        assertEquals(false, added.get("isUploaded"));
        assertNotNull(added.get("collectionDate"));
        // The username is still "ann", so the list filters on it and must show the new trap.
        RecyclerView traps = Launcher.start().get().findViewById(R.id.traps);
        assertEquals(1, traps.getAdapter().getItemCount());
    }

    @Test
    public void openShowsTheTrapAndSaveUpdatesThatDocument() throws Exception {
        // isUploaded true and a serverError are fields the edit screen does not show, so the test
        // can see that saving keeps them.
        String id = Traps.add("A1", "ann", 51.5, -0.12, true, "Timeout");

        Activity activity = open(new Intent().putExtra("KEY_TRAPID", id));
        assertEquals("A1", text(activity, R.id.edit_trap_number));
        assertEquals("51.5", text(activity, R.id.edit_latitude));
        assertEquals("-0.12", text(activity, R.id.edit_longitude));
        // "52" parses to 52.0; the longitude is left as it was.
        fill(activity, "A2", "52", "-0.12");
        activity.findViewById(R.id.save).performClick();
        Traps.idle();

        assertTrue(activity.isFinishing());
        Map<String, Map<String, Object>> documents = Traps.all();
        // One document only: the edit overwrote the opened document instead of adding a new one.
        assertEquals(1, documents.size());
        Map<String, Object> saved = documents.get(id);
        assertEquals("A2", saved.get("trapNumber"));
        assertEquals(52.0, saved.get("latitude"));
        assertEquals("ann", saved.get("username"));
        // The date stays at the epoch set by Traps.add, not the current time, because saving
        // reuses the loaded Trap.
        assertEquals(new Date(0), saved.get("collectionDate"));
        assertEquals(true, saved.get("isUploaded"));
        assertEquals("Timeout", saved.get("serverError"));
    }

    @Test
    public void emptyOrNonNumericFieldsShowErrorsAndSaveNothing() {
        Activity activity = open(new Intent());
        // A single space trims to an empty trap number, and "north" and "" both fail
        // Double.valueOf, so all three fields get errors.
        fill(activity, " ", "north", "");
        activity.findViewById(R.id.save).performClick();
        Traps.idle();

        // Saving never reached the store, so finish() was not called.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_required), error(activity, R.id.edit_trap_number));
        assertEquals(activity.getString(R.string.error_number), error(activity, R.id.edit_latitude));
        assertEquals(activity.getString(R.string.error_number), error(activity, R.id.edit_longitude));
        assertTrue(Traps.all().isEmpty());
    }

    private static Activity open(Intent intent) {
        // onCreate starts the load for an opened trap; the idle below lets it arrive and fill the
        // fields.
        Activity activity = Robolectric.buildActivity(TrapActivity.class, intent).setup().get();
        Traps.idle();
        return activity;
    }

    private static void fill(Activity activity, String trapNumber, String latitude, String longitude) {
        ((EditText) activity.findViewById(R.id.edit_trap_number)).setText(trapNumber);
        ((EditText) activity.findViewById(R.id.edit_latitude)).setText(latitude);
        ((EditText) activity.findViewById(R.id.edit_longitude)).setText(longitude);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }
}
