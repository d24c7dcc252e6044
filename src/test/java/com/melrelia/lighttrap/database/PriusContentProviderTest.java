/*
 * Drives the content provider through ContentResolver calls on the trap and light-trap-result URIs
 * and checks each outcome against expected text. Each test inserts rows, then updates, deletes and
 * queries them, checking the returned counts, URIs, MIME types and row contents. The rows helper
 * flattens a query into one string, so one assertion compares a whole result set. Ids start at 1
 * in every test, so each test expects its tables to start empty.
 */
package com.melrelia.lighttrap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.melrelia.lighttrap.database.PriusContract.ColumnsLightTrapResults;
import com.melrelia.lighttrap.database.PriusContract.ColumnsTraps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriusContentProviderTest {

    /**
     * JUnit makes a new instance for each test, so each test takes the resolver of the application
     * Robolectric sets up for that test.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void trapsAreInsertedQueriedUpdatedAndDeleted() {
        // The first insert returns the collection URI with id 1 appended, so T1 and T3 then get
        // ids 2 and 3.
        assertEquals(Uri.parse("content://com.melrelia.lighttrap.database.prius/traps/1"),
                insertTrap("T2", 7));
        insertTrap("T1", 7);
        insertTrap("T3", 8);

        // Only T2 and T1 have facility 7, because T3 has facility 8, so the update count is 2.
        assertEquals(2, mResolver.update(PriusContract.URI_TRAPS, values(ColumnsTraps.TRAPOWNER, "ann"),
                ColumnsTraps.FACILITYPK + " = ?", new String[] {"7"}));
        assertEquals(1, mResolver.delete(PriusContract.URI_TRAPS,
                ColumnsTraps.TRAPNUMBER + " = ?", new String[] {"T3"}));

        // Ordered by id, T2 comes first because it was inserted first, and T3 is missing because
        // the delete above removed it.
        assertEquals("1 T2 ann, 2 T1 ann", rows(mResolver.query(PriusContract.URI_TRAPS,
                new String[] {ColumnsTraps.ID, ColumnsTraps.TRAPNUMBER, ColumnsTraps.TRAPOWNER},
                null, null, ColumnsTraps.ID)));
        assertEquals("T1, T2", rows(mResolver.query(PriusContract.URI_TRAPS,
                new String[] {ColumnsTraps.TRAPNUMBER}, ColumnsTraps.TRAPOWNER + " = ?",
                new String[] {"ann"}, ColumnsTraps.TRAPNUMBER)));
        assertEquals(PriusContract.TYPE_TRAPS, mResolver.getType(PriusContract.URI_TRAPS));
    }

    @Test
    public void lightTrapResultsAreInsertedQueriedUpdatedAndDeleted() {
        ContentValues result = values(ColumnsLightTrapResults.TRAPNUMBER, "T1");
        // Only T1 gets a count, and T2 leaves FEMALEROUGHCOUNT and ISUPLOADED unset, so both read
        // back as "null" in the query below.
        result.put(ColumnsLightTrapResults.FEMALEROUGHCOUNT, 12);
        Uri uri = mResolver.insert(PriusContract.URI_LIGHTTRAPRESULTS, result);
        mResolver.insert(PriusContract.URI_LIGHTTRAPRESULTS, values(ColumnsLightTrapResults.TRAPNUMBER, "T2"));

        assertEquals(PriusContract.URI_LIGHTTRAPRESULTS.buildUpon().appendPath("1").build(), uri);
        assertEquals(1, mResolver.update(PriusContract.URI_LIGHTTRAPRESULTS,
                values(ColumnsLightTrapResults.ISUPLOADED, "1"),
                ColumnsLightTrapResults.TRAPNUMBER + " = ?", new String[] {"T1"}));
        assertEquals("T1 12 1, T2 null null", rows(mResolver.query(PriusContract.URI_LIGHTTRAPRESULTS,
                new String[] {ColumnsLightTrapResults.TRAPNUMBER, ColumnsLightTrapResults.FEMALEROUGHCOUNT,
                        ColumnsLightTrapResults.ISUPLOADED}, null, null, ColumnsLightTrapResults.TRAPNUMBER)));
        // A null selection deletes every row, here both results.
        assertEquals(2, mResolver.delete(PriusContract.URI_LIGHTTRAPRESULTS, null, null));
        assertEquals("", rows(mResolver.query(PriusContract.URI_LIGHTTRAPRESULTS, null, null, null, null)));
    }

    @Test
    public void itemUrisAddressOneRow() {
        insertTrap("T1", 7);
        Uri second = insertTrap("T2", 7);
        Uri result = mResolver.insert(PriusContract.URI_LIGHTTRAPRESULTS, values(ColumnsLightTrapResults.TRAPNUMBER, "T1"));

        // An item URI limits the query to the row whose id ends the URI, so only the second trap
        // comes back.
        assertEquals("2 T2", rows(mResolver.query(second,
                new String[] {ColumnsTraps.ID, ColumnsTraps.TRAPNUMBER}, null, null, null)));
        assertEquals(1, mResolver.update(second, values(ColumnsTraps.TRAPOWNER, "bob"), null, null));
        // The item's id and the selection both apply: row 2 is T2, not T1, so nothing is updated
        // and eve never appears.
        assertEquals(0, mResolver.update(second, values(ColumnsTraps.TRAPOWNER, "eve"),
                ColumnsTraps.TRAPNUMBER + " = ?", new String[] {"T1"}));
        assertEquals("T1 null, T2 bob", rows(mResolver.query(PriusContract.URI_TRAPS,
                new String[] {ColumnsTraps.TRAPNUMBER, ColumnsTraps.TRAPOWNER}, null, null, ColumnsTraps.TRAPNUMBER)));
        assertEquals(1, mResolver.delete(second, null, null));
        assertEquals("1", rows(mResolver.query(PriusContract.URI_TRAPS,
                new String[] {ColumnsTraps.ID}, null, null, null)));

        // A result URI returned by insert works as an item URI too, so this delete removes exactly
        // that one row.
        assertEquals(1, mResolver.delete(result, null, null));
        assertEquals(PriusContract.TYPE_TRAP, mResolver.getType(second));
        assertEquals(PriusContract.TYPE_LIGHTTRAPRESULT, mResolver.getType(result));
        assertEquals(PriusContract.TYPE_LIGHTTRAPRESULTS, mResolver.getType(PriusContract.URI_LIGHTTRAPRESULTS));
    }

    @Test
    public void unknownAndItemInsertUrisAreRefused() {
        // The facilities path sits under the same authority but matches no table.
        Uri unknown = PriusContract.URI_BASE.buildUpon().appendPath("facilities").build();

        assertNull(mResolver.getType(unknown));
        try {
            mResolver.query(unknown, null, null, null, null);
            fail("query of an unknown URI");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An insert on an item URI is refused with UnsupportedOperationException instead of
            // adding a row.
            mResolver.insert(ContentUris.withAppendedId(PriusContract.URI_TRAPS, 1), values(ColumnsTraps.TRAPNUMBER, "T1"));
            fail("insert on an item URI");
        } catch (UnsupportedOperationException expected) {
        }
        // The empty result shows that neither refused call stored a trap.
        assertEquals("", rows(mResolver.query(PriusContract.URI_TRAPS, null, null, null, null)));
    }

    private Uri insertTrap(String trapNumber, int facility) {
        ContentValues trap = values(ColumnsTraps.TRAPNUMBER, trapNumber);
        // FACILITYPK is stored as an int, and the first test still matches it with the string "7"
        // as a selection argument.
        trap.put(ColumnsTraps.FACILITYPK, facility);
        return mResolver.insert(PriusContract.URI_TRAPS, trap);
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /** Rows joined by ", ", each row's columns by " ". */
    private static String rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        // getString gives null for an unset column, which String.join writes as "null", and an
        // empty cursor yields "".
        while (cursor.moveToNext()) {
            List<String> columns = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                columns.add(cursor.getString(i));
            }
            rows.add(String.join(" ", columns));
        }
        // Callers pass query results straight in and keep no reference, so the cursor must be
        // closed here.
        cursor.close();
        return String.join(", ", rows);
    }
}
