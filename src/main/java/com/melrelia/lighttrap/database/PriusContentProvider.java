/*
 * Exposes the trap and light trap result tables through content URIs. Each public entry point runs
 * the URI through sUriMatcher to pick a table, and sometimes one row id. Queries go through a
 * SQLiteQueryBuilder limited to a per-table projection map. Inserts, updates and deletes go to
 * PriusSQLiteOpenHelper, which catches SQLException and reports -1 or 0. After a query the cursor
 * is registered for change notification on the request URI, and after each successful write
 * notifyChange is sent so those cursors refresh.
 */
package com.melrelia.lighttrap.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PriusContentProvider extends ContentProvider
{
	private static final String CLASSTAG = PriusContentProvider.class.getSimpleName();
	
	/**
	 * A code for a URI that addresses all records of the trap table.
	 */
	public static final int URI_TRAPS = 10000;
	
	/**
	 * A code for a URI that addresses a single record of the trap table by its row ID.
	 */
	public static final int URI_TRAPS_ID = 10001;
	
	/**
	 * A code for a URI that addresses all records of the light trap result table.
	 */
	public static final int URI_LIGHTTRAPRESULTS = 20000;
	
	/**
	 * A code for a URI that addresses a single record of the light trap result table by its row ID.
	 */
	public static final int URI_LIGHTTRAPRESULTS_ID = 20001;
	
	/**
	 * Maps each contract column name to the SQL expression selected for it. The ID entry becomes
	 * "Trap.rowid AS _id", which surfaces SQLite's implicit row id under the name BaseColumns
	 * expects. Columns such as IsActive or CreatedBy have no entry here, so a query on this table
	 * cannot return them. A null projection selects every value in this map.
	 */
	private static final Map<String, String> PROJMAP_TRAPS;
	static
	{
		Map<String, String> temp = new HashMap<String, String>();
		temp.put(PriusContract.ColumnsTraps.ID, PriusSQLiteOpenHelper.TABLE_TRAP + "." + PriusSQLiteOpenHelper.COLUMN_ID + " AS " + PriusContract.ColumnsTraps.ID);
		temp.put(PriusContract.ColumnsTraps.TRAPPK, PriusContract.ColumnsTraps.TRAPPK + " AS " + PriusContract.ColumnsTraps.TRAPPK);
		temp.put(PriusContract.ColumnsTraps.FACILITYPK, PriusContract.ColumnsTraps.FACILITYPK + " AS " + PriusContract.ColumnsTraps.FACILITYPK);
		temp.put(PriusContract.ColumnsTraps.TRAPNUMBER, PriusContract.ColumnsTraps.TRAPNUMBER + " AS " + PriusContract.ColumnsTraps.TRAPNUMBER);
		temp.put(PriusContract.ColumnsTraps.TRAPTYPEPK, PriusContract.ColumnsTraps.TRAPTYPEPK + " AS " + PriusContract.ColumnsTraps.TRAPTYPEPK);
		temp.put(PriusContract.ColumnsTraps.TRAPROUTEPK, PriusContract.ColumnsTraps.TRAPROUTEPK + " AS " + PriusContract.ColumnsTraps.TRAPROUTEPK);
		temp.put(PriusContract.ColumnsTraps.COUNTYPK, PriusContract.ColumnsTraps.COUNTYPK + " AS " + PriusContract.ColumnsTraps.COUNTYPK);
		temp.put(PriusContract.ColumnsTraps.LOCATIONDESCRIPTION, PriusContract.ColumnsTraps.LOCATIONDESCRIPTION + " AS " + PriusContract.ColumnsTraps.LOCATIONDESCRIPTION);
		temp.put(PriusContract.ColumnsTraps.INSTALLDATE, PriusContract.ColumnsTraps.INSTALLDATE + " AS " + PriusContract.ColumnsTraps.INSTALLDATE);
		temp.put(PriusContract.ColumnsTraps.LASTSERVICEDATE, PriusContract.ColumnsTraps.LASTSERVICEDATE + " AS " + PriusContract.ColumnsTraps.LASTSERVICEDATE);
		temp.put(PriusContract.ColumnsTraps.TRAPOWNER, PriusContract.ColumnsTraps.TRAPOWNER + " AS " + PriusContract.ColumnsTraps.TRAPOWNER);
		temp.put(PriusContract.ColumnsTraps.SERIALNO, PriusContract.ColumnsTraps.SERIALNO + " AS " + PriusContract.ColumnsTraps.SERIALNO);
		temp.put(PriusContract.ColumnsTraps.SERVICEFREQUENCYDAYS, PriusContract.ColumnsTraps.SERVICEFREQUENCYDAYS + " AS " + PriusContract.ColumnsTraps.SERVICEFREQUENCYDAYS);
		temp.put(PriusContract.ColumnsTraps.ACTIONPK, PriusContract.ColumnsTraps.ACTIONPK + " AS " + PriusContract.ColumnsTraps.ACTIONPK);
		temp.put(PriusContract.ColumnsTraps.LASTLATITUDE, PriusContract.ColumnsTraps.LASTLATITUDE + " AS " + PriusContract.ColumnsTraps.LASTLATITUDE);
		temp.put(PriusContract.ColumnsTraps.LASTLONGITUDE, PriusContract.ColumnsTraps.LASTLONGITUDE + " AS " + PriusContract.ColumnsTraps.LASTLONGITUDE);
		// Wrapped read-only because the map is shared by every query on every thread.
		PROJMAP_TRAPS = Collections.unmodifiableMap(temp);
	}
	
	/**
	 * Prefix of the row filter. The row id is appended later, e.g. "Trap.rowid=" + 7 gives
	 * "Trap.rowid=7". It is qualified with the table name to match the ID projection entry.
	 */
	private static final String TRAPS_PK_CONSTRAINT = PriusSQLiteOpenHelper.TABLE_TRAP + "." + PriusSQLiteOpenHelper.COLUMN_ID  + "=";
	
	private static final Map<String, String> PROJMAP_LIGHTTRAPRESULTS;
	static
	{
		Map<String, String> temp = new HashMap<String, String>();
		temp.put(PriusContract.ColumnsLightTrapResults.ID, PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT + "." + PriusSQLiteOpenHelper.COLUMN_ID + " AS " + PriusContract.ColumnsLightTrapResults.ID);
		temp.put(PriusContract.ColumnsLightTrapResults.LIGHTTRAPRESULTPK, PriusContract.ColumnsLightTrapResults.LIGHTTRAPRESULTPK + " AS " + PriusContract.ColumnsLightTrapResults.LIGHTTRAPRESULTPK);
		temp.put(PriusContract.ColumnsLightTrapResults.TRAPPK, PriusContract.ColumnsLightTrapResults.TRAPPK + " AS " + PriusContract.ColumnsLightTrapResults.TRAPPK);
		temp.put(PriusContract.ColumnsLightTrapResults.COLLECTIONDATE, PriusContract.ColumnsLightTrapResults.COLLECTIONDATE + " AS " + PriusContract.ColumnsLightTrapResults.COLLECTIONDATE);
		temp.put(PriusContract.ColumnsLightTrapResults.FEMALEROUGHCOUNT, PriusContract.ColumnsLightTrapResults.FEMALEROUGHCOUNT + " AS " + PriusContract.ColumnsLightTrapResults.FEMALEROUGHCOUNT);
		temp.put(PriusContract.ColumnsLightTrapResults.MALEROUGHCOUNT, PriusContract.ColumnsLightTrapResults.MALEROUGHCOUNT + " AS " + PriusContract.ColumnsLightTrapResults.MALEROUGHCOUNT);
		temp.put(PriusContract.ColumnsLightTrapResults.ISMALFUNCTION, PriusContract.ColumnsLightTrapResults.ISMALFUNCTION + " AS " + PriusContract.ColumnsLightTrapResults.ISMALFUNCTION);
		temp.put(PriusContract.ColumnsLightTrapResults.ISNOCATCH, PriusContract.ColumnsLightTrapResults.ISNOCATCH + " AS " + PriusContract.ColumnsLightTrapResults.ISNOCATCH);
		temp.put(PriusContract.ColumnsLightTrapResults.COLLECTIONTIME, PriusContract.ColumnsLightTrapResults.COLLECTIONTIME + " AS " + PriusContract.ColumnsLightTrapResults.COLLECTIONTIME);
		temp.put(PriusContract.ColumnsLightTrapResults.LATITUDE, PriusContract.ColumnsLightTrapResults.LATITUDE + " AS " + PriusContract.ColumnsLightTrapResults.LATITUDE);
		temp.put(PriusContract.ColumnsLightTrapResults.LONGITUDE, PriusContract.ColumnsLightTrapResults.LONGITUDE + " AS " + PriusContract.ColumnsLightTrapResults.LONGITUDE);
		temp.put(PriusContract.ColumnsLightTrapResults.TRAPNUMBER, PriusContract.ColumnsLightTrapResults.TRAPNUMBER + " AS " + PriusContract.ColumnsLightTrapResults.TRAPNUMBER);
		temp.put(PriusContract.ColumnsLightTrapResults.ISUPLOADED, PriusContract.ColumnsLightTrapResults.ISUPLOADED + " AS " + PriusContract.ColumnsLightTrapResults.ISUPLOADED);
		PROJMAP_LIGHTTRAPRESULTS = Collections.unmodifiableMap(temp);
	}
	
	/**
	 * Same pattern as TRAPS_PK_CONSTRAINT, giving e.g. "LightTrapResult.rowid=3".
	 */
	private static final String LIGHTTRAPRESULT_PK_CONSTRAINT = PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT + "." + PriusSQLiteOpenHelper.COLUMN_ID  + "=";
	
	/**
	 * Maps content URIs of this provider to the URI codes above.
	 */
	public static final UriMatcher sUriMatcher;
	
	static
	{
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(PriusContract.AUTHORITY, PriusContract.TABLE_TRAPS, URI_TRAPS);
		sUriMatcher.addURI(PriusContract.AUTHORITY, PriusContract.TABLE_TRAPS + "/#", URI_TRAPS_ID);
		sUriMatcher.addURI(PriusContract.AUTHORITY, PriusContract.TABLE_LIGHTTRAPRESULTS, URI_LIGHTTRAPRESULTS);
		sUriMatcher.addURI(PriusContract.AUTHORITY, PriusContract.TABLE_LIGHTTRAPRESULTS + "/#", URI_LIGHTTRAPRESULTS_ID);
	}
	
	/**
	 * Written once in onCreate and read by every operation. volatile makes that write visible to
	 * the binder threads that serve provider calls.
	 */
	private volatile PriusSQLiteOpenHelper mPriusSQLiteOpenHelper;
	
	@Override
	public boolean onCreate()
	{
		Log.d("LightTrap", CLASSTAG + " onCreate");
		
		// Building the helper does not open the database; it is opened on the first
		// getWritableDatabase call in a query or write.
		mPriusSQLiteOpenHelper = new PriusSQLiteOpenHelper(getContext());
		
		return mPriusSQLiteOpenHelper != null;
	}
	
	@Override
	public String getType(Uri uri)
	{
		Log.d("LightTrap", CLASSTAG + " getType");
		
		// An unmatched URI falls out of the switch and returns null rather than throwing.
		switch (sUriMatcher.match(uri))
		{
			case URI_TRAPS:
				return PriusContract.TYPE_TRAPS;
			case URI_TRAPS_ID:
				return PriusContract.TYPE_TRAP;
			case URI_LIGHTTRAPRESULTS:
				return PriusContract.TYPE_LIGHTTRAPRESULTS;
			case URI_LIGHTTRAPRESULTS_ID:
				return PriusContract.TYPE_LIGHTTRAPRESULT;
		}
		
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Log.d("LightTrap", CLASSTAG + " query");

		long id = -1;
		Cursor cursor;
		// The ID cases deliberately fall through into the table cases after parsing the id. A
		// whole-table URI leaves id at -1, so the 0 <= id test in the query helpers adds no row
		// filter. For traps/42, id is 42 and the result holds at most that row.
		switch (sUriMatcher.match(uri))
		{
			case URI_TRAPS_ID:
				id = ContentUris.parseId(uri);
			case URI_TRAPS:
				cursor = queryTraps(projection, selection, selectionArgs, sortOrder, id);
				break;
			case URI_LIGHTTRAPRESULTS_ID:
				id = ContentUris.parseId(uri);
			case URI_LIGHTTRAPRESULTS:
				cursor = queryLightTrapResults(projection, selection, selectionArgs, sortOrder, id);
				break;
			default:
				throw new IllegalArgumentException("Unrecognized URI: " + uri);
		}
		// Lets cursor observers re-query when notifyChange is later sent for this URI, or for a
		// descendant URI such as the one insert builds.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cursor;
	}
		
	private Cursor queryTraps(String[] projection,
						  		String selection,
						  		String[] selectionArgs,
						  		String sortOrder,
						  		long id)
	{
		Log.d("LightTrap", CLASSTAG + " queryTraps");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	
		// setStrict exists only from Ice Cream Sandwich on, so older platforms skip it and run
		// without strict checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			qb.setStrict(true);
		
		qb.setProjectionMap(PROJMAP_TRAPS);
	
		qb.setTables(PriusSQLiteOpenHelper.TABLE_TRAP);
		// The builder combines this appended condition with the caller's selection using AND. For
		// example, id 7 plus selection "TrapNumber = ?" limits results to row 7 and also requires
		// the trap number to match.
		if (0l <= id)
			qb.appendWhere(TRAPS_PK_CONSTRAINT + id);
		
		// Get the database and run the query.
		SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		// Passes null for groupBy and having, so rows come back ungrouped in sortOrder, or in
		// SQLite's default order when sortOrder is null.
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	private Cursor queryLightTrapResults(String[] projection,
							  		String selection,
							  		String[] selectionArgs,
							  		String sortOrder,
							  		long id)
	{
		Log.d("LightTrap", CLASSTAG + " queryLightTrapResults");
	
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			qb.setStrict(true);
		
		qb.setProjectionMap(PROJMAP_LIGHTTRAPRESULTS);
	
		qb.setTables(PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT);
		// Same row filter rule as queryTraps, with id -1 meaning no row restriction.
		if (0l <= id)
			qb.appendWhere(LIGHTTRAPRESULT_PK_CONSTRAINT + id);
		
		// Get the database and run the query.
		SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count;
		// Unlike query, an unmatched URI here throws UnsupportedOperationException.
		switch (sUriMatcher.match(uri))
		{
			case URI_TRAPS:
				count = delete(PriusSQLiteOpenHelper.TABLE_TRAP, selection, selectionArgs);
				break;
			case URI_TRAPS_ID:
				// Path segment 1 is the numeric id after the table name, since the matcher only
				// accepted digits there. With selection "IsActive = 1" on traps/42, the where
				// clause becomes "rowid = 42 AND (IsActive = 1)". The parentheses keep an OR
				// inside the caller's selection from escaping the id filter.
				count = delete(PriusSQLiteOpenHelper.TABLE_TRAP, PriusSQLiteOpenHelper.COLUMN_ID + " = " + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
				break;
			case URI_LIGHTTRAPRESULTS:
				count = delete(PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT, selection, selectionArgs);
				break;
			case URI_LIGHTTRAPRESULTS_ID:
				count = delete(PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT, PriusSQLiteOpenHelper.COLUMN_ID + " = " + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
				break;
			default:
				throw new UnsupportedOperationException("Unrecognized URI: " + uri);
		}
		// Observers are notified even when nothing was deleted or the delete failed and count is
		// 0.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues)
	{
		long id = -1;
		// Only whole-table URIs accept inserts; an ID URI such as traps/5 reaches the default
		// branch and throws.
		switch (sUriMatcher.match(uri))
		{
			case URI_TRAPS:
				id = insertTrap(contentValues);
				break;
			case URI_LIGHTTRAPRESULTS:
				id = insertLightTrapResult(contentValues);
				break;
			default:
				throw new UnsupportedOperationException("Unrecognized URI: " + uri);
		}
		
		Uri resultUri;
		// A negative id means the helper reported failure or a SQLException was caught. Null is
		// returned and no notification is sent in that case.
		if (0l > id)
			resultUri = null;
		else
		{
			resultUri = uri.buildUpon().appendPath(String.valueOf(id)).build();
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		
		return resultUri;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
	{
		int count;
		switch (sUriMatcher.match(uri))
		{
			case URI_TRAPS:
				count = update(PriusSQLiteOpenHelper.TABLE_TRAP, contentValues, selection, selectionArgs);
				break;
			case URI_TRAPS_ID:
				// Builds the where clause the same way as the ID case in delete, so the row id
				// always applies and any caller selection is ANDed in parentheses.
				count = update(PriusSQLiteOpenHelper.TABLE_TRAP, contentValues, PriusSQLiteOpenHelper.COLUMN_ID + " = " + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
				break;
			case URI_LIGHTTRAPRESULTS:
				count = update(PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT, contentValues, selection, selectionArgs);
				break;
			case URI_LIGHTTRAPRESULTS_ID:
				count = update(PriusSQLiteOpenHelper.TABLE_LIGHTTRAPRESULT, contentValues, PriusSQLiteOpenHelper.COLUMN_ID + " = " + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
				break;
			default:
				throw new UnsupportedOperationException("Unrecognized URI: " + uri);
		}
		// Like delete, sends a notification for every matched URI regardless of count.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	private long insertTrap(ContentValues contentValues)
	{
		long id = -1;
		// The database is opened outside the try, so a failure to open is not caught here and
		// propagates to the caller.
		final SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		try
		{
			// The helper inserts with CONFLICT_IGNORE. Its result, including -1, is passed up
			// unchanged for insert to turn into a null URI.
			id = mPriusSQLiteOpenHelper.insertTrap(db, contentValues);
		}
		catch (SQLException e)
		{
			Log.e("LightTrap", CLASSTAG + " insertTrap", e);
		}
		
		return id;
	}
	
	private long insertLightTrapResult(ContentValues contentValues)
	{
		long id = -1;
		final SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		try
		{
			// The helper uses insertOrThrow, so failures arrive as SQLException. They are caught
			// here and leave id at -1.
			id = mPriusSQLiteOpenHelper.insertLightTrapResult(db, contentValues, -1);
		}
		catch (SQLException e)
		{
			Log.e("LightTrap", CLASSTAG + " insertLightTrapResult", e);
		}
		
		return id;
	}

	/**
	 * Overload of the public update, told apart by its String table parameter. It returns 0 when
	 * the helper throws SQLException, so a failed update looks the same as one that matched no
	 * rows.
	 */
	private int update(String table, ContentValues contentValues, String selection, String[] selectionArgs)
	{
		int count = 0;
		final SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		try
		{
			count = mPriusSQLiteOpenHelper.update(db, table, contentValues, selection, selectionArgs);
		}
		catch (SQLException e)
		{
			Log.e("LightTrap", CLASSTAG + " update", e);
		}
		return count;
	}

	/**
	 * Overload of the public delete, taking a table name instead of a URI. As with update, a
	 * caught SQLException yields 0 and is only logged.
	 */
	private int delete(String table, String selection, String[] selectionArgs)
	{
		int count = 0;
		final SQLiteDatabase db = mPriusSQLiteOpenHelper.getWritableDatabase();
		try
		{
			count = mPriusSQLiteOpenHelper.delete(db, table, selection, selectionArgs);
		}
		catch (SQLException e)
		{
			Log.e("LightTrap", CLASSTAG + " delete", e);
		}
		return count;
	}
}
