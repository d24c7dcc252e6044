/*
 * Tests the launcher's list screen, started through Launcher: its layout, row content and order,
 * live updates that stop while paused, the username filter, long-press selection with a contextual
 * delete bar, and the intents that open other screens. Documents are seeded through Traps before
 * launch, and the helpers idle the main looper after each action, so Firestore callbacks and
 * redraws have run before views are read. Rows are read by child index, which the sorted order
 * fixes.
 */
package com.melrelia.lighttrap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.model.Marker;
import com.melrelia.lighttrap.Launcher;
import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.Traps;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrapsActivityTest {

    @Before
    public void setUp() {
        // A finger works the screen, as on a device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The list shows whatever the store holds, so leftovers would change counts and order.
        Traps.clear();
    }

    @Test
    public void launcherShowsToolbarListAndAddButton() throws Exception {
        Activity activity = Launcher.start().get();

        assertTrue(activity instanceof TrapsActivity);
        assertEquals("LightTrap", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.traps).isShown());
        assertTrue(activity.findViewById(R.id.fab).isShown());
    }

    @Test
    public void listsTrapsInTrapNumberOrderWithTheirDetails() throws Exception {
        // Added out of order, so the list must sort them. B2 has upload true and a server error,
        // C3 false, A1 null.
        Traps.add("B2", "ann", 51.5, -0.12, true, "Timeout");
        Traps.add("C3", "bob", 1, 2, false, null);
        Traps.add("A1", "ann", 3, 4, null, null);

        RecyclerView traps = Launcher.start().get().findViewById(R.id.traps);

        assertEquals(Arrays.asList("A1", "B2", "C3"), trapNumbers(traps));
        // Child 1 is B2 once sorted by trap number.
        View row = traps.getChildAt(1);
        // The epoch date from Traps.add, formatted as date and time in the device's locale.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(0)),
                text(row, R.id.collection_date));
        assertEquals("Timeout", text(row, R.id.error));
        // Only the uploaded trap is tinted with the accent colour; false and null both leave no
        // filter.
        int accent = ContextCompat.getColor(traps.getContext(), R.color.colorAccent);
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row.findViewById(R.id.upload)).getColorFilter());
        assertNull(((ImageView) traps.getChildAt(0).findViewById(R.id.upload)).getColorFilter());
        assertNull(((ImageView) traps.getChildAt(2).findViewById(R.id.upload)).getColorFilter());

        // A one-slot array holds the map, since the lambda can only capture effectively final
        // locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) row.findViewById(R.id.lite_listrow_map)).getMapAsync(googleMap -> map[0] = googleMap);
        // Lets the map callback run.
        Traps.idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
        // One marker, at B2's stored coordinates.
        List<Marker> markers = map[0].getMarkers();
        assertEquals(1, markers.size());
        assertEquals(51.5, markers.get(0).getPosition().latitude, 0);
        assertEquals(-0.12, markers.get(0).getPosition().longitude, 0);
    }

    @Test
    public void listFollowsTheStoreOnlyWhileInFront() throws Exception {
        // The controller is kept so the test can pause and resume the screen.
        ActivityController<? extends Activity> controller = Launcher.start();
        RecyclerView traps = controller.get().findViewById(R.id.traps);

        // Added after the screen is up; trapNumbers idles, so the row must come from the live
        // listener.
        Traps.add("A1", "ann", 0, 0, false, null);
        assertEquals(Arrays.asList("A1"), trapNumbers(traps));

        // While paused the list must not follow the store: clear removes A1, yet the adapter still
        // counts one.
        controller.pause();
        Traps.clear();
        assertEquals(1, traps.getAdapter().getItemCount());

        // After resume and an idle the list matches the now empty store.
        controller.resume();
        Traps.idle();
        assertEquals(0, traps.getAdapter().getItemCount());
    }

    @Test
    public void showsOnlyTheTrapsOfTheSetUsername() throws Exception {
        // Set before launch; B2 belongs to bob, so it is left out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("username", "ann").commit();
        Traps.add("A1", "ann", 0, 0, false, null);
        Traps.add("B2", "bob", 0, 0, false, null);
        Traps.add("C3", "ann", 0, 0, false, null);

        RecyclerView traps = Launcher.start().get().findViewById(R.id.traps);

        assertEquals(Arrays.asList("A1", "C3"), trapNumbers(traps));
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheSelectedTraps() throws Exception {
        Traps.add("A1", "ann", 0, 0, false, null);
        Traps.add("B2", "ann", 0, 0, false, null);
        Traps.add("C3", "ann", 0, 0, false, null);
        Activity activity = Launcher.start().get();
        RecyclerView traps = activity.findViewById(R.id.traps);

        // The long press starts selection mode; the bar's title counts the selected rows.
        longPress(traps.getChildAt(0));
        ActionBarContextView bar = activity.findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
        assertEquals("Delete 1", bar.getTitle());
        assertTrue(traps.getChildAt(0).findViewById(R.id.selected_overlay).isShown());
        // While the bar is open a tap toggles selection instead of opening the trap: C3 makes two,
        // and B2 tapped twice is added and then removed, leaving two.
        click(traps.getChildAt(2));
        assertEquals("Delete 2", bar.getTitle());
        click(traps.getChildAt(1));
        click(traps.getChildAt(1));
        assertEquals("Delete 2", bar.getTitle());

        // Delete removes A1 and C3 from the store and the list, and closes the bar.
        bar.findViewById(R.id.action_delete).performClick();
        Traps.idle();

        assertEquals(Arrays.asList("B2"), trapNumbersInStore());
        assertEquals(Arrays.asList("B2"), trapNumbers(traps));
        assertFalse(bar.isShown());
    }

    @Test
    public void unselectingTheLastRowClosesTheBar() throws Exception {
        // Unselecting the only selected row must end selection mode, so the next tap opens the
        // trap again.
        String id = Traps.add("A1", "ann", 0, 0, false, null);
        Activity activity = Launcher.start().get();
        RecyclerView traps = activity.findViewById(R.id.traps);

        longPress(traps.getChildAt(0));
        // This tap unselects the row: its overlay hides and no screen starts.
        click(traps.getChildAt(0));
        assertFalse(traps.getChildAt(0).findViewById(R.id.selected_overlay).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With selection mode over, the tap starts TrapActivity for this document.
        click(traps.getChildAt(0));
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_TRAPID"));
    }

    @Test
    public void rowAddButtonAndSettingsOpenTheirScreens() throws Exception {
        String id = Traps.add("A1", "ann", 0, 0, false, null);
        Activity activity = Launcher.start().get();

        // A tap on a row opens TrapActivity with that document's id.
        click(((RecyclerView) activity.findViewById(R.id.traps)).getChildAt(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("KEY_TRAPID"));

        // The add button starts TrapActivity without the extra, so it adds a new trap.
        activity.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrapActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("KEY_TRAPID"));

        // The settings menu item starts SettingsActivity.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the trap numbers from the store in the order all() returns them, ascending by trap
     * number.
     */
    private static List<String> trapNumbersInStore() {
        List<String> numbers = new ArrayList<>();
        for (Map<String, Object> data : Traps.all().values()) {
            numbers.add((String) data.get("trapNumber"));
        }
        return numbers;
    }

    /**
     * Idles first so pending updates are bound, then reads the rows in child order.
     */
    private static List<String> trapNumbers(RecyclerView traps) {
        Traps.idle();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < traps.getChildCount(); i++) {
            numbers.add(text(traps.getChildAt(i), R.id.trap_number));
        }
        return numbers;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger held on the view past the long-press timeout, then lifted: no tap follows. */
    private static void longPress(View view) {
        // Both events carry this time as the start of the gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the looper for twice the long-press timeout, so the long-press callback fires while
        // the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        // The up event carries the current time, so the gesture spans the whole wait.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1, 1, 0));
        Traps.idle();
    }

    /**
     * performClick calls the click listener directly, without touch events.
     */
    private static void click(View view) {
        view.performClick();
        Traps.idle();
    }
}
