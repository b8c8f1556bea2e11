/*
 * WORKING REPLACEMENT for SQLCipher's net.sqlcipher.database.SQLiteDatabase (the served SQLCipher
 * holds only Android native libraries and cannot open a database on the JVM). It hands every call
 * on to android.database.sqlite. THE PASSWORD IS ACCEPTED AND NOT APPLIED: the database file is
 * plain SQLite, not encrypted. Only the members AnalyticsCipherDataHelper calls.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Passed as the factory of a helper; nothing implements it here. */
    public interface CursorFactory {
    }

    /** Android's SQLite needs no library of its own, so there is nothing to load. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
