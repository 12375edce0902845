/*
 * Persists poker sessions in a local SQLite database through Android's SQLiteOpenHelper. Finished
 * cash and tournament sessions share one table, sessions still in progress live in a second table,
 * and three single-column tables hold location, game type and blinds names. A caller constructs
 * the adapter, calls open() to get the writable handle stored in db, uses the add, update, get and
 * delete methods, and then calls close(). Rows are written from ContentValues and read back by
 * cursor column position into Session, Location or GameType objects, so each projection's column
 * order must match the constructor arguments it feeds. The cashOrTourney column, 0 for cash and 1
 * for tournaments, decides which columns a query reads, and renaming a lookup value also rewrites
 * the matching text stored in the session tables.
 */
package com.quaderia.ppt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All session data lives in the database file named by DATABASE_NAME; the adapter itself keeps
 * only the context, the helper and the open handle.
 */
public class DBAdapter {

	/**
	 * Log tag for the warning written at the start of onUpgrade.
	 */
	private static final String TAG = "DBAdapter";
	
	/**
	 * File name handed to SQLiteOpenHelper; a different name makes open() create a new empty
	 * database rather than read the existing one.
	 */
	private static final String DATABASE_NAME = "PokerTrackerSessionsDB";
	/**
	 * When an existing file carries a lower version, open() calls onUpgrade with both numbers
	 * before returning; a file without tables gets onCreate instead.
	 */
	private static final int DATABASE_VERSION = 17;
	
	
	/**
	 * Finished sessions of both kinds share this table and are told apart by cashOrTourney (0
	 * cash, 1 tournament); cash rows fill blinds and amountTipped, tournament rows fill numPlayers
	 * and tourneyRank. Dates are split into integer day, month and year columns with a 1-based
	 * month, which the year and month queries compare directly. SQLite gives the declared type
	 * string numeric affinity, so text that looks like a number is stored as a number.
	 */
	private static final String DATABASE_CREATE = "create table POKER_SESSIONS_DB" +
	"(sessionID integer primary key autoincrement, buyinAmount double, amountWonLost double, amountTipped double, sessionDay integer, " +
	"sessionMonth integer, sessionYear integer, sessionStartTime string, sessionEndTime string, sessionLocation string, " +
	"sessionGameType string, cashOrTourney integer, numPlayers integer, tourneyRank integer, blinds string, sessionEndDay integer, " +
	"sessionEndMonth integer, sessionEndYear integer, " +
	"sessionNotes string, sessionRuntimeHours integer, sessionRuntimeMinutes integer, sessionRuntimeSeconds integer);";
	
	/**
	 * Sessions still in progress, kept apart from finished ones. isRunning is 1 while the clock
	 * runs and 0 after pauseActiveSession, the runtime columns hold time accumulated so far, and
	 * the lastPaused columns hold a pause timestamp with a 1-based month. Among the readers, only
	 * the cash query in getActiveSessions reads amountTipped.
	 */
	private static final String DATABASE_CREATE_ACTIVE = "create table POKER_SESSIONS_ACTIVE_DB" +
	"(sessionID integer primary key autoincrement, buyinAmount double, sessionDay integer, " +
	"sessionMonth integer, sessionYear integer, sessionStartTime string, sessionLocation string, " +
	"sessionGameType string, cashOrTourney integer," +
	"numPlayers integer, blinds string, sessionNotes string, isRunning integer, lastPausedHours integer," +
	"lastPausedMinutes integer, lastPausedSeconds integer, lastPausedYear integer, lastPausedMonth integer," +
	"lastPausedDay integer, runtimeHours integer, runtimeMinutes integer, runtimeSeconds integer, amountTipped double);";
	
	/**
	 * Plain list of location names. Nothing links it to the session tables except equal text,
	 * which updateLocations rewrites on rename, and there is no uniqueness rule, so a name can
	 * appear twice.
	 */
	private static final String DATABASE_CREATE_LOCATIONS = "create table locations(locationID integer primary key autoincrement," +
	" locationName string);";
	
	/**
	 * Same shape as the locations table, holding game type names; loadDefaultGametypes fills it.
	 */
	private static final String DATABASE_CREATE_GAMETYPES = "create table gametypes(gametypeID integer primary key autoincrement," +
	" gametypeName string);";
  
	/**
	 * Table named blinds with the single text column blindsLevel, filled by loadDefaultStakes and
	 * read by getBlinds; the session tables keep their own copy of the level in their blinds
	 * column.
	 */
	private static final String DATABASE_CREATE_STAKES = "create table blinds(blindsID integer primary key autoincrement," +
	" blindsLevel string);";
	
	
	/**
	 * Each DBAdapter has its own handle, so closing one adapter leaves the others open. Any query
	 * method called before this instance has opened the database hits a null reference.
	 */
	protected SQLiteDatabase db;
	/**
	 * Kept only to build the helper in the constructor.
	 */
	private final Context context;
	
	/**
	 * Created per adapter in the constructor; open() and close() both go through it.
	 */
	protected DatabaseHelper DBHelper;
	
	/**
	 * Only builds the helper; no file is opened, created or upgraded here.
	 */
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Selects with LIMIT 0 so no rows are read while the cursor still reports the table's column
	 * names; getColumnIndex gives -1 for an absent name. The database is a parameter because
	 * onUpgrade calls this while open() is still running, before the db field is assigned. The
	 * table name is concatenated into the SQL, and a table that does not exist makes rawQuery
	 * throw.
	 */
	protected boolean columnExists(SQLiteDatabase db, String columnName, String tableName) {
    	Cursor c = db.rawQuery("SELECT * FROM "+tableName+" LIMIT 0", null);
    	int index = c.getColumnIndex(columnName);
    	c.close();
        if (index != -1) {
            return true;
        } else {
            return false;
        }
    }
	
	// copies the active sessions from TEMP_TABLE into the recreated active sessions table
	private void moveOldDB(SQLiteDatabase db) {
		// Runs inside onUpgrade after the old active table was renamed to TEMP_TABLE and a new
		// empty POKER_SESSIONS_ACTIVE_DB created, and before TEMP_TABLE is dropped. Cash rows and
		// tournament rows are read with two different projections and inserted with their
		// sessionID, so ids keep their values in the new table.
		int i;
		//update the active cash sessions
		Cursor c = db.query("TEMP_TABLE", new String[] { "sessionID", "buyinAmount", "tippedsessionDay", "sessionMonth", 
				"sessionYear", "sessionStartTime", "sessionLocation", 
	        	"sessionGameType", "blinds", "sessionNotes", "isRunning", "lastPausedHours", "lastPausedMinutes",
	        	"lastPausedSeconds", "lastPausedYear", "lastPausedMonth", "lastPausedDay", "runtimeHours", 
	        	"runtimeMinutes", "runtimeSeconds", "amountTipped" }, "cashOrTourney='0'", null, null, null, "sessionID asc");
		// Visits every cash row by position; each one becomes a single insert.
		for (i = 0; i < c.getCount(); i++) {
			 c.moveToPosition(i);
			 ContentValues newActiveSession = new ContentValues();
			 newActiveSession.put("sessionID", c.getInt(0));
			 newActiveSession.put("buyinAmount", c.getDouble(1));
			 // Index 2 is the old table's tippedsessionDay column, and its value becomes
			 // sessionDay in the new row.
			 newActiveSession.put("sessionDay", c.getInt(2));
			 newActiveSession.put("sessionMonth", c.getInt(3));
			 newActiveSession.put("sessionYear", c.getInt(4));
			 newActiveSession.put("sessionStartTime", c.getString(5));
			 newActiveSession.put("sessionLocation", c.getString(6));
			 newActiveSession.put("sessionGameType", c.getString(7));
			 newActiveSession.put("blinds", c.getString(8));
			 // Written as a constant because the where clause already limited these rows to
			 // cashOrTourney 0.
			 newActiveSession.put("cashOrTourney", 0);
			 newActiveSession.put("sessionNotes", c.getString(9));
			 newActiveSession.put("isRunning", c.getInt(10));
			 newActiveSession.put("lastPausedHours", c.getInt(11));
			 newActiveSession.put("lastPausedMinutes", c.getInt(12));
			 newActiveSession.put("lastPausedSeconds", c.getInt(13));
			 newActiveSession.put("lastPausedYear", c.getInt(14));
			 newActiveSession.put("lastPausedMonth", c.getInt(15));
			 newActiveSession.put("lastPausedDay", c.getInt(16));
			 newActiveSession.put("runtimeHours", c.getInt(17));
			 newActiveSession.put("runtimeMinutes", c.getInt(18));
			 newActiveSession.put("runtimeSeconds", c.getInt(19));
			 // amountTipped can be read from TEMP_TABLE because onUpgrade adds that column to the
			 // old table before renaming it.
			 newActiveSession.put("amountTipped", c.getDouble(20));
			 db.insert("POKER_SESSIONS_ACTIVE_DB", null, newActiveSession);
		}
		c.close();
		//update the active tourneys
		Cursor t = db.query("TEMP_TABLE", new String[] { "sessionID", "buyinAmount", "numPlayers", "tippedsessionDay", "sessionMonth", 
				"sessionYear", "sessionStartTime", "sessionLocation", 
	        	"sessionGameType", "sessionNotes", "isRunning", "lastPausedHours", "lastPausedMinutes",
	        	"lastPausedSeconds", "lastPausedYear", "lastPausedMonth", "lastPausedDay", "runtimeHours", 
	        	"runtimeMinutes", "runtimeSeconds" }, "cashOrTourney='1'", null, null, null, "sessionID asc");
		// numPlayers sits at index 2 in this projection, so tippedsessionDay is index 3 and every
		// later index differs from the cash loop above; blinds is not part of this projection.
		for (i = 0; i < t.getCount(); i++) {
			 t.moveToPosition(i);
			 ContentValues newActiveSession = new ContentValues();
			 newActiveSession.put("sessionID", t.getInt(0));
			 newActiveSession.put("buyinAmount", t.getDouble(1));
			 newActiveSession.put("numPlayers", t.getInt(2));
			 newActiveSession.put("sessionDay", t.getInt(3));
			 newActiveSession.put("sessionMonth", t.getInt(4));
			 newActiveSession.put("sessionYear", t.getInt(5));
			 newActiveSession.put("sessionStartTime", t.getString(6));
			 newActiveSession.put("sessionLocation", t.getString(7));
			 newActiveSession.put("sessionGameType", t.getString(8));
			 newActiveSession.put("cashOrTourney", 1);
			 newActiveSession.put("sessionNotes", t.getString(9));
			 newActiveSession.put("isRunning", t.getInt(10));
			 newActiveSession.put("lastPausedHours", t.getInt(11));
			 newActiveSession.put("lastPausedMinutes", t.getInt(12));
			 newActiveSession.put("lastPausedSeconds", t.getInt(13));
			 newActiveSession.put("lastPausedYear", t.getInt(14));
			 newActiveSession.put("lastPausedMonth", t.getInt(15));
			 newActiveSession.put("lastPausedDay", t.getInt(16));
			 newActiveSession.put("runtimeHours", t.getInt(17));
			 newActiveSession.put("runtimeMinutes", t.getInt(18));
			 newActiveSession.put("runtimeSeconds", t.getInt(19));
			 db.insert("POKER_SESSIONS_ACTIVE_DB", null, newActiveSession);
		}
		// Both cursors are closed here, before onUpgrade drops TEMP_TABLE.
		t.close();
	}
	
	
	/**
	 * Non-static inner class, so its callbacks can call the adapter's columnExists and moveOldDB.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			// The null argument selects the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Called by SQLiteOpenHelper for a file with no tables, and again at the end of onUpgrade.
		 * All five statements share one try block, so the first that throws an SQLException ends
		 * the sequence and is printed rather than rethrown.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			try {
				db.execSQL(DATABASE_CREATE);
				db.execSQL(DATABASE_CREATE_ACTIVE);
				db.execSQL(DATABASE_CREATE_LOCATIONS);
				db.execSQL(DATABASE_CREATE_GAMETYPES);
				db.execSQL(DATABASE_CREATE_STAKES);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs during open() when the file's version is below DATABASE_VERSION. Steps are chosen
		 * by checking which columns exist rather than by oldVersion, so the same code serves any
		 * older file. amountTipped is added first because the migration that follows reads it from
		 * the renamed table in moveOldDB; onCreate runs last.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			
			// ADD COLUMN without a type leaves the new column with no declared type; existing rows
			// read NULL there.
			if (!columnExists(db, "amountTipped", "POKER_SESSIONS_ACTIVE_DB")) {
		    	 db.execSQL("ALTER TABLE POKER_SESSIONS_ACTIVE_DB ADD COLUMN amountTipped");
		     }
			// A tippedsessionDay column marks the old active-table layout, which is rebuilt as
			// rename, create, copy, drop. The rename has to come first so the create statement's
			// table name is free.
			if (columnExists(db, "tippedsessionDay", "POKER_SESSIONS_ACTIVE_DB")) {
				//need to move the data out of the active session db
				db.execSQL("ALTER TABLE POKER_SESSIONS_ACTIVE_DB RENAME TO TEMP_TABLE");
				db.execSQL(DATABASE_CREATE_ACTIVE);
				moveOldDB(db);
				// Dropped only once moveOldDB has copied both cash and tournament rows and closed
				// its cursors.
				db.execSQL("DROP TABLE TEMP_TABLE");
			}
			// Reruns the create statements after the migration steps; onCreate's single try block
			// decides what happens when one of them fails.
			onCreate(db);
		}
	}    
	

	//open the database	
	public DBAdapter open() throws SQLException 
	{
		// May create or upgrade the file before returning. The handle is stored in the field
		// used by every method below.
		db = DBHelper.getWritableDatabase();
		// Returning the adapter lets a caller write new DBAdapter(ctx).open() in one expression.
		return this;
	}
	
	
	//close the database
	public void close() 
	{
		// Closes the helper's database. The db field still holds the closed handle until the
		// next open().
		DBHelper.close();
	}


	//////// DEFAULT CONTENT LOADING METHODS ///////////
	public void loadDefaultStakes() {
		    // Each call inserts all seven levels again; the blinds table has no uniqueness rule,
		    // so repeated calls add duplicates. addBlinds writes through db, so open() must have
		    // run first.
		    addBlinds("1/2");
		    addBlinds("1/3");
		    addBlinds("2/4");
		    addBlinds("2/5");
		    addBlinds("3/6");
		    addBlinds("4/8");
		    addBlinds("5/10");
	}
	
	/**
	 * Same pattern as loadDefaultStakes for the gametypes table: ten inserts, repeated on every
	 * call.
	 */
	public void loadDefaultGametypes() {
		    addGametype("Texas Holdem NL");
		    addGametype("Texas Holdem Limit");
		    addGametype("Texas Holdem Pot Limit");
		    addGametype("Omaha Hi");
		    addGametype("Omaha Hi-Lo");
		    addGametype("Pot Limit Omaha");
		    addGametype("Razz");
		    addGametype("HORSE");
		    addGametype("7 Card Stud");
		    addGametype("5 Card Stud");
	}
	//////// END DEFAULT CONTENT METHODS ////////////////
	
	
	
	////////////// LOCATION METHODS ///////////////////////
	// method to add locations
	public void addLocation(String locationName) {
		// Adds a row even when the same name is already present, since the table has no uniqueness
		// rule.
		ContentValues location = new ContentValues();
		location.put("locationName", locationName);
		db.insert("locations", null, location);
	}
	
	//method to update existing location
	public void updateLocations(String oldName, String newName) {
		// Renames in three places so sessions keep matching the lookup list: the locations row,
		// then finished and active sessions whose sessionLocation equals oldName. Matching is
		// case-sensitive SQL equality, and String.valueOf turns a null oldName into the text null
		// rather than SQL NULL.
		ContentValues updateLocations = new ContentValues();
		updateLocations.put("locationName", newName);
		db.update("locations", updateLocations, "locationName=?", new String[] { String.valueOf(oldName) });
		
		//update any sessions with this location with newName
		ContentValues updateSessions = new ContentValues();
		// One ContentValues serves both session tables because the column name is the same in
		// each.
		updateSessions.put("sessionLocation", newName);
		//update locations on cash and tournament sessions
		db.update("POKER_SESSIONS_DB", updateSessions, "sessionLocation=?", new String[] { String.valueOf(oldName) });
		//update locations on active cash and tournament session
		db.update("POKER_SESSIONS_ACTIVE_DB", updateSessions, "sessionLocation=?", new String[] { String.valueOf(oldName) });
	}
	
	// get all the locations
	public ArrayList<Location> getLocations() {
		// No ORDER BY is given, so the list follows whatever order SQLite returns the rows in; an
		// empty table gives an empty list.
		ArrayList<Location> result = new ArrayList<Location>();
		Cursor c = db.query("locations", new String[] { "locationName" },
				null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			Location location = new Location(c.getString(0));
			result.add(location);
		}
		c.close();
		return result;
	}

	/**
	 * Same query as getLocations, returning the bare strings instead of Location objects.
	 */
	public ArrayList<String> getLocationNames() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.query("locations", new String[] { "locationName" },
				null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}
	
	// delete all locations
	public void deleteLocations() {
		// Clears the lookup list only; sessions keep their stored location text.
		db.delete("locations", null, null);
	}
	// delete a location
	public void deleteLocationsByName(String name) {
		// Removes every row with exactly this name, duplicates included; sessions using the name
		// are not touched.
		db.delete("locations", "locationName=?", new String[] { String.valueOf(name) });
	}
	//////////// END LOCATION METHODS //////////////////////
	
	
	
	
	///////////// GAMETYPE METHODS //////////////////////////
	// method to add a gametype
	public void addGametype(String gametypeName) {
		// Duplicates are allowed, as with addLocation.
		ContentValues gametype = new ContentValues();
		gametype.put("gametypeName", gametypeName);
		db.insert("gametypes", null, gametype);
	}
		
	// update gametype
	public void updateGametypes(String oldName, String newName) {
		// Same three-step rename as updateLocations, applied to gametypeName and then to
		// sessionGameType in both session tables.
		ContentValues updateGametypes = new ContentValues();
		updateGametypes.put("gametypeName", newName);
		db.update("gametypes", updateGametypes, "gametypeName=?", new String[] { String.valueOf(oldName) });
		

		
		//update any sessions with this gametype with newName
		ContentValues updateSessions = new ContentValues();
		updateSessions.put("sessionGameType", newName);
		//update gametype on cash and tournament sessions
		db.update("POKER_SESSIONS_DB", updateSessions, "sessionGameType=?", new String[] { String.valueOf(oldName) });
		//update gametypes on active cash and tournament session
		db.update("POKER_SESSIONS_ACTIVE_DB", updateSessions, "sessionGameType=?", new String[] { String.valueOf(oldName) });
	}
	
		
	// get all the gametypes
	public ArrayList<GameType> getGametypes() {
		// Wraps each name in a GameType, in the unordered sequence SQLite returns.
		ArrayList<GameType> result = new ArrayList<GameType>();
		Cursor c = db.query("gametypes", new String[] { "gametypeName" },
				null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			GameType gametype = new GameType(c.getString(0));
			result.add(gametype);
		}
		c.close();
		return result;
	}
		

	/**
	 * Names only, from the same unordered query as getGametypes.
	 */
	public ArrayList<String> getGametypeNames() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.query("gametypes", new String[] { "gametypeName" },
				null, null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}
		
	// delete all gametypes
	public void deleteGameTypes() {
		// Leaves sessionGameType in both session tables as it is.
		db.delete("gametypes", null, null);
	}
	// delete a gametype
	public void deleteGameTypesByName(String name) {
			// Deletes every row whose name equals the argument exactly.
			db.delete("gametypes", "gametypeName=?", new String[] { String.valueOf(name) });
	}
	/////////////// END GAMETYPE METHODS /////////////////////
		
	
	
	
	///////////////////////////BLINDS METHODS ///////////////
	// method to add blinds
	public void addBlinds(String blindsName) {
		// The argument is stored in the blindsLevel column.
		ContentValues blinds = new ContentValues();
		blinds.put("blindsLevel", blindsName);
		db.insert("blinds", null, blinds);
	}
		
	// update blind levels
	public void updateBlinds(String oldName, String newName) {
		// Renames the level in the lookup table, then in finished and active cash sessions only;
		// the cashOrTourney = '0' test keeps tournament rows unchanged even when their blinds
		// column holds the same text.
		ContentValues updateBlinds = new ContentValues();
		updateBlinds.put("blindsLevel", newName);
		db.update("blinds", updateBlinds, "blindsLevel=?", new String[] { String.valueOf(oldName) });

		//update any sessions with this blind structure with newName
		ContentValues updateSessions = new ContentValues();
		updateSessions.put("blinds", newName);
		// we're only going to change cash sessions values
		db.update("POKER_SESSIONS_DB", updateSessions, "cashOrTourney = '0' AND blinds=?", new String[] { String.valueOf(oldName) });
		db.update("POKER_SESSIONS_ACTIVE_DB", updateSessions, "cashOrTourney = '0' AND blinds=?", new String[] { String.valueOf(oldName) });
	}
	
		
	// get all the blinds
	public ArrayList<String> getBlinds() {
		// Returns plain strings in the order SQLite gives, unlike getLocations and getGametypes,
		// which wrap each name.
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.query("blinds", new String[] { "blindsLevel" }, null,
				null, null, null, null);
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			result.add(c.getString(0));
		}
		c.close();
		return result;
	}
		
	// delete all blinds
	public void deleteBlinds() {
		// Leaves the blinds text stored in sessions.
		db.delete("blinds", null, null);
	}
	// delete a blind level
	public void deleteBlindsByName(String name) {
		// Removes every row whose level equals the argument exactly.
		db.delete("blinds", "blindsLevel=?", new String[] { String.valueOf(name) });
	}

	////////////////////////// END BLINDS METHODS /////////////////



	
	/////////////////////// POKER ACTIVE SESSION METHODS ////////////////////
	public void deleteActiveSession(int id) {
		// Removes only the active row; finished sessions are in another table with their own ids
		// and are unaffected. An id that matches nothing deletes nothing.
		db.delete("POKER_SESSIONS_ACTIVE_DB", "sessionID='"+ id + "'", null);
	}
		
	/**
	 * Starts a cash session as running with zero runtime. sessionID comes from AUTOINCREMENT, and
	 * the lastPaused year, month and day plus amountTipped are not set, so they stay NULL until a
	 * later update.
	 */
	public void addActiveCashSession(double buyin, String blinds, int day, int month, int year, String startTime, 
			String location, String gameType, String notes) {
		ContentValues newActiveSession = new ContentValues();
		newActiveSession.put("buyinAmount", buyin);
		newActiveSession.put("sessionDay", day);
		newActiveSession.put("sessionMonth", month);
		newActiveSession.put("sessionYear", year);
		newActiveSession.put("sessionStartTime", startTime);
		newActiveSession.put("sessionLocation", location);
		newActiveSession.put("sessionGameType", gameType);
		newActiveSession.put("blinds", blinds);
		newActiveSession.put("cashOrTourney", 0);
		newActiveSession.put("sessionNotes", notes);
		newActiveSession.put("isRunning", 1);
		newActiveSession.put("lastPausedHours", 0);
		newActiveSession.put("lastPausedMinutes", 0);
		newActiveSession.put("lastPausedSeconds", 0);
		newActiveSession.put("runtimeHours", 0);
		newActiveSession.put("runtimeMinutes", 0);
		newActiveSession.put("runtimeSeconds", 0);
		db.insert("POKER_SESSIONS_ACTIVE_DB", null, newActiveSession);
	}
	
		
	/**
	 * Overwrites amountTipped with the value given; it does not add to what was stored.
	 */
	public void updateActiveCashTipped(int id, double tipped) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("amountTipped", tipped);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Rewrites every editable field of the row and zeroes lastPausedHours, Minutes and Seconds,
	 * while isRunning, amountTipped and the lastPaused year, month and day keep their values. The
	 * runtime is replaced by the three arguments, so 1, 5, 30 stores 1 hour 5 minutes 30 seconds.
	 */
	public void updateActiveCashSession(int id, double buyin, String blinds, int day, int month, int year, String startTime, 
			String location, String gameType, String notes, int runHours, int runMins, int runSecs) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("buyinAmount", buyin);
		updateActiveSession.put("sessionDay", day);
		updateActiveSession.put("sessionMonth", month);
		updateActiveSession.put("sessionYear", year);
		updateActiveSession.put("sessionStartTime", startTime);
		updateActiveSession.put("sessionLocation", location);
		updateActiveSession.put("sessionGameType", gameType);
		updateActiveSession.put("blinds", blinds);
		updateActiveSession.put("cashOrTourney", 0);
		updateActiveSession.put("sessionNotes", notes);
		updateActiveSession.put("lastPausedHours", 0);
		updateActiveSession.put("lastPausedMinutes", 0);
		updateActiveSession.put("lastPausedSeconds", 0);
		updateActiveSession.put("runtimeHours", runHours);
		updateActiveSession.put("runtimeMinutes", runMins);
		updateActiveSession.put("runtimeSeconds", runSecs);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Tournament counterpart of updateActiveCashSession: writes numPlayers instead of blinds and
	 * sets cashOrTourney to 1, with the same zeroed pause time of day.
	 */
	public void updateActiveTourneySession(int id, double buyin, int numPlayers, int day, int month, int year, String startTime,
			String location, String gameType, String notes, int runHours, int runMins, int runSecs) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("buyinAmount", buyin);
		updateActiveSession.put("numPlayers", numPlayers);
		updateActiveSession.put("sessionDay", day);
		updateActiveSession.put("sessionMonth", month);
		updateActiveSession.put("sessionYear", year);
		updateActiveSession.put("sessionStartTime", startTime);
		updateActiveSession.put("sessionLocation", location);
		updateActiveSession.put("sessionGameType", gameType);
		updateActiveSession.put("cashOrTourney", 1);
		updateActiveSession.put("sessionNotes", notes);
		updateActiveSession.put("lastPausedHours", 0);
		updateActiveSession.put("lastPausedMinutes", 0);
		updateActiveSession.put("lastPausedSeconds", 0);
		updateActiveSession.put("runtimeHours", runHours);
		updateActiveSession.put("runtimeMinutes", runMins);
		updateActiveSession.put("runtimeSeconds", runSecs);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Like addActiveCashSession but stores numPlayers and cashOrTourney 1; blinds and amountTipped
	 * stay NULL.
	 */
	public void addActiveTourneySession(double buyin, int numPlayers, int day, int month, int year, String startTime, 
			String location, String gameType, String notes) {
		ContentValues newActiveSession = new ContentValues();
		newActiveSession.put("buyinAmount", buyin);
		newActiveSession.put("numPlayers", numPlayers);
		newActiveSession.put("sessionDay", day);
		newActiveSession.put("sessionMonth", month);
		newActiveSession.put("sessionYear", year);
		newActiveSession.put("sessionStartTime", startTime);
		newActiveSession.put("sessionLocation", location);
		newActiveSession.put("sessionGameType", gameType);
		newActiveSession.put("cashOrTourney", 1);
		newActiveSession.put("sessionNotes", notes);
		newActiveSession.put("isRunning", 1);
		newActiveSession.put("lastPausedHours", 0);
		newActiveSession.put("lastPausedMinutes", 0);
		newActiveSession.put("lastPausedSeconds", 0);
		newActiveSession.put("runtimeHours", 0);
		newActiveSession.put("runtimeMinutes", 0);
		newActiveSession.put("runtimeSeconds", 0);
		db.insert("POKER_SESSIONS_ACTIVE_DB", null, newActiveSession);
	}
	
		
	/**
	 * The amount comes first and the id second, the reverse of the other active-session updates.
	 */
	public void updateActiveSessionBuyin(double buyin, int sessionID) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("buyinAmount", buyin);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+sessionID+"'", null);
	}
		
	
	/**
	 * Stores the runtime reached at the pause and sets isRunning to 0. The pause timestamp is not
	 * written here; updateSessionPaused and updateSessionRuntimeAndPaused write it.
	 */
	public void pauseActiveSession(int id, int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("runtimeHours", runtimeHours);
		updateActiveSession.put("runtimeMinutes", runtimeMinutes);
		updateActiveSession.put("runtimeSeconds", runtimeSeconds);
		updateActiveSession.put("isRunning", 0);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Writes runtime and pause timestamp in one update. The timestamp is split into six integer
	 * columns in pausedAt's own time zone, with HOUR_OF_DAY giving 0 to 23; a Calendar at 14:05:09
	 * on day 3 of MONTH 11 in 2020 stores 2020, 12, 3, 14, 5, 9.
	 */
	public void updateSessionRuntimeAndPaused(int id, int runtimeHours, int runtimeMinutes, int runtimeSeconds, Calendar pausedAt) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("runtimeHours", runtimeHours);
		updateActiveSession.put("runtimeMinutes", runtimeMinutes);
		updateActiveSession.put("runtimeSeconds", runtimeSeconds);
		updateActiveSession.put("lastPausedYear", pausedAt.get(Calendar.YEAR));
		updateActiveSession.put("lastPausedMonth", pausedAt.get(Calendar.MONTH) + 1 /*Calendar months start at 0*/);
		updateActiveSession.put("lastPausedDay", pausedAt.get(Calendar.DAY_OF_MONTH));
		updateActiveSession.put("lastPausedHours", pausedAt.get(Calendar.HOUR_OF_DAY));
		updateActiveSession.put("lastPausedMinutes", pausedAt.get(Calendar.MINUTE));
		updateActiveSession.put("lastPausedSeconds", pausedAt.get(Calendar.SECOND));
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Same six timestamp columns as updateSessionRuntimeAndPaused, leaving runtime and isRunning
	 * untouched.
	 */
	public void updateSessionPaused(int id, Calendar pausedAt) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("lastPausedYear", pausedAt.get(Calendar.YEAR));
		updateActiveSession.put("lastPausedMonth", pausedAt.get(Calendar.MONTH) + 1 /*Calendar months start at 0*/);
		updateActiveSession.put("lastPausedDay", pausedAt.get(Calendar.DAY_OF_MONTH));
		updateActiveSession.put("lastPausedHours", pausedAt.get(Calendar.HOUR_OF_DAY));
		updateActiveSession.put("lastPausedMinutes", pausedAt.get(Calendar.MINUTE));
		updateActiveSession.put("lastPausedSeconds", pausedAt.get(Calendar.SECOND));
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Replaces the three runtime columns only; isRunning and the pause timestamp stay as they are.
	 */
	public void updateSessionRuntime(int id, int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("runtimeHours", runtimeHours);
		updateActiveSession.put("runtimeMinutes", runtimeMinutes);
		updateActiveSession.put("runtimeSeconds", runtimeSeconds);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Sets all six lastPaused columns to 0, including lastPausedMonth, which the two timestamp
	 * writers never store as 0 because they store MONTH plus 1.
	 */
	public void clearLastPausedAt(int id) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("lastPausedYear", 0);
		updateActiveSession.put("lastPausedMonth", 0);
		updateActiveSession.put("lastPausedDay", 0);
		updateActiveSession.put("lastPausedHours", 0);
		updateActiveSession.put("lastPausedMinutes", 0);
		updateActiveSession.put("lastPausedSeconds", 0);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * Only sets isRunning to 1; runtime and the pause timestamp are left as they were.
	 */
	public void resumeActiveSession(int id) {
		ContentValues updateActiveSession = new ContentValues();
		updateActiveSession.put("isRunning", 1);
		db.update("POKER_SESSIONS_ACTIVE_DB", updateActiveSession, "sessionID='"+id+"'", null);
	}
		
		
	/**
	 * isCash picks the projection and the Session overload, so it has to match the stored row's
	 * kind: the cash layout has blinds at index 8, the tournament layout numPlayers at index 2.
	 * The id must exist, because with an empty cursor moveToFirst leaves no row for the reads that
	 * follow. amountTipped is not read here.
	 */
	public Session getActiveSessionById(int id, boolean isCash) {
		Session result;
		if (isCash) {
			Cursor c = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
					"buyinAmount", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
						"sessionGameType", "blinds", "sessionNotes", "isRunning", "lastPausedHours",
						"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
						"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds" }, 
					"sessionID='" + id + "'", null, null, null, null);
			c.moveToFirst();
			boolean running;
			// Any stored value other than 1 counts as not running.
			if (c.getInt(10) == 1)
				running = true;
			else
				running = false;
			// Argument order for this overload: id, buyin, day, month, year, start time, location,
			// game type, blinds, notes, true, running, then lastPaused hours, minutes, seconds,
			// year, month, day, and the three runtime values.
			result = new Session(c.getInt(0), c.getDouble(1), c.getInt(2), 
					c.getInt(3), c.getInt(4), c.getString(5), c.getString(6), 
					c.getString(7), c.getString(8), c.getString(9),
					true, running, c.getInt(11), c.getInt(12), c.getInt(13),
					c.getInt(14), c.getInt(15), c.getInt(16), c.getInt(17), 
					c.getInt(18), c.getInt(19));
			c.close();
		} else {
			Cursor t = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
					"buyinAmount", "numPlayers", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
					"sessionGameType", "sessionNotes", "isRunning", "lastPausedHours",
					"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
					"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds" }, 
					"sessionID='" + id + "'", null, null, null, null);
			t.moveToFirst();
			boolean running;
			if (t.getInt(10) == 1)
				running = true;
			else
				running = false;
			// Tournament overload: numPlayers comes third and the false flag sits before notes,
			// whereas the cash call passes true after notes.
			result = new Session(t.getInt(0), t.getDouble(1), 
					t.getInt(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getString(6), 
					t.getString(7), t.getString(8), false, t.getString(9), 
					running, t.getInt(11), t.getInt(12), t.getInt(13), t.getInt(14), 
					t.getInt(15), t.getInt(16), t.getInt(17), t.getInt(18), t.getInt(19));
			t.close();
		}
		return result;	
	}

	
	/**
	 * Runs two queries and appends their results, so all active cash sessions come first, then all
	 * active tournaments, each group in ascending sessionID. With no active rows the list is
	 * empty.
	 */
	public ArrayList<Session> getActiveSessions() {
        ArrayList<Session> result = new ArrayList<Session>();
        //cursor for active cash sessions
        Cursor c = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
        	"buyinAmount", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
        	"sessionGameType", "blinds", "sessionNotes", "isRunning", "lastPausedHours",
        	"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
        	"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds", "amountTipped" }, "cashOrTourney='0'", null, null, null, "sessionID asc");
        for (int i = 0; i < c.getCount(); i++) {
        	c.moveToPosition(i);
        	boolean running;
        	if (c.getInt(10) == 1)
        		running = true;
        	else
        		running = false;
        	Session cash = new Session(c.getInt(0), c.getDouble(1), c.getInt(2), 
        			c.getInt(3), c.getInt(4), c.getString(5), c.getString(6), 
        			c.getString(7), c.getString(8), c.getString(9),
        			true, running, c.getInt(11), c.getInt(12), c.getInt(13),
        			c.getInt(14), c.getInt(15), c.getInt(16), c.getInt(17), 
        			c.getInt(18), c.getInt(19));
        	// This constructor call passes no tipped value, so it is set on the field afterwards;
        	// the tournament entries below leave it unset.
        	cash.tipped = c.getDouble(20);
        	result.add(cash);
        }
        c.close();
        //cursor for active tournament sessions
        Cursor t = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
        	"buyinAmount", "numPlayers", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
        	"sessionGameType", "sessionNotes", "isRunning", "lastPausedHours",
        	"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
        	"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds" }, "cashOrTourney='1'", null, null, null, "sessionID asc");
        for (int i = 0; i < t.getCount(); i++) {
        	t.moveToPosition(i);
        	boolean running;
        	if (t.getInt(10) == 1)
        		running = true;
        	else
        		running = false;
        	Session tourney = new Session(t.getInt(0), t.getDouble(1), 
        			t.getInt(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getString(6), 
        			t.getString(7), t.getString(8), false, t.getString(9), 
        			running, t.getInt(11), t.getInt(12), t.getInt(13), t.getInt(14), 
        			t.getInt(15), t.getInt(16), t.getInt(17), t.getInt(18), t.getInt(19));
        	result.add(tourney);
        }
        t.close();
        return result;
	}

	/**
	 * get all the active cash sessions
	 * @return
	 */
	public ArrayList<Session> getActiveCashSessions() {
		// Same cash projection and order as the first half of getActiveSessions, but amountTipped
		// is not read into the sessions.
		ArrayList<Session> result = new ArrayList<Session>();
		Cursor c = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
	        	"buyinAmount", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
	        	"sessionGameType", "blinds", "sessionNotes", "isRunning", "lastPausedHours",
	        	"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
	        	"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds" }, "cashOrTourney='0'", null, null, null, "sessionID asc");
	    for (int i = 0; i < c.getCount(); i++) {
	    	c.moveToPosition(i);
	    	boolean running;
	    	if (c.getInt(10) == 1)
	    		running = true;
	    	else
	    		running = false;
	    	Session cash = new Session(c.getInt(0), c.getDouble(1), c.getInt(2), 
	    			c.getInt(3), c.getInt(4), c.getString(5), c.getString(6), 
	    			c.getString(7), c.getString(8), c.getString(9),
	    			true, running, c.getInt(11), c.getInt(12), c.getInt(13),
	    			c.getInt(14), c.getInt(15), c.getInt(16), c.getInt(17), 
	    			c.getInt(18), c.getInt(19));
	    	result.add(cash);
	    }
	    c.close();
	    return result;
	}
	    
	/**
	 * get all the active tourneys
	 * @return
	 */
	public ArrayList<Session> getActiveTournaments() {
		// Same query and mapping as the tournament half of getActiveSessions.
		ArrayList<Session> result = new ArrayList<Session>();
		Cursor t = db.query("POKER_SESSIONS_ACTIVE_DB", new String[] { "sessionID", 
	        	"buyinAmount", "numPlayers", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionLocation",
	        	"sessionGameType", "sessionNotes", "isRunning", "lastPausedHours",
	        	"lastPausedMinutes", "lastPausedSeconds", "lastPausedYear", "lastPausedMonth",
	        	"lastPausedDay", "runtimeHours", "runtimeMinutes", "runtimeSeconds" }, "cashOrTourney='1'", null, null, null, "sessionID asc");
	    for (int i = 0; i < t.getCount(); i++) {
	    	t.moveToPosition(i);
	    	boolean running;
	    	if (t.getInt(10) == 1)
	    		running = true;
	    	else
	    		running = false;
	    	Session tourney = new Session(t.getInt(0), t.getDouble(1), 
	    			t.getInt(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getString(6), 
	    			t.getString(7), t.getString(8), false, t.getString(9), 
	    			running, t.getInt(11), t.getInt(12), t.getInt(13), t.getInt(14), 
	    			t.getInt(15), t.getInt(16), t.getInt(17), t.getInt(18), t.getInt(19));
	    		result.add(tourney);
	    	}
	    t.close();
	    return result;
	}
	////////////////////////// END ACTIVE SESSIONS METHODS ////////////////////////
	
	
	
	
	//////////////////////// SESSION OPERATIONS ////////////////////////////
   public void addCashSession(double buyin, double wonLost, double tipped, String blinds, int day, int month, int year, String startTime, 
		   String endTime, String location, String gameType, int endDay, int endMonth, int endYear, String notes, int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
	   // Inserts a finished cash session whose id comes from this table's own AUTOINCREMENT
	   // sequence, not from the active session it may have come from. numPlayers and tourneyRank
	   // are left NULL.
	   ContentValues newSession = new ContentValues();
       newSession.put("buyinAmount", buyin);
       newSession.put("amountWonLost", wonLost);
       newSession.put("amountTipped", tipped);
       newSession.put("sessionDay", day);
       newSession.put("sessionMonth", month);
       newSession.put("sessionYear", year);
       newSession.put("sessionStartTime", startTime);
       newSession.put("sessionEndTime", endTime);
       newSession.put("sessionLocation", location);
       newSession.put("sessionGameType", gameType);
       newSession.put("blinds", blinds);
       newSession.put("cashOrTourney", 0);
       newSession.put("sessionEndDay", endDay);
       newSession.put("sessionEndMonth", endMonth);
       newSession.put("sessionEndYear", endYear);
       newSession.put("sessionNotes", notes);
       newSession.put("sessionRuntimeHours", runtimeHours);
       newSession.put("sessionRuntimeMinutes", runtimeMinutes);
       newSession.put("sessionRuntimeSeconds", runtimeSeconds);
       db.insert("POKER_SESSIONS_DB", null, newSession);
    }
   
   /**
    * Tournament form of addCashSession: stores numPlayers and tourneyRank and leaves blinds and
    * amountTipped NULL.
    */
   public void addTourneySession(double buyin, double wonLost, int numPlayers, int rank, int day, int month, int year, String startTime, 
		 String endTime, String location, String gameType, int endDay, int endMonth, int endYear, String notes, int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
	   ContentValues newSession = new ContentValues();
       newSession.put("buyinAmount", buyin);
       newSession.put("amountWonLost", wonLost);
       newSession.put("numPlayers", numPlayers);
       newSession.put("tourneyRank", rank);
       newSession.put("sessionDay", day);
       newSession.put("sessionMonth", month);
       newSession.put("sessionYear", year);
       newSession.put("sessionStartTime", startTime);
       newSession.put("sessionEndTime", endTime);
       newSession.put("sessionLocation", location);
       newSession.put("sessionGameType", gameType);
       newSession.put("cashOrTourney", 1);
       newSession.put("sessionEndDay", endDay);
       newSession.put("sessionEndMonth", endMonth);
       newSession.put("sessionEndYear", endYear);
       newSession.put("sessionNotes", notes);
       newSession.put("sessionRuntimeHours", runtimeHours);
       newSession.put("sessionRuntimeMinutes", runtimeMinutes);
       newSession.put("sessionRuntimeSeconds", runtimeSeconds);
       db.insert("POKER_SESSIONS_DB", null, newSession);
    }
    
   /**
    * Rewrites every column of the row with this sessionID and sets cashOrTourney to 1; an id that
    * matches no row updates nothing.
    */
   public void updateTourneySession(int sessionID, double buyin, double wonLost, int numPlayers, int rank, int day, int month, int year, String startTime, 
		   String endTime, String location, String gameType, int endDay, int endMonth, int endYear, String notes, int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
	   ContentValues updateSession = new ContentValues();
	   updateSession.put("buyinAmount", buyin);
       updateSession.put("amountWonLost", wonLost);
       updateSession.put("numPlayers", numPlayers);
       updateSession.put("tourneyRank", rank);
       updateSession.put("sessionDay", day);
       updateSession.put("sessionMonth", month);
       updateSession.put("sessionYear", year);
       updateSession.put("sessionStartTime", startTime);
       updateSession.put("sessionEndTime", endTime);
       updateSession.put("sessionLocation", location);
       updateSession.put("sessionGameType", gameType);
       updateSession.put("cashOrTourney", 1);
       updateSession.put("sessionEndDay", endDay);
       updateSession.put("sessionEndMonth", endMonth);
       updateSession.put("sessionEndYear", endYear);
       updateSession.put("sessionNotes", notes);
       updateSession.put("sessionRuntimeHours", runtimeHours);
       updateSession.put("sessionRuntimeMinutes", runtimeMinutes);
       updateSession.put("sessionRuntimeSeconds", runtimeSeconds);
       db.update("POKER_SESSIONS_DB", updateSession, "sessionID='"+sessionID+"'", null);
    }
   
   /**
    * Here blinds comes after gameType, whereas addCashSession takes it right after tipped.
    */
   public void updateCashSession(int sessionID, double buyin, double wonLost, double tipped, int day, int month, int year, String startTime, 
		   String endTime, String location, String gameType, String blinds, int endDay, int endMonth, int endYear, String notes, 
		   int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
	   ContentValues updateSession = new ContentValues();
       updateSession.put("buyinAmount", buyin);
       updateSession.put("amountWonLost", wonLost);
       updateSession.put("amountTipped", tipped);
       updateSession.put("sessionDay", day);
       updateSession.put("sessionMonth", month);
       updateSession.put("sessionYear", year);
       updateSession.put("sessionStartTime", startTime);
       updateSession.put("sessionEndTime", endTime);
       updateSession.put("sessionLocation", location);
       updateSession.put("sessionGameType", gameType);
       updateSession.put("blinds", blinds);
       updateSession.put("cashOrTourney", 0);
       updateSession.put("sessionEndDay", endDay);
       updateSession.put("sessionEndMonth", endMonth);
       updateSession.put("sessionEndYear", endYear);
       updateSession.put("sessionNotes", notes);
       updateSession.put("sessionRuntimeHours", runtimeHours);
       updateSession.put("sessionRuntimeMinutes", runtimeMinutes);
       updateSession.put("sessionRuntimeSeconds", runtimeSeconds);
      db.update("POKER_SESSIONS_DB", updateSession, "sessionID='"+sessionID+"'", null);
   }
    
   /**
    * get all cash sessions
    * @return
    */
   public ArrayList<Session> getAllCashSessions() {
	   //get all cash sessions
	   ArrayList<Session> result = new ArrayList<Session>();
	   // Sorted by amountWonLost descending, so the largest win comes first and the largest loss
	   // last; every finished-session query in this class uses this ordering.
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='0'", 
			   null, null, null, "amountWonLost desc");
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   // Finished-cash overload: id, buyin, wonLost, tipped, day, month, year, start and end
		   // time, location, game type, blinds, end day, month and year, true, notes, then runtime
		   // hours, minutes and seconds, which is exactly the projection's column order.
		   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), true, c.getString(15), 
				   c.getInt(16), c.getInt(17), c.getInt(18));
		   result.add(cash);
	   }	   
	   c.close();
	   return result;
   }
   
   /**
    * Filters the cash sessions
    * @param gameTypes
    * @param blinds
    * @param locations
    * @return
    */
   public ArrayList<Session> getFilteredCashSessions(String gameTypes, String blinds, String locations) {
	   // An argument equal, ignoring case, to its All sentinel adds no condition; any other value
	   // adds an equality test with a bound parameter. Example: Omaha Hi, All Blinds, Home gives
	   // cashOrTourney='0' AND sessionGameType=? AND sessionLocation=? with arguments Omaha Hi and
	   // Home. A null argument throws on equalsIgnoreCase.
	   ArrayList<Session> result = new ArrayList<Session>();
	   String whereClause = "cashOrTourney='0'";
	   ArrayList<String> whereArgs = new ArrayList<String>();
	   if (!gameTypes.equalsIgnoreCase("All Gametypes")) {
		   whereClause = whereClause + " AND sessionGameType=?";
		   whereArgs.add(gameTypes);
	   }
	   if (!blinds.equalsIgnoreCase("All Blinds")) {
		   whereClause = whereClause + " AND blinds=?";
		   whereArgs.add(blinds);
	   }
	   if (!locations.equalsIgnoreCase("All Locations")) { 
		   whereClause = whereClause + " AND sessionLocation=?";
		   whereArgs.add(locations);
	   }
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes", 
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, whereClause, 
			   whereArgs.toArray(new String[0]), null, null, "amountWonLost desc");
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), true, 
				   c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
		   
		   result.add(cash);
	   }
	   c.close();
	   return result;	  
   }
   
   /**
    * Filters the cash sessions, but doesn't filter by blinds
    * @param gameTypes
    * @param locations
    * @return
    */
   public ArrayList<Session> getFilteredCashSessionsForOverall(String gameTypes, String locations) {
	   // Same as getFilteredCashSessions without the blinds condition, so sessions at every blinds
	   // level are returned.
	   ArrayList<Session> result = new ArrayList<Session>();
	   String whereClause = "cashOrTourney='0'";
	   ArrayList<String> whereArgs = new ArrayList<String>();
	   if (!gameTypes.equalsIgnoreCase("All Gametypes")) {
		   whereClause = whereClause + " AND sessionGameType=?";
		   whereArgs.add(gameTypes);
	   }
	   if (!locations.equalsIgnoreCase("All Locations")) { 
		   whereClause = whereClause + " AND sessionLocation=?";
		   whereArgs.add(locations);
	   }
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, whereClause, 
			   whereArgs.toArray(new String[0]), null, null, "amountWonLost desc");
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), true, c.getString(15), 
				   c.getInt(16), c.getInt(17), c.getInt(18));
		   
		   result.add(cash);
	   }
	   c.close();
	   return result;	  
   }
   
   /**
    * Filter all the tournaments
    * @param gameTypes
    * @param locations
    * @return
    */
   public ArrayList<Session> getFilteredTourneys(String gameTypes, String locations) {
	   // Tournament version of getFilteredCashSessionsForOverall: cashOrTourney='1' plus the
	   // optional game type and location tests.
	   ArrayList<Session> result = new ArrayList<Session>();
	   String whereClause = "cashOrTourney='1'";
	   ArrayList<String> whereArgs = new ArrayList<String>();
	   if (!gameTypes.equalsIgnoreCase("All Gametypes")) {
		   whereClause = whereClause + " AND sessionGameType=?";
		   whereArgs.add(gameTypes);
	   }
	   if (!locations.equalsIgnoreCase("All Locations")) { 
		   whereClause = whereClause + " AND sessionLocation=?";
		   whereArgs.add(locations);
	   }
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, whereClause, 
			   whereArgs.toArray(new String[0]), null, null, "amountWonLost desc");
	   
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   // Finished-tournament overload: numPlayers and tourneyRank replace tipped, there is no
		   // blinds value, and false takes the place of true before notes.
		   Session tourney = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), false,
				   c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
		   result.add(tourney);
	   }
	   c.close();
	   return result;
   }
   
   /**
    * get all the cash games played between start and end date
    * @param start
    * @param end
    * @return
    */
   public ArrayList<Session> getCustomDateCashSessions(Calendar start, Calendar end) {
	   // Calendar.MONTH is 0-based. The boundary test below compares it with the month that
	   // Calendar itself derives from each session, whose stored month is 1-based.
	   int sYear = start.get(Calendar.YEAR);
	   int eYear = end.get(Calendar.YEAR);
	   int sMonth = start.get(Calendar.MONTH);
	   int eMonth = end.get(Calendar.MONTH);
	   int sDay = start.get(Calendar.DAY_OF_MONTH);
	   int eDay = end.get(Calendar.DAY_OF_MONTH);
	   
	   // The SQL narrows by year only, inclusive at both ends, and the per-row test below does the
	   // day-level check. Example: start 5 March 2020 and end 10 February 2021 fetch every cash
	   // row with sessionYear 2020 or 2021, then keep only those dated from 5 March 2020 to 10
	   // February 2021.
	   String dateStatement = " AND sessionYear BETWEEN " + sYear + " AND " + eYear;
	   
	   ArrayList<Session> result = new ArrayList<Session>();
	   //get all cash sessions
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='0'" + dateStatement, 
			   null, null, null, "amountWonLost desc");
	   
	   // Rows arrive in amountWonLost order and the per-row filter keeps that order.
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   // getInstance carries the current time of day, and set(year, month, day) keeps it. The
		   // stored sessionMonth is 1-based, Calendar's is 0-based.
		   Calendar sessionDate = Calendar.getInstance();
		   sessionDate.set(c.getInt(6), c.getInt(5) - 1, c.getInt(4));
		   
		   // before and after are strict and include the time of day. The extra date test keeps
		   // sessions that fall on the start or end calendar day.
		   int year = sessionDate.get(Calendar.YEAR);
		   // Reading the fields back from sessionDate, not from the cursor, normalizes
		   // out-of-range stored dates: with Calendar's default lenient mode a stored day 31 in
		   // month 4 becomes 1 May.
		   int month = sessionDate.get(Calendar.MONTH);
		   int day = sessionDate.get(Calendar.DAY_OF_MONTH);
		   // if the date fall between the start or end dates or is one of the boundry dates
		   if ((sessionDate.before(end) && sessionDate.after(start)) || (sDay == day && sMonth == month && sYear == year) || (eDay == day && eMonth == month && eYear == year)) {
			   // Only rows that pass the window test become sessions.
			   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
					   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), 
					   true, c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
			   result.add(cash);
		   }
	   }
	   c.close();
			   
	   return result;
   }
   
   /**
    * year and month are compared with the stored columns, month 1-based, so 2021 and 1 return the
    * January 2021 cash sessions. The numbers are quoted, but the integer column affinity makes
    * SQLite compare them as numbers.
    */
   public ArrayList<Session> getCashSessionsForYearMonth(int year, int month) {
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { "sessionID", 
			   "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, 
			   "cashOrTourney='0' AND sessionYear='"+year+"' AND sessionMonth='"+month+"'", null, null, null, "amountWonLost desc");
	   
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), true, c.getString(15), 
				   c.getInt(16), c.getInt(17), c.getInt(18));
		   result.add(cash);
	   }
	   c.close();
	   return result;
   }
   
   /**
    * Cash sessions whose start year equals year, whatever their end date.
    */
   public ArrayList<Session> getCashSessionsForYear(int year) {
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { "sessionID", 
			   "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, 
			   "cashOrTourney='0' AND sessionYear='"+year+"'", null, null, null, "amountWonLost desc");
	   
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
				   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), true, c.getString(15), 
				   c.getInt(16), c.getInt(17), c.getInt(18));
		   result.add(cash);
	   }
	   c.close();
	   return result;
   }
   
   /**
    * Tournament twin of getCustomDateCashSessions with the same year-range query and boundary
    * rules; here numPlayers and tourneyRank come earlier in the projection, so day, month and year
    * are at indexes 5, 6 and 7.
    */
   public ArrayList<Session> getCustomDateTourneys(Calendar start, Calendar end) {
	   int sYear = start.get(Calendar.YEAR);
	   int eYear = end.get(Calendar.YEAR);
	   int sMonth = start.get(Calendar.MONTH);
	   int eMonth = end.get(Calendar.MONTH);
	   int sDay = start.get(Calendar.DAY_OF_MONTH);
	   int eDay = end.get(Calendar.DAY_OF_MONTH);
	   
	   // Year-only prefilter. Example: start and end both on 20 July 2022 fetch every 2022
	   // tournament, and only rows dated 20 July 2022 survive, through the start-day or end-day
	   // equality rather than the strict before and after tests.
	   String dateStatement = " AND sessionYear BETWEEN " + sYear + " AND " + eYear;
	   
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor t = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='1'" + dateStatement, 
			   null, null, null, "amountWonLost desc");
	   for (int i = 0; i < t.getCount(); i++) {
		   t.moveToPosition(i);
		   // Carries the current time of day, so the strict before and after tests alone can miss
		   // sessions dated on a boundary day; the equality tests in the condition below keep
		   // them.
		   Calendar sessionDate = Calendar.getInstance();
		   sessionDate.set(t.getInt(7), t.getInt(6) - 1, t.getInt(5));

		   int year = sessionDate.get(Calendar.YEAR);
		   int month = sessionDate.get(Calendar.MONTH);
		   int day = sessionDate.get(Calendar.DAY_OF_MONTH);
		   // if the date fall between the start or end dates or is one of the boundry dates
		   if ((sessionDate.before(end) && sessionDate.after(start)) || (sDay == day && sMonth == month && sYear == year) || (eDay == day && eMonth == month && eYear == year)) {
			   Session tourney = new Session(t.getInt(0), t.getDouble(1), 
					   t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
					   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false,
					   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
			   result.add(tourney);
		   }
	   }
	   t.close();
	   return result;
   }
   
   /**
    * Tournament counterpart of getCashSessionsForYearMonth, with the same 1-based month.
    */
   public ArrayList<Session> getTourneysForYearMonth(int year, int month) {
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor t = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='1' AND sessionYear='"+year+"' AND sessionMonth='"+month+"'", 
			   null, null, null, "amountWonLost desc");
	   for (int i = 0; i < t.getCount(); i++) {
		   t.moveToPosition(i);
		   Session tourney = new Session(t.getInt(0), t.getDouble(1), 
				   t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
				   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false,
				   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
		   result.add(tourney);
	   }
	   t.close();
	   return result;
   }
   
   /**
    * Tournaments whose start year equals year.
    */
   public ArrayList<Session> getTourneysForYear(int year) {
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor t = db.query("POKER_SESSIONS_DB", new String[] { 
			   "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
			   "sessionEndTime", "sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
			   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, 
			   "cashOrTourney='1' AND sessionYear='"+year+"'", 
			   null, null, null, "amountWonLost desc");
	   for (int i = 0; i < t.getCount(); i++) {
		   t.moveToPosition(i);
		   Session tourney = new Session(t.getInt(0), t.getDouble(1), 
				   t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
				   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false,
				   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
		   result.add(tourney);		   
	   }
	   t.close();
	   return result;
   }
   
   /**
    * get all tournaments
    * @return
    */
   public ArrayList<Session> getAllTournaments() {
	   // Every finished tournament, best result first.
	   ArrayList<Session> result = new ArrayList<Session>();
	   Cursor c = db.query("POKER_SESSIONS_DB", new String[] {  "sessionID", "buyinAmount", "amountWonLost", "numPlayers",  
	   "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionEndTime", "sessionLocation", 
	   "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
	   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='1'",
	   null, null, null, "amountWonLost desc");
	   for (int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   Session tourney = new Session(c.getInt(0), c.getDouble(1), 
				   c.getDouble(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getString(9), 
				   c.getString(10), c.getString(11), c.getInt(12), c.getInt(13), c.getInt(14), false,
				   c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
		   result.add(tourney);
	   }
	   c.close();
	   return result;
   }
   
   // returns all sessions for the matching filters,
   // if month is not positive, get all months, if year is "All Years", get all years
   public ArrayList<Session> getSessionsForHistory(int month, String year, 
		   String gameType, String location, String blinds, String cashOrTourney) {
	   // The optional conditions are collected in whereStatement, each ending with AND, so
	   // appending the cashOrTourney test later completes the clause. Example: month 3, year 2019,
	   // All Gametypes, Home builds sessionMonth='3' AND sessionYear='2019' AND sessionLocation=?
	   // AND, with Home as the only bound argument.
	   String whereStatement = "";
	   String whereStatementCash = "";
	   ArrayList<String> whereArgs = new ArrayList<String>();
	   boolean getCash = false;
	   boolean getTourneys = false;
	   ArrayList<Session> result = new ArrayList<Session>();
	   // make the where clauses to prevent repitition of code
	   if (month > 0) {
		   // A month of 0 or below adds no month condition; this first fragment has no leading
		   // space, the later ones start with one.
		   whereStatement = whereStatement + "sessionMonth='" + month +"' AND";
	   } 
	   if (!year.equalsIgnoreCase("All Years")) {
		   // Any year text other than All Years must parse as an integer, or NumberFormatException
		   // is thrown before any query runs.
		   int yearToGet = Integer.parseInt(year);
		   whereStatement = whereStatement + " sessionYear='" + yearToGet +"' AND";		   
	   } 
	   if (!gameType.equalsIgnoreCase("All Gametypes")) {
		   whereStatement = whereStatement + " sessionGameType=? AND";
		   whereArgs.add(gameType);
	   }
	   if (!location.equalsIgnoreCase("All Locations")) {
		   whereStatement = whereStatement + " sessionLocation=? AND";
		   whereArgs.add(location);
	   }
	   
	   // A cashOrTourney value matching none of the three labels leaves both flags false, and the
	   // method returns an empty list.
	   if (cashOrTourney.equalsIgnoreCase("Cash and Tourneys")) {
		   getCash = true;
		   getTourneys = true;
	   } else if (cashOrTourney.equalsIgnoreCase("Tournaments")) {
		   getTourneys = true;
	   } else if (cashOrTourney.equalsIgnoreCase("Cash")) {
		   getCash = true;
	   }
	   
	   // add cash where statement if getCash is true
	   // and an additional blind where statement if the blinds is not "all Blinds"
	   if (getCash){
		   whereStatementCash = whereStatementCash + whereStatement + " cashOrTourney='0'";
		   // Copied so the blinds argument added below is bound only in the cash query; the
		   // tournament query keeps the original whereArgs, whose count matches its placeholders.
		   ArrayList<String> whereArgsCash = new ArrayList<String>(whereArgs);
		   // The blinds test is appended after cashOrTourney='0', so it only ever narrows cash
		   // rows.
		   if (!blinds.equalsIgnoreCase("All Blinds")) {
			   whereStatementCash = whereStatementCash + " AND blinds=?";
			   whereArgsCash.add(blinds);
		   }
		   Cursor c = db.query("POKER_SESSIONS_DB", new String[] { 
				   "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
				   "sessionEndTime", "sessionLocation", "sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
				   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, whereStatementCash, 
				   whereArgsCash.toArray(new String[0]), null, null, "amountWonLost desc");
		   for (int i = 0; i < c.getCount(); i++) {
			   c.moveToPosition(i);
			   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
					   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), 
					   c.getInt(13), c.getInt(14), true, c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
			   result.add(cash);
		   } 
		   c.close();
	   } 
	   
	   // add the tournament sessions building upon the whereStatement from before
	   // we do this separate from the earlier cash query because here, we don't want to limit blinds
	   if (getTourneys){
		   // Continuing the example, the tournament clause ends sessionLocation=? AND
		   // cashOrTourney='1' and binds just Home.
		   String whereStatementTourney = whereStatement + " cashOrTourney='1'";
		   Cursor t = db.query("POKER_SESSIONS_DB", new String[] { 
				   "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", "sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", 
				   "sessionEndTime", "sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
				   "sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, whereStatementTourney, 
				   whereArgs.toArray(new String[0]), null, null, "amountWonLost desc");
		   for (int i = 0; i < t.getCount(); i++) {
			   t.moveToPosition(i);
			   Session tourney = new Session(t.getInt(0), t.getDouble(1), 
					   t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
					   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false, 
					   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
			   result.add(tourney);
		   } 
		   t.close();
	   }	   	   
	   
	   // When both kinds are requested, cash sessions come first and tournaments after, each
	   // sorted by its own query, so the whole list is not in a single amountWonLost order.
	   return result;
   }
   
   /**
    * That year's cash sessions followed by its tournaments, each group ordered by amountWonLost
    * descending.
    */
   public ArrayList<Session> getSessionsForYear(int year) {
	   ArrayList<Session> result = new ArrayList<Session>();
	   
	    Cursor c = db.query("POKER_SESSIONS_DB", 
		            new String[] { "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", 
		            		"sessionMonth", "sessionYear", "sessionStartTime", "sessionEndTime", "sessionLocation", 
		            		"sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
		            		"sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='0' AND sessionYear='"+year+"'",
		    		null, null, null, "amountWonLost desc");
	    for (int i = 0; i < c.getCount(); i++) {
	    	c.moveToPosition(i);
			   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
					   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), 
					   c.getInt(13), c.getInt(14), true, c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
		    result.add(cash);
		}
	    c.close();
		Cursor t = db.query("POKER_SESSIONS_DB", 
		            new String[] { "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", 
		            		"sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionEndTime",
		            		"sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
		            		"sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='1' AND sessionYear='"+year+"'",
		    		null, null, null, "amountWonLost desc");
		for (int i = 0; i < t.getCount(); i++) {
		    t.moveToPosition(i);
		    Session tourney = new Session(t.getInt(0), t.getDouble(1), 
		    		t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
					   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false, 
					   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
		    result.add(tourney);
		   }
		t.close();
		   
		return result;
   }
   
   /**
    * Like getSessionsForYear with an added 1-based month condition on both queries.
    */
   public ArrayList<Session> getSessionsForYearMonth(int year, int month) {
	   ArrayList<Session> result = new ArrayList<Session>();
	    Cursor c = db.query("POKER_SESSIONS_DB", 
		            new String[] { "sessionID", "buyinAmount", "amountWonLost", "amountTipped", "sessionDay", 
		            		"sessionMonth", "sessionYear", "sessionStartTime", "sessionEndTime", "sessionLocation", 
		            		"sessionGameType", "blinds", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
		            		"sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='0' AND sessionYear='"+year+"' AND sessionMonth='"+month+"'",
		    		null, null, null, "amountWonLost desc");
	    for (int i = 0; i < c.getCount(); i++) {
	    	c.moveToPosition(i);
			   Session cash = new Session(c.getInt(0), c.getDouble(1), c.getDouble(2), c.getDouble(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getString(7),
					   c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getInt(12), 
					   c.getInt(13), c.getInt(14), true, c.getString(15), c.getInt(16), c.getInt(17), c.getInt(18));
		    result.add(cash);
		}
	    c.close();
		Cursor t = db.query("POKER_SESSIONS_DB", 
		            new String[] { "sessionID", "buyinAmount", "amountWonLost", "numPlayers", "tourneyRank", 
		            		"sessionDay", "sessionMonth", "sessionYear", "sessionStartTime", "sessionEndTime",
		            		"sessionLocation", "sessionGameType", "sessionEndDay", "sessionEndMonth", "sessionEndYear", "sessionNotes",
		            		"sessionRuntimeHours", "sessionRuntimeMinutes", "sessionRuntimeSeconds" }, "cashOrTourney='1' AND sessionYear='"+year+"' AND sessionMonth='"+month+"'",
		    		null, null, null, "amountWonLost desc");
		for (int i = 0; i < t.getCount(); i++) {
		    t.moveToPosition(i);
		    Session tourney = new Session(t.getInt(0), t.getDouble(1), 
		    		t.getDouble(2), t.getInt(3), t.getInt(4), t.getInt(5), t.getInt(6), t.getInt(7), t.getString(8), t.getString(9), 
					   t.getString(10), t.getString(11), t.getInt(12), t.getInt(13), t.getInt(14), false, 
					   t.getString(15), t.getInt(16), t.getInt(17), t.getInt(18));
		    result.add(tourney);
		   }
		t.close();
		   
		return result;
   }
   
   ///////// DESTRUCTION OPERATIONS ///////
   //delete a particular session
   public void deleteSession(int id) {
	   // Deletes the finished session with this id; active sessions have their own id sequence and
	   // are untouched.
	   db.delete("POKER_SESSIONS_DB", "sessionID='" + id + "'", null);
   }
   //delete all sessions in the database
   public void deleteAllSessions() {
	   // Empties POKER_SESSIONS_DB only; active sessions and the three lookup tables remain.
	   db.delete("POKER_SESSIONS_DB", null, null);
   }
   
   /**
    * Empties the active table only; finished sessions and the lookup tables remain.
    */
   public void deleteAllActiveSessions() {
	   db.delete("POKER_SESSIONS_ACTIVE_DB", null, null);
   }
   
}
