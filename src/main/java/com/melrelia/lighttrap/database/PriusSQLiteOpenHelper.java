package com.melrelia.lighttrap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper to manage database creation and version management.
 */
public class PriusSQLiteOpenHelper extends SQLiteOpenHelper
{
	private static final String CLASSTAG = PriusSQLiteOpenHelper.class.getSimpleName();
	
	/**
	 * Tied to the contract version. Any increase triggers onUpgrade, which discards all data.
	 */
	static final int VERSION = PriusContract.VERSION;
	static final String DB_FILE = "prius.db";
	
	/**
	 * SQL table names. They differ from the URI path segments "traps" and "lighttrapresults" used
	 * in content URIs.
	 */
	protected static final String TABLE_TRAP = "Trap";
	protected static final String TABLE_LIGHTTRAPRESULT = "LightTrapResult";
	
	/**
	 * The entry ID.
	 */
	protected static final String COLUMN_ID = "rowid";
	
	/**
	 * The trap primary key.
	 */
	protected static final String COLUMN_TRAPPK = "TrapPK";

	/**
	 * The facility primary key.  The facility on which the trap resides.
	 */
	protected static final String COLUMN_FACILITYPK = "FacilityPK";
	
	/**
	 * The trap number.  A user settable trap number.
	 */
	protected static final String COLUMN_TRAPNUMBER = "TrapNumber";

	/**
	 * The trap type primary key.
	 */
	protected static final String COLUMN_TRAPTYPEPK = "TrapTypePK";

	/**
	 * The trap route primary key.  The route to which the trap belongs.
	 */
	protected static final String COLUMN_TRAPROUTEPK = "TrapRoutePK";

	/**
	 * The county primary key.
	 */
	protected static final String COLUMN_COUNTYPK = "CountyPK";

	/**
	 * The location description.  More text used to describe the location of the trap on the facility.
	 */
	protected static final String COLUMN_LOCATIONDESCRIPTION = "LocationDescription";

	/**
	 * The install date.  The trap installation date as entered by the user.
	 */
	protected static final String COLUMN_INSTALLDATE = "InstallDate";

	/**
	 * The date the trap was last serviced.
	 */
	protected static final String COLUMN_LASTSERVICEDATE = "LastServiceDate";
	
	/**
	 * The owner of the trap, String value.
	 */
	protected static final String COLUMN_TRAPOWNER = "TrapOwner";
	
	/**
	 * The serial number assigned to the trap.
	 */
	protected static final String COLUMN_SERIALNO = "SerialNo";

	/**
	 * The number of days between trap services.
	 */
	protected static final String COLUMN_SERVICEFREQUENCYDAYS = "ServiceFrequencyDays";
	
	/**
	 * The action to be taken during survey collections.
	 */
	protected static final String COLUMN_ACTIONPK = "ActionPK";
	
	/**
	 * The last latitude.  The latitude of the trap as recorded during the last collection.
	 */
	protected static final String COLUMN_LASTLATITUDE = "LastLatitude";
	
	/**
	 * The last longitude.  The longitude of the trap as recorded during the last collection.
	 */
	protected static final String COLUMN_LASTLONGITUDE = "LastLongitude";
	
	/**
	 * An indication of an active trap.
	 */
	protected static final String COLUMN_ISACTIVE = "IsActive";
	
	/**
	 * The user assigned for the creation of this record.
	 */
	protected static final String COLUMN_CREATEDBY = "CreatedBy";

	/**
	 * The date on which this record was created.
	 */
	protected static final String COLUMN_CREATEDATE = "CreateDate";

	
	/**
	 * The user assigned for the latest modification of this record.
	 */
	protected static final String COLUMN_MODIFIEDBY = "ModifiedBy";

	/**
	 * The date on which this record was recently modified.
	 */
	protected static final String COLUMN_MODIFIEDDATE = "ModifiedDate";
	
	/**
	 * The light trap result primary key.
	 */
	protected static final String COLUMN_LIGHTTRAPRESULTPK = "LightTrapResultPK";
	
	/**
	 * The date on which the trap was serviced.
	 */
	protected static final String COLUMN_COLLECTIONDATE = "CollectionDate";
	
	/**
	 * The rough count of female specimens in the trap.
	 */
	protected static final String COLUMN_FEMALEROUGHCOUNT = "FemaleRoughCount";

	/**
	 * The rough count of male specimens in the trap.
	 */
	protected static final String COLUMN_MALEROUGHCOUNT = "MaleRoughCount";
	
	/**
	 * The indication of a malfunctioning trap.
	 */
	protected static final String COLUMN_ISMALFUNCTION = "IsMalfunction";

	/**
	 * The indication of a survey with no catch.
	 */
	protected static final String COLUMN_ISNOCATCH = "IsNoCatch";
	
	/**
	 * The collection time.
	 */
	protected static final String COLUMN_COLLECTIONTIME = "CollectionTime";

	/**
	 * The latitude of the survey.
	 */
	protected static final String COLUMN_LATITUDE = "Latitude";

	/**
	 * The longitude of the survey.
	 */
	protected static final String COLUMN_LONGITUDE = "Longitude";
	
	/**
	 * An indication that the survey has been uploaded.
	 */
	protected static final String COLUMN_ISUPLOADED = "IsUploaded";

	/**
	 * Opening is lazy: onCreate or onUpgrade run on the first getWritableDatabase call, not here.
	 */
	public PriusSQLiteOpenHelper(Context context)
	{
		super(context, DB_FILE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// No column carries NOT NULL, UNIQUE or a key constraint, and no primary key is declared.
		// Rows are therefore addressed by SQLite's implicit rowid (COLUMN_ID), and duplicate traps
		// are accepted.
		db.execSQL("CREATE TABLE " + TABLE_TRAP 
				+ "(" + COLUMN_TRAPPK + " integer NULL" 
				+ "," + COLUMN_FACILITYPK + " integer NULL" 
				+ "," + COLUMN_TRAPNUMBER + " text NULL" 
				+ "," + COLUMN_TRAPTYPEPK + " integer NULL" 
				+ "," + COLUMN_TRAPROUTEPK + " integer NULL" 
				+ "," + COLUMN_COUNTYPK + " integer NULL" 
				+ "," + COLUMN_LOCATIONDESCRIPTION + " text NULL" 
				+ "," + COLUMN_INSTALLDATE + " integer NULL" 
				+ "," + COLUMN_LASTSERVICEDATE + " integer NULL" 
				+ "," + COLUMN_TRAPOWNER + " text NULL" 
				+ "," + COLUMN_SERIALNO + " text NULL" 
				+ "," + COLUMN_SERVICEFREQUENCYDAYS + " integer NULL" 
				+ "," + COLUMN_ACTIONPK + " text NULL" 
				+ "," + COLUMN_LASTLATITUDE + " real NULL" 
				+ "," + COLUMN_LASTLONGITUDE + " real NULL" 
				+ "," + COLUMN_ISACTIVE + " integer NULL" 
				+ "," + COLUMN_CREATEDBY + " text NULL" 
				+ "," + COLUMN_CREATEDATE + " integer NULL" 
				+ "," + COLUMN_MODIFIEDBY + " text NULL" 
				+ "," + COLUMN_MODIFIEDDATE + " integer NULL" 
				+ ")");

		// TrapPK links a result to its trap by value only, and no foreign key is declared.
		// TrapNumber is stored again here next to it.
		db.execSQL("CREATE TABLE " + TABLE_LIGHTTRAPRESULT 
				+ "(" + COLUMN_LIGHTTRAPRESULTPK + " integer NULL" 
				+ "," + COLUMN_TRAPPK + " integer NULL" 
				+ "," + COLUMN_COLLECTIONDATE + " integer NULL" 
				+ "," + COLUMN_FEMALEROUGHCOUNT + " integer NULL" 
				+ "," + COLUMN_MALEROUGHCOUNT + " integer NULL" 
				+ "," + COLUMN_ISMALFUNCTION + " integer NULL" 
				+ "," + COLUMN_ISNOCATCH + " integer NULL" 
				+ "," + COLUMN_COLLECTIONTIME + " integer NULL" 
				+ "," + COLUMN_LATITUDE + " real NULL" 
				+ "," + COLUMN_LONGITUDE + " real NULL" 
				+ "," + COLUMN_CREATEDBY + " text NULL" 
				+ "," + COLUMN_CREATEDATE + " integer NULL" 
				+ "," + COLUMN_MODIFIEDBY + " text NULL" 
				+ "," + COLUMN_MODIFIEDDATE + " integer NULL" 
				+ "," + COLUMN_TRAPNUMBER + " text NULL" 
				+ "," + COLUMN_ISUPLOADED + " integer NULL" 
				+ ")");
	}

	/**
	 * Any version increase discards every trap and result: both tables are dropped and rebuilt
	 * empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d("LightTrap", CLASSTAG + " onUpgrade");
		
		// Each drop has its own try, so a missing table stops neither the other drop nor the
		// recreate.
		try
		{
			db.execSQL("drop table " + TABLE_TRAP);
		}
		catch (SQLiteException e)
		{
			Log.e("LightTrap", CLASSTAG + " onUpgrade", e);
		}
		
		try
		{
			db.execSQL("drop table " + TABLE_LIGHTTRAPRESULT);
		}
		catch (SQLiteException e)
		{
			Log.e("LightTrap", CLASSTAG + " onUpgrade", e);
		}
		
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// SQLite starts each connection with foreign-key enforcement off, so it is switched on at
		// every open.
		db.execSQL("pragma foreign_keys = true");
	}

	protected long insertTrap(SQLiteDatabase db, ContentValues contentValues)
	{
		// With CONFLICT_IGNORE a conflicting row is skipped and -1 is returned instead of an
		// exception.
		return db.insertWithOnConflict(TABLE_TRAP, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	protected long insertLightTrapResult(SQLiteDatabase db, ContentValues contentValues, long trapId)
	{
		// Throws SQLException on failure. The provider catches it and reports -1.
		return db.insertOrThrow(TABLE_LIGHTTRAPRESULT, null, contentValues);
	}
	
	protected long insert(SQLiteDatabase db, String table, ContentValues contentValues)
	{
		// Unlike insertOrThrow, this returns -1 on error instead of throwing.
		return db.insert(table, null, contentValues);
	}
	
	protected int update(SQLiteDatabase db, String table, ContentValues contentValues, String selection, String[] selectionArgs)
	{
		// A null selection updates every row of the table.
		return db.update(table, contentValues, selection, selectionArgs);
	}
	
	protected int delete(SQLiteDatabase db, String table, String selection, String[] selectionArgs)
	{
		// A null selection deletes every row of the table.
		return db.delete(table, selection, selectionArgs);
	}
}
