package com.vellelin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The map screen's copy of the server's users' miles (tblMiles), groups (tblGroups) and banner ads
 * (tblAds), filled by ServiceResponseParser.alllUserMileParser_BulkData. tblGroups and tblAds are
 * filled by inserts without a column list, so their column order is fixed.
 */
public class DbMap extends SQLiteOpenHelper {
	/**
	 * One helper per process. getInstance is synchronized so two threads can't build two.
	 */
	private static DbMap dbMap;

	private DbMap(Context context) {
		super(context, "dbMap", null, 1);
	}

	public static synchronized DbMap getInstance(Context context) {
		// The application context keeps the singleton from holding on to an Activity.
		if (dbMap == null) dbMap = new DbMap(context.getApplicationContext());
		return dbMap;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// avgPace: the parser inserts AVGPace (names match without case) and the map reads avgPace.
		db.execSQL("CREATE TABLE tblMiles(uType TEXT,name TEXT,miles TEXT,in_challenge TEXT,acsTkn TEXT,gender TEXT,age TEXT,avgPace TEXT,milesPerweek TEXT,"
				+ "see_my_profile TEXT,isFollower TEXT,following_me TEXT,follow_me TEXT,profile_img TEXT,city_state TEXT,lat TEXT,lon TEXT)");
		// Inserts into tblGroups and tblAds fill columns by position, so adding or moving a column
		// here shifts their values.
		db.execSQL("CREATE TABLE tblGroups(cat_id TEXT,cat_name TEXT,user_id TEXT,lat TEXT,lng TEXT,accessToken TEXT,name TEXT,profile_img TEXT,"
				+ "see_my_profile TEXT,isFollower TEXT,following_me TEXT,follow_me TEXT)");
		db.execSQL("CREATE TABLE tblAds(banner_id TEXT,banner_addrs TEXT,banner_image TEXT,banner_lat TEXT,banner_lng TEXT,banner_status TEXT,banner_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Removes every row and keeps the table.
	 */
	public void truncateData(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	public void deleteData(String table, String whereClause, String[] whereArgs) {
		getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	/**
	 * endTransaction commits only if setTransactionSuccessful ran after beginTransaction.
	 * Otherwise the work is rolled back.
	 */
	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	public SQLiteStatement compileStatement(String sql) {
		return getWritableDatabase().compileStatement(sql);
	}

	/** Every row of the table, as column name to value. */
	public ArrayList<HashMap<String, String>> fetchAllData(String table) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		// Null columns select all of them. Values come back as strings, and an empty table gives
		// an empty list.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<>();
			for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}
}
