package com.melrelia.lighttrap.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines contracts that are used by the authority that manages this provider. A contract declares constants that provide 
 * access to the data model, both content URIs and column names for content providers.
 */
public final class PriusContract
{
	/**
	 * The current version of the database.
	 */
	public static final int VERSION = 1;
	
	/**
	 * The authority string that uniquely identifies the content provider to the operating system.
	 */
	public static final String AUTHORITY = "com.melrelia.lighttrap.database.prius";
		
	/**
	 * The name of the trap table provided by this provider.
	 */
	public static final String TABLE_TRAPS = "traps";
		
	/**
	 * The name of the light trap result table provided by this provider.
	 */
	public static final String TABLE_LIGHTTRAPRESULTS = "lighttrapresults";
	
	/**
	 * The base content URI for the provider.
	 */
	public static final Uri URI_BASE = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).build();
	
	/**
	 * The table content URI for the trap table provided by this provider.
	 */
	public static final Uri URI_TRAPS = URI_BASE.buildUpon().appendPath(TABLE_TRAPS).build();
	
	/**
	 * The table content URI for the light trap result table provided by this provider.
	 */
	public static final Uri URI_LIGHTTRAPRESULTS = URI_BASE.buildUpon().appendPath(TABLE_LIGHTTRAPRESULTS).build();
	
	/**
	 * MIME type for multiple traps associated with this provider.
	 */
	public static final String TYPE_TRAPS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.clarke.lighttrap.database.trap";
	
	/**
	 * MIME type for a single trap associated with this provider.
	 */
	public static final String TYPE_TRAP = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.clarke.lighttrap.database.trap";
	
	/**
	 * MIME type for multiple light trap results associated with this provider.
	 */
	public static final String TYPE_LIGHTTRAPRESULTS = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.clarke.lighttrap.database.lighttrapresult";
	
	/**
	 * MIME type for a single light trap result associated with this provider.
	 */
	public static final String TYPE_LIGHTTRAPRESULT = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.clarke.lighttrap.database.lighttrapresult";
	
	/**
	 * Defines the column/field names for the trap table provided by this provider.
	 */
	public static final class ColumnsTraps implements BaseColumns
	{
		/**
		 * The entry ID.
		 */
		public static final String ID = BaseColumns._ID;
		
		/**
		 * The trap primary key.
		 */
		public static final String TRAPPK = PriusSQLiteOpenHelper.COLUMN_TRAPPK;
	
		/**
		 * The facility primary key.  The facility on which the trap resides.
		 */
		public static final String FACILITYPK = PriusSQLiteOpenHelper.COLUMN_FACILITYPK;
		
		/**
		 * The trap number.  A user settable trap number.
		 */
		public static final String TRAPNUMBER = PriusSQLiteOpenHelper.COLUMN_TRAPNUMBER;
	
		/**
		 * The trap type primary key.
		 */
		public static final String TRAPTYPEPK = PriusSQLiteOpenHelper.COLUMN_TRAPTYPEPK;
	
		/**
		 * The trap route primary key.  The route to which the trap belongs.
		 */
		public static final String TRAPROUTEPK = PriusSQLiteOpenHelper.COLUMN_TRAPROUTEPK;
	
		/**
		 * The county primary key.
		 */
		public static final String COUNTYPK = PriusSQLiteOpenHelper.COLUMN_COUNTYPK;
	
		/**
		 * The location description.  More text used to describe the location of the trap on the facility.
		 */
		public static final String LOCATIONDESCRIPTION = PriusSQLiteOpenHelper.COLUMN_LOCATIONDESCRIPTION;
	
		/**
		 * The install date.  The trap installation date as entered by the user.
		 */
		public static final String INSTALLDATE = PriusSQLiteOpenHelper.COLUMN_INSTALLDATE;
	
		/**
		 * The date the trap was last serviced.
		 */
		public static final String LASTSERVICEDATE = PriusSQLiteOpenHelper.COLUMN_LASTSERVICEDATE;
		
		/**
		 * The owner of the trap, String value.
		 */
		public static final String TRAPOWNER = PriusSQLiteOpenHelper.COLUMN_TRAPOWNER;
		
		/**
		 * The serial number assigned to the trap.
		 */
		public static final String SERIALNO = PriusSQLiteOpenHelper.COLUMN_SERIALNO;
	
		/**
		 * The number of days between trap services.
		 */
		public static final String SERVICEFREQUENCYDAYS = PriusSQLiteOpenHelper.COLUMN_SERVICEFREQUENCYDAYS;
		
		/**
		 * The action to be taken during survey collections.
		 */
		public static final String ACTIONPK = PriusSQLiteOpenHelper.COLUMN_ACTIONPK;
		
		/**
		 * The last latitude.  The latitude of the trap as recorded during the last collection.
		 */
		public static final String LASTLATITUDE = PriusSQLiteOpenHelper.COLUMN_LASTLATITUDE;
		
		/**
		 * The last longitude.  The longitude of the trap as recorded during the last collection.
		 */
		public static final String LASTLONGITUDE = PriusSQLiteOpenHelper.COLUMN_LASTLONGITUDE;
		
		/**
		 * Not instantiable. ID resolves to BaseColumns._ID, "_id", which the provider maps onto
		 * the table's rowid.
		 */
		private ColumnsTraps()
		{
			
		}
	}
	
	/**
	 * Defines the column/field names for the lightTrap result table provided by this provider.
	 */
	public static final class ColumnsLightTrapResults implements BaseColumns
	{
		/**
		 * The entry ID.
		 */
		public static final String ID = BaseColumns._ID;
		
		/**
		 * The light trap result primary key.
		 */
		public static final String LIGHTTRAPRESULTPK = PriusSQLiteOpenHelper.COLUMN_LIGHTTRAPRESULTPK;
	
		/**
		 * The trap primary key.  
		 */
		public static final String TRAPPK = PriusSQLiteOpenHelper.COLUMN_TRAPPK;
	
		/**
		 * The date on which the trap was serviced.
		 */
		public static final String COLLECTIONDATE = PriusSQLiteOpenHelper.COLUMN_COLLECTIONDATE;
		
		/**
		 * The rough count of female specimens in the trap.
		 */
		public static final String FEMALEROUGHCOUNT = PriusSQLiteOpenHelper.COLUMN_FEMALEROUGHCOUNT;
	
		/**
		 * The rough count of male specimens in the trap.
		 */
		public static final String MALEROUGHCOUNT = PriusSQLiteOpenHelper.COLUMN_MALEROUGHCOUNT;
		
		/**
		 * The indication of a malfunctioning trap.
		 */
		public static final String ISMALFUNCTION = PriusSQLiteOpenHelper.COLUMN_ISMALFUNCTION;
	
		/**
		 * The indication of a survey with no catch.
		 */
		public static final String ISNOCATCH = PriusSQLiteOpenHelper.COLUMN_ISNOCATCH;
		
		/**
		 * The collection time.
		 */
		public static final String COLLECTIONTIME = PriusSQLiteOpenHelper.COLUMN_COLLECTIONTIME;
	
		/**
		 * The latitude of the survey.
		 */
		public static final String LATITUDE = PriusSQLiteOpenHelper.COLUMN_LATITUDE;
	
		/**
		 * The longitude of the survey.
		 */
		public static final String LONGITUDE = PriusSQLiteOpenHelper.COLUMN_LONGITUDE;
		
		/**
		 * The trap number of the trap associated with the survey.
		 */
		public static final String TRAPNUMBER = PriusSQLiteOpenHelper.COLUMN_TRAPNUMBER;
		
		/**
		 * An indication that the survey has been uploaded.
		 */
		public static final String ISUPLOADED = PriusSQLiteOpenHelper.COLUMN_ISUPLOADED;
		
		/**
		 * Not instantiable. TRAPPK and TRAPNUMBER name the same SQL columns as their counterparts
		 * in ColumnsTraps.
		 */
		private ColumnsLightTrapResults()
		{
			
		}
	}
	
	/**
	 * Defines a permission used to read and write data managed by the provider.
	 */
	public static final class Permission
	{
		/**
		 * The permission to read data managed by the provider.
		 */
		public static final String READ   = AUTHORITY + ".READ";
		
		/**
		 * The permission to write data managed by the provider.
		 */
		public static final String WRITE   = AUTHORITY + ".WRITE";
		
		/**
		 * Permission names are the authority plus a suffix, e.g.
		 * "com.melrelia.lighttrap.database.prius.READ".
		 */
		private Permission()
		{
			
		}
	}
	
	/**
	 * Constants only. Raising VERSION makes the helper's onUpgrade drop and recreate both tables,
	 * discarding all stored rows.
	 */
	private PriusContract()
	{
		
	}
}
