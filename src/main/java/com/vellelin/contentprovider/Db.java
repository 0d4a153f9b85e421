/*
 * Gives the app one SQLite file, Run.db, with three tables. run_map holds rows of lat, lng and
 * optional miles, calorie and pace; timer holds a time string per row; polyline holds text.
 * Callers take the shared object from getInstance and then insert, update, query or delete by
 * table name, and every method works on the static handle the constructor opened. The inner Helper
 * creates the schema on first open and adds the missing tables when an older file is upgraded.
 */
package com.vellelin.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Db
{
    public static final String ID = "_id";
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String CALORIE = "calorie";
    public static final String PACE = "pace";
    public static final String MILES = "miles";
    private static Db db;
    /**
     * Shared by every Db instance; each constructor call replaces it with a newly opened writable
     * database.
     */
    private static SQLiteDatabase sql_db;
    public static final String TABLE_RUNMAP = "run_map";

    public static final String TABLE_TIMER = "timer";
    public static final String TIME = "time";

    public static final String TABLE_POLYLINE = "polyline";
    public static final String POLYLINETEXT = "polylinetext";

    /**
     * Raising this makes onUpgrade run once for each version step between the file's version and
     * this one.
     */
    private static final int DB_VERSION = 3;

    public long Insert(String TABLE_NAME,ContentValues ct){
        return (sql_db.insert(TABLE_NAME, null, ct));
    }
    public long Update(String TABLE_NAME,ContentValues ct, long l_Id){
        // Changes only the row whose _id equals l_Id and returns the number of rows changed.
        return (sql_db.update(TABLE_NAME, ct, ("_id=" + l_Id), null));
    }
    public Cursor getData(String TABLE_NAME){
        return sql_db.query(TABLE_NAME, null, null, null, null, null,
                null);
    }
    public Cursor SetQuery(String TABLE_NAME, String[] attributes, String whereClause){
        // whereClause is raw SQL with no bound arguments; null returns every row of the table.
        return sql_db.query(TABLE_NAME, attributes, whereClause, null, null, null,
                null);
    }
    public Cursor SetQuery(String TABLE_NAME, String[] attributes, String whereClause,String orderBy){
        return sql_db.query(TABLE_NAME, attributes, whereClause, null, null, null,
                orderBy);
    }
    public void DeleteEverything(String TABLE_NAME){
        // Removes every row but keeps the table and its AUTOINCREMENT counter, so new ids continue
        // after the old ones.
        sql_db.execSQL(("DELETE FROM " + TABLE_NAME));
    }
    public void DeleteData(String TABLE_NAME,long i,long f){
        // BETWEEN is inclusive: i=5 and f=8 delete ids 5, 6, 7 and 8; if i is greater than f,
        // nothing is deleted.
        sql_db.execSQL(("DELETE FROM " + TABLE_NAME + " where _id BETWEEN " + i + " AND " + f));
    }

    private class Helper extends SQLiteOpenHelper
    {
        /**
         * Only lat and lng are required; miles, calorie and pace may be null.
         */
        String CREATE_ALL = "CREATE TABLE " + TABLE_RUNMAP + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + LAT + " TEXT NOT NULL, "
                + LNG + " TEXT NOT NULL, "
                + MILES + " TEXT, "
                + CALORIE + " TEXT, "
                + PACE + " TEXT);";

        String CREATE_TIME = "CREATE TABLE " + TABLE_TIMER + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + TIME + " TEXT NOT NULL);";

        String CREATE_POLYLINE = "CREATE TABLE " + TABLE_POLYLINE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + POLYLINETEXT + " TEXT);";

        public Helper(Context con, String name, SQLiteDatabase.CursorFactory f,
                      int v)
        {
            super(con, name, f, v);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // A fresh install creates all three tables here, so onUpgrade does not run for them.
            db.execSQL(CREATE_ALL);
            db.execSQL(CREATE_TIME);
            db.execSQL(CREATE_POLYLINE);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldv, int newv)
        {
            // Any downgrade ends in SQLiteException, so opening a file whose version is newer than
            // DB_VERSION fails.
            super.onDowngrade(db, oldv, newv);
            onUpgrade(db, oldv, newv);
            throw new SQLiteException("Can't downgrade database from version " +
                    oldv + " to " + newv);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldv, int newv)
        {
            // Applies each version step in order: going from 1 to 3 creates timer and then
            // polyline, while going from 2 to 3 creates only polyline.
            for (int i = oldv + 1; i <= newv; i++)
            {
                switch (i)
                {
                    case 2:
                        // A failed create is logged, and the loop goes on to the next version.
                        try
                        {
                            db.execSQL(CREATE_TIME);
                            Log.e("********", "Upgraded to new Version");
                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try
                        {
                            db.execSQL(CREATE_POLYLINE);
                            Log.e("********", "Upgraded to new Version");
                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        }

    }

    public Db(Context con)
    {
        // Opens Run.db at DB_VERSION, which runs the create or upgrade hooks before the handle is
        // stored.
        sql_db = (new Helper(con, "Run.db", null, DB_VERSION)
                .getWritableDatabase());
    }

    public static Db getInstance(Context con)
    {
        // Creates the shared instance on first use; later calls ignore their context argument.
        if(db == null)
            db = new Db(con);
        return db;
    }
}
