/*
 * Keeps the signed-in user's account and league state in a local SQLite table that has an integer
 * id and nineteen text columns. The table is created on first open. It is dropped and rebuilt
 * empty whenever the stored schema version differs from DATABASE_VERSION, after which the session
 * manager gets setLogin(false). addUser inserts the row, and the update methods then rewrite their
 * columns with updates that have no where clause, so they apply to all rows. Readers take the
 * first row of the result. Each reader and setter opens the database itself and closes it before
 * returning.
 */
package com.galrenex.survivor2018.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
    
    // Static fields
    private static final int DATABASE_VERSION = 20240000;
    
    // Database name
    private static final String DATABASE_NAME = "AndroidLogin";
    
    // Login table name
    private static final String TABLE_LOGIN = "login";
    
    // Login Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static final String KEY_DISABLE_ADS = "disable_ads";
    private static final String KEY_CURRENT_LEAGUE = "current_league";
    private static final String KEY_CURRENT_LEAGUE_NAME = "current_league_name";
    private static final String KEY_CURRENT_LEAGUE_PASS = "current_league_pass";
    private static final String KEY_CAN_ADMIN = "can_admin";
    private static final String KEY_ALL_PREDICTOR_SUB = "all_predictor_subscribed";
    private static final String KEY_DISPLAY_BANNER = "display_banner";
    private static final String KEY_DISPLAY_INTER = "display_inter";
    private static final String KEY_CURRENT_LEAGUE_COMMISH_ID = "current_league_commish_id";
    private static final String KEY_CURRENT_LEAGUE_START = "current_league_start";
    private static final String KEY_CURRENT_USER_LEAGUE_DBID = "current_league_dbid";
    private static final String KEY_CURRENT_USER_LEAGUE_STATUS = "current_league_status";
    /**
     * This name also serves as the map key for this column in getUserDetails.
     */
    private static String KEY_USE_LOGOS = "use_logos";

    /**
     * Created in the constructor and used only by onUpgrade and onDowngrade.
     */
    private SessionManager session;
    
    /**
     * The column order here fixes the cursor indexes used by getUserDetails: id is 0, uid is 1,
     * and so on up to use_logos at 19, so adding or moving a column shifts them. email is UNIQUE,
     * so no two rows can hold the same email.
     */
    private static final String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_UID + " TEXT,"
            + KEY_NAME + " TEXT," + KEY_EMAIL + " TEXT UNIQUE," + KEY_CREATED_AT + " TEXT,"
            + KEY_USER_ID + " TEXT," + KEY_PREDICTOR_SUB + " TEXT DEFAULT '0',"
            + KEY_DISABLE_ADS + " TEXT DEFAULT '0',"
            + KEY_CURRENT_LEAGUE + " TEXT," + KEY_CURRENT_LEAGUE_NAME + " TEXT,"
            + KEY_CURRENT_LEAGUE_PASS +" TEXT,"
            + KEY_CAN_ADMIN +" TEXT DEFAULT '0',"
            + KEY_ALL_PREDICTOR_SUB +" TEXT DEFAULT '0',"
            + KEY_DISPLAY_BANNER +" TEXT DEFAULT '0',"
            + KEY_DISPLAY_INTER +" TEXT DEFAULT '0',"
            + KEY_CURRENT_LEAGUE_COMMISH_ID +" TEXT,"
            + KEY_CURRENT_LEAGUE_START +" TEXT DEFAULT '1',"
            + KEY_CURRENT_USER_LEAGUE_DBID +" TEXT DEFAULT '0',"
            + KEY_CURRENT_USER_LEAGUE_STATUS +" TEXT DEFAULT 'Active',"
            + KEY_USE_LOGOS +" TEXT DEFAULT '0'"
            + ")";
    
    // Constructors
    
    /**
     * Constructor calls the superclass and creates a session manager
     * for the passed context.
     */
    public DatabaseHandler(Context context) {
        // Passing DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade when the stored version
        // is lower and onDowngrade when it is higher; the null argument selects the default cursor
        // factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        session = new SessionManager(context);
    }
    
    // Create Tables
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the login table is created; onUpgrade and onDowngrade call this after dropping it.
        db.execSQL(CREATE_LOGIN_TABLE);
    }
    
    // Database On Upgrade
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        
        // Create tables again
        onCreate(db);
        // Existing rows are lost by this point, including the user row read by getUserDetails,
        // which then returns an empty map.
        session.setLogin(false);
    }
    
    // Database On Downgrade
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        
        // Create tables again
        onCreate(db);
        // This is the same rebuild as onUpgrade, so a build with a lower DATABASE_VERSION also
        // empties the table instead of failing to open it.
        session.setLogin(false);
    }
    
    // Database Users WRITE
    
    /**
     * Adding User Details
     */
    public void addUser(String uid, String name, String email,
                         String created_at, String user_id, String current_league_name,
                         String newLeagueId, String predictorSubbed, String adSubbed,
                         String adminStatus, String adminPredictor, String logoStatus) {

        // Get SQLiteDatabase to write
        SQLiteDatabase db = this.getWritableDatabase();

        // Prepare for data
        ContentValues values = new ContentValues();
        values.put(KEY_UID, uid); // Uid
        values.put(KEY_NAME, name); // Name
        values.put(KEY_EMAIL, email); // Email
        values.put(KEY_CREATED_AT, created_at); // Created At
        values.put(KEY_USER_ID, user_id); // User ID
        values.put(KEY_PREDICTOR_SUB, predictorSubbed); // Predictor Sub
        values.put(KEY_DISABLE_ADS, adSubbed); // Ads Status
        // Integer.parseInt throws NumberFormatException for a null or non-numeric league id,
        // before any row is inserted. The TEXT column stores the parsed number as text, so "007"
        // ends up as '7'.
        values.put(KEY_CURRENT_LEAGUE, Integer.parseInt(newLeagueId)); // Current League
        values.put(KEY_CURRENT_LEAGUE_NAME, current_league_name); // Current League Name
        values.put(KEY_CURRENT_LEAGUE_PASS, ""); // Current League Password
        values.put(KEY_CAN_ADMIN, adminStatus); // League Admin?
        values.put(KEY_ALL_PREDICTOR_SUB, adminPredictor); // League Admin Predictor?
        // Several columns are set here to values other than their schema defaults: both display
        // flags get "1" instead of '0', the password gets an empty string, and the status gets ""
        // instead of 'Active'.
        values.put(KEY_DISPLAY_BANNER, "1"); // Display Banner?
        values.put(KEY_DISPLAY_INTER, "1"); // Display Interstitial?
        values.put(KEY_CURRENT_LEAGUE_COMMISH_ID, 0); // League Commish
        values.put(KEY_CURRENT_LEAGUE_START, "1"); // League Start
        values.put(KEY_CURRENT_USER_LEAGUE_DBID, "0"); // League DBID
        values.put(KEY_CURRENT_USER_LEAGUE_STATUS, ""); // League Status
        values.put(KEY_USE_LOGOS, logoStatus);

        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        // The insert above reports a rejected row, for example one whose email already exists, by
        // returning -1 instead of throwing, so addUser finishes normally either way.
        db.close();
    }

    /**
     * Update current league
     */
    public void updateCurrentLeague(int currentLeagueId, String currentLeagueName, String currentLeaguePass, String leagueCommishId, String leagueStatus) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Changes five league columns at once, while the start flag and DBID columns keep their
        // values. With no where clause the update applies to every row, and on an empty table it
        // changes nothing.
        ContentValues values = new ContentValues();
        // Prepare for data
        values.put(KEY_CURRENT_LEAGUE, currentLeagueId);
        values.put(KEY_CURRENT_LEAGUE_NAME, currentLeagueName);
        values.put(KEY_CURRENT_LEAGUE_PASS, currentLeaguePass);
        values.put(KEY_CURRENT_LEAGUE_COMMISH_ID, leagueCommishId);
        values.put(KEY_CURRENT_USER_LEAGUE_STATUS, leagueStatus);

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Disable All Ads
     */
    public void disableAllAds() {

        // Runs three separate updates, each opening and closing the database: disable_ads goes to
        // "1" and both display flags go to "0".
        this.setDisableAds();
        this.setShowBanner(0);
        this.setShowInter(0);
    }

    /**
     * Disable Ads
     */
    public void setDisableAds() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_DISABLE_ADS, "1");

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Set banner display
     */
    public void setShowBanner(Integer newValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        // The Integer parameter is unboxed for Integer.toString, so null throws
        // NullPointerException; 1 is stored as "1".
        values.put(KEY_DISPLAY_BANNER, Integer.toString(newValue));

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Set interstitial display
     */
    public void setShowInter(Integer newValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        // Uses the same conversion as setShowBanner; getUserDetails later returns the stored text
        // under display_inter.
        values.put(KEY_DISPLAY_INTER, Integer.toString(newValue));

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Set League ID
     */
    public void setCurrentLeagueID(String leagueId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        // Stores the id as given, without the parseInt done in addUser, so a string such as "007"
        // keeps its leading zeros.
        values.put(KEY_CURRENT_LEAGUE, leagueId);

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection


    }

    /**
     * Set Predictor Sub
     */
    public void setPredictorSub() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        // Only predictor_subscribed changes; all_predictor_subscribed, which addUser sets, is left
        // alone.
        values.put(KEY_PREDICTOR_SUB, "1");

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Clear Predictor Sub
     */
    public void clearPredictorSub() {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        // Writes "0", the same value as the column's schema default.
        values.put(KEY_PREDICTOR_SUB, "0");

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection


    }

    /**
     * Set Email
     */
    public void setEmail(String email) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Overwrites the email in every row, and the column's UNIQUE constraint applies to the new
        // value.
        values.put(KEY_EMAIL, email);

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Set League DBID
     */
    public void setLeagueDBID(String leagueDBID) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // This is the value read back by getLeagueDBID; addUser starts the column at "0".
        values.put(KEY_CURRENT_USER_LEAGUE_DBID, leagueDBID);

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Get logo status
     */
    public boolean getCanUseLogos() {
        String selectQuery = "SELECT " + KEY_USE_LOGOS + " FROM " + TABLE_LOGIN ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String canUseLogos = "";
        // The value is read only when a row exists, so an empty table leaves the empty string and
        // the result is false.
        if(cursor.getCount() > 0){
            canUseLogos = cursor.getString(0);
        }
        cursor.close();
        db.close();

        // Only the exact text "1" counts as enabled; "0", "true" or an empty table all give false.
        if (canUseLogos.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set logo status
     */
    public void setCanUseLogos(String useLogos) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Stored as given; getCanUseLogos treats only "1" as enabled.
        values.put(KEY_USE_LOGOS, useLogos);

        // Updating Row
        db.update(TABLE_LOGIN, values, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Get League DBID
     */
    public String getLeagueDBID() {
        String selectQuery = "SELECT " + KEY_CURRENT_USER_LEAGUE_DBID +" FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Move to first row
        cursor.moveToFirst();
        String leagueID = "";
        // An empty table returns "" rather than null or "0".
        if (cursor.getCount() > 0) {
            leagueID = cursor.getString(0);
        }
        cursor.close();
        db.close();

        return leagueID;
    }
    
    // Database Users READ
    
    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        // With no row the map comes back empty, so every get on it returns null.
        HashMap<String, String> user = new HashMap<>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Move to first row
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Index 0 is the id column and is not copied. Indexes 1 to 19 follow the CREATE TABLE
            // order, and each key matches its column name.
            user.put("uid", cursor.getString(1));
            user.put("name", cursor.getString(2));
            user.put("email", cursor.getString(3));
            user.put("created_at", cursor.getString(4));
            user.put("user_id", cursor.getString(5));
            user.put("predictor_subscribed", cursor.getString(6));
            user.put("disable_ads", cursor.getString(7));
            user.put("current_league", cursor.getString(8));
            user.put("current_league_name", cursor.getString(9));
            user.put("current_league_pass", cursor.getString(10));
            user.put("can_admin", cursor.getString(11));
            user.put("all_predictor_subscribed", cursor.getString(12));
            user.put("display_banner", cursor.getString(13));
            user.put("display_inter", cursor.getString(14));
            user.put("current_league_commish_id", cursor.getString(15));
            user.put("current_league_start", cursor.getString(16));
            user.put("current_league_dbid", cursor.getString(17));
            user.put("current_league_status", cursor.getString(18));
            user.put(KEY_USE_LOGOS, cursor.getString(19));
        }
        cursor.close();
        db.close();
        
        // return user
        return user;
    }

    /**
     * Return the number of rows in logins table
     */
    public int getRowCount() {
        // Fetches every row only to count them through the cursor. After addUser the count is 1,
        // and it is 0 after resetTables or a schema rebuild.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        // return row count
        return rowCount;
    }
    
    // Database Users DELETE
    
    /**
     * Delete all data in all tables
     */
    public void resetTables() {
        // Get SQLiteDatabase to write
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete all Rows
        db.delete(TABLE_LOGIN, null, null);
        // The rows are deleted but the table remains, so addUser can insert again without
        // onCreate.
        db.close();
    }
}
