/*
 * Exposes a second SQLite file, Runrace.db, to other components through content URIs. RUNRACE
 * holds Mile and Remark text per row, and RUNRACEMAP holds latitude and longitude as reals. Each
 * query, insert, update, delete and getType call first maps the URI to a table code through
 * uriMatcher and throws IllegalArgumentException for any other URI. Writes notify observers of the
 * changed URI, and query cursors register for their URI so they learn of changes. The nested
 * RunMiles and Miles classes give callers the column names, content URIs and type strings.
 */
package com.vellelin.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

public class RunRaceprovider extends ContentProvider {
    /**
     * Opened lazily: its onCreate runs on the first database access, not when the provider starts.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DATABASE_NAME,null,DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try{
                // Both tables are created in one transaction. The inner catch swallows a failed
                // statement and still marks success, so if the map table fails, the RUNRACE table
                // is still committed.
                db.beginTransaction();
                StringBuilder sb=new StringBuilder();
                try{
                    sb.append("create table ")
                            .append(RUNRACE_TABLE_NAME)
                            .append("( ")
                            .append(RunMiles._ID ).append(" integer primary key autoincrement, ")
                            .append(RunMiles.MILE).append(" varchar(200), ")
                            .append(RunMiles.REMARK ).append(" varchar(400) ")
                            .append(" );");

                    db.execSQL(sb.toString());
                    Log.e("**********","RunRace Table Created : "+ sb.toString());

                    StringBuilder mapSb=new StringBuilder();
                    mapSb.append("create table ")
                            .append(RUNRACE_MAP_TABLE_NAME)
                            .append("( ")
                            .append(Miles._ID ).append(" integer primary key autoincrement, ")
                            .append(Miles.LAT).append(" real, ")
                            .append(Miles.LON ).append(" real ")
                            .append(" );");

                    db.execSQL(mapSb.toString());
                    Log.e("**********","RunRace Map Table Created : "+ mapSb.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }

                db.setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                // Always ends the transaction, committing only if setTransactionSuccessful was
                // reached.
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
    private static final UriMatcher uriMatcher;
    /**
     * Identity maps in which each allowed column name maps to itself; the query builder uses them
     * to check requested columns.
     */
    private static final HashMap<String, String> runRaceProjection;
    private static final HashMap<String, String> runMapProjection;
    private static final String AUTHORITY = "com.vellelin.contentprovider.RunRaceprovider";
    private static final String RUNRACE_TABLE_NAME = "RUNRACE";
    private static final String RUNRACE_MAP_TABLE_NAME = "RUNRACEMAP";

    private static final String DATABASE_NAME= "Runrace.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Codes returned by uriMatcher, which every operation switches on.
     */
    private static final int RUNRACE_TABLE_ID = 10;
    private static final int RUNRACE_MAP_TABLE_ID = 20;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare table paths are registered, so a URI with an id segment appended, like the
        // ones insert returns, matches neither.
        uriMatcher.addURI(AUTHORITY, RUNRACE_TABLE_NAME, RUNRACE_TABLE_ID);
        uriMatcher.addURI(AUTHORITY, RUNRACE_MAP_TABLE_NAME, RUNRACE_MAP_TABLE_ID);
        runRaceProjection = new HashMap<>();
        runRaceProjection.put(RunMiles._ID, RunMiles._ID );
        runRaceProjection.put(RunMiles.MILE,  RunMiles.MILE );
        runRaceProjection.put(RunMiles.REMARK, RunMiles.REMARK);

        runMapProjection = new HashMap<>();
        runMapProjection.put(Miles._ID, Miles._ID);
        runMapProjection.put(Miles.LAT, Miles.LAT);
        runMapProjection.put(Miles.LON, Miles.LON);
    }
    private DBHelper dbHelper;
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the matched table; count is the number of rows
        // removed, and the notification goes to the URI given.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int count=-1;
        switch (uriMatcher.match(uri)) {
            case RUNRACE_TABLE_ID:
                count = database.delete(RUNRACE_TABLE_NAME, selection, selectionArgs);
                break;
            case RUNRACE_MAP_TABLE_ID:
                count = database.delete(RUNRACE_MAP_TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case RUNRACE_TABLE_ID:
                return RunMiles.CONTENT_TYPE;
            case RUNRACE_MAP_TABLE_ID:
                return Miles.CONTENT_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues contentValues;
        // Values are copied, so the caller's object is not changed; null becomes an empty set.
        if (values == null)
            contentValues = new ContentValues();
        else
            contentValues = new ContentValues(values);
        SQLiteDatabase database = dbHelper.getWritableDatabase();


        switch (uriMatcher.match(uri)) {
            case RUNRACE_TABLE_ID:
                // Passing _id as the null-column hack lets empty values still insert a row, with
                // the id assigned by autoincrement.
                long row = database.insert(RUNRACE_TABLE_NAME, RunMiles._ID, contentValues);
                // On success, returns the table's content URI with the new row id and notifies
                // that URI; a failed insert (-1) breaks out and returns null without notifying.
                if (row > 0) {
                    Uri userSourceURI = ContentUris.withAppendedId(RunMiles.CONTENT_URI, row);
                    getContext().getContentResolver().notifyChange(userSourceURI, null);
                    return userSourceURI;
                }
                break;
            case RUNRACE_MAP_TABLE_ID:
                long row1 = database.insert(RUNRACE_MAP_TABLE_NAME, Miles._ID, contentValues);
                if (row1 > 0) {
                    Uri userSourceURI = ContentUris.withAppendedId(Miles.CONTENT_URI, row1);
                    getContext().getContentResolver().notifyChange(userSourceURI, null);
                    return userSourceURI;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper and returns true, so the provider counts as loaded before the
        // database file exists.
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case RUNRACE_TABLE_ID:
                qb.setProjectionMap(runRaceProjection);
                qb.setTables(RUNRACE_TABLE_NAME);
                break;
            case RUNRACE_MAP_TABLE_ID:
                qb.setProjectionMap(runMapProjection);
                qb.setTables(RUNRACE_MAP_TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        // Grouping and having are always null; the cursor watches the requested URI so it can be
        // re-queried after a notifyChange on it.
        Cursor cursor = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int count=-1;
        switch (uriMatcher.match(uri)) {
            case RUNRACE_TABLE_ID:
                // values are passed on as given, unlike in insert, and a null selection updates
                // every row.
                count = database.update(RUNRACE_TABLE_NAME, values, selection, selectionArgs);
                break;
            case RUNRACE_MAP_TABLE_ID:
                count = database.update(RUNRACE_MAP_TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    /**
     * Contract for the RUNRACE table; _ID comes from BaseColumns.
     */
    public static class RunMiles  implements BaseColumns {
        public static final String MILE = "Mile";
        public static final String REMARK = "Remark";
        /**
         * Built from AUTHORITY and the table name, the same path registered in uriMatcher.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + RUNRACE_TABLE_NAME);
        public static final String CONTENT_TYPE = "com.vellelin/runmiles";

        RunMiles() {}
    }

    public static class Miles implements  BaseColumns{
        public static final String LAT = "latitude";
        public static final String LON = "longitude";
        /**
         * Built from AUTHORITY and the map table name, the same path registered in uriMatcher.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + RUNRACE_MAP_TABLE_NAME);
        public static final String CONTENT_TYPE = "com.vellelin/miles";

        Miles() {}
    }

}
