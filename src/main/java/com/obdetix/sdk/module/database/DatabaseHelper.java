/*
 * Opens the SQLite file behind both account managers and builds its schema. onCreate makes the
 * saved-account table and the login-history table. Any version change drops and recreates both, so
 * stored accounts do not survive an upgrade. Both managers use the one-argument constructor and so
 * share the same file name and version.
 */
package com.obdetix.sdk.module.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opening an existing file created with a different version makes SQLiteOpenHelper call
     * onUpgrade, which erases all rows.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String ID = "_id";

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "kingsoft.db";
    // 账号表名
    public static final String TABLE_NAME = "accounttable";
    /**
     * Used by HistoryAccountManager; its columns are account and time.
     */
    public static final String LOGIN_TABLE_NAME = "login_account_table";

    /**
     * Pass-through constructors that let a caller choose its own file name, version, cursor
     * factory or error handler.
     */
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "DatabaseHelper Constructor");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "DatabaseHelper onCreate");
        // Column names here must match the literal strings DBManager uses in ContentValues and
        // getColumnIndex.
        String sql = "create table accounttable ("
                + "_id integer primary key autoincrement,"
                + "accountName varchar(20),"
                + "accountType integer,"
                + "token varchar(20), "
                + "hasBindedPhone varchar(20),"
                + "needVerifyIdCard varchar(20),"
                + "forcedVerifyIdCard varchar(20)" + ")";
        db.execSQL(sql);
        db.execSQL("CREATE TABLE " + LOGIN_TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "account VARCHAR(20)," +
                "time INTEGER(100)" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "DatabaseHelper onUpgrade");
        // Drops with IF EXISTS so the upgrade also works when either table is missing, then
        // rebuilds both through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LOGIN_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d(TAG, "DatabaseHelper onOpen");
    }

}
