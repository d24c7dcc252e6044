/*
 * Types a username in the settings screen and checks that its summary shows it and that a freshly
 * launched list shows only that user's traps. The username goes through the default shared
 * preferences from the settings screen to the list screen.
 */
package com.melrelia.lighttrap.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.lighttrap.Launcher;
import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.Traps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void typedUsernameIsShownAndFiltersTheList() throws Exception {
        Traps.clear();
        Traps.add("A1", "ann", 0, 0, false, null);
        Traps.add("B2", "bob", 0, 0, false, null);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Traps.idle();

        ListView list = settings.findViewById(android.R.id.list);
        // Tapping the first row opens the username setting's edit dialog, which ShadowDialog then
        // returns.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("bob");
        // The positive button passes the text to onPreferenceChange, whose true result lets the
        // preference be stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Traps.idle();

        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(android.R.id.summary)).getText());
        // The list is launched after saving, so it filters by "bob": of A1 (ann) and B2 (bob) only
        // B2 is left.
        RecyclerView traps = Launcher.start().get().findViewById(R.id.traps);
        assertEquals(1, traps.getAdapter().getItemCount());
        assertEquals("B2", ((TextView) traps.getChildAt(0).findViewById(R.id.trap_number)).getText());
    }
}
