/*
 * Stores and reads saved login accounts in the accounttable table created by DatabaseHelper. One
 * instance per process, built on the application context, keeps a writable database open. Every
 * method reopens it if closeDB has cleared it. The lookup methods scan the whole table through
 * queryTheCursor and compare names in Java. Most methods catch exceptions and log them, returning
 * false, 0 or null.
 */
package com.obdetix.sdk.module.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdetix.sdk.module.bean.AccountInfo;

import java.util.ArrayList;

public class DBManager {
    private DatabaseHelper helper = null;
    /**
     * Opened in the constructor and reused by every call until closeDB sets it to null.
     */
    private SQLiteDatabase db = null;
    public static DBManager dbManager = null;
    private Context context = null;
    private static final String TAG = "DBManager";

    public DBManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        this.helper = new DatabaseHelper(this.context);
        db = helper.getWritableDatabase();
    }

    /**
     * Lazy double-checked creation; the context passed in is used only on the first call, and
     * later calls ignore it.
     */
    public static DBManager getInstance(Context context) {
        if (dbManager == null) {
            synchronized (DBManager.class) {
                if (dbManager == null) {
                    dbManager = new DBManager(context);
                }
            }
        }
        return dbManager;
    }

    /**
     * 插入一条账号信息
     *
     * @param apkinfo
     */
    public boolean insert(AccountInfo apkinfo) {
        // True only when SQLite returns a row id, not -1. Failures are logged and give false, and
        // nothing stops the same accountName from being stored twice.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("accountName", apkinfo.getAccountName());
            values.put("accountType", apkinfo.getAccountType());
            values.put("token", apkinfo.getToken());
            values.put("hasBindedPhone", apkinfo.getHasBindedPhone());
            values.put("needVerifyIdCard", apkinfo.getNeedVerifyIdCard());
            values.put("forcedVerifyIdCard", apkinfo.getForcedVerifyIdCard());
            if (db == null) {
                db = helper.getWritableDatabase();
            }
            long insertresult = db.insert(DatabaseHelper.TABLE_NAME, null, values);
            if (insertresult != -1) {
                result = true;
            }
            Log.d("kang", "The value of result is-->" + insertresult);
        } catch (Exception e) {
            Log.d("kang", "The e is-->" + e);
        }
        return result;
    }

    /**
     * 按账号名删除
     *
     * @param accountName
     */
    public boolean delete(String accountName) {
        boolean result = false;
        try {
            // Removes every row with this name and reports true when at least one row went.
            String[] whereValue = {accountName};
            if (db == null) {
                db = helper.getWritableDatabase();
            }
            long deleteID = db.delete(DatabaseHelper.TABLE_NAME, "accountName=?", whereValue);
            Log.d("kang", "The delete result is-->" + deleteID);
            if (deleteID != 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.d("kang", "The e is-->" + e);
        }
        return result;
    }

    public int getAccountType(String accountName) {
        // Starts at 0, which is also the answer when no row matches or the scan fails.
        int type = 0;
        Cursor cursor = null;
        try {
            cursor = queryTheCursor();
            // The scan does not stop at the first match, so the last matching row wins: with rows
            // a/1, b/2, a/3, getAccountType("a") returns 3.
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID)));
                info.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
                info.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));
                // A null accountName throws here once a row exists, and the catch turns that into
                // the default result.
                if (accountName.equals(info.accountName)) {
                    type = info.getAccountType();
                }
            }
        } catch (Exception e) {
            Log.d("kang", "The e is-->" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return type;
    }

    public String hasBindingPhone(String accountName) {
        // Null means either no row with this name or a failed query; the caller cannot tell which.
        String hasBindedPhone = null;
        try {
            Cursor cursor = queryTheCursor();
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID)));
                info.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
                info.setHasBindedPhone(cursor.getString(cursor.getColumnIndex("hasBindedPhone")));
                if (accountName.equals(info.accountName)) {
                    hasBindedPhone = info.hasBindedPhone;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("kang", "The e is-->" + e);
        }
        return hasBindedPhone;
    }

    public String needVerifyIdCard(String accountName) {
        String needVerifyIdCard = null;
        try {
            // Same full-table scan as hasBindingPhone, with the last matching row deciding the
            // value.
            Cursor cursor = queryTheCursor();
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID)));
                info.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
                info.setNeedVerifyIdCard(cursor.getString(cursor.getColumnIndex("needVerifyIdCard")));
                if (accountName.equals(info.accountName)) {
                    needVerifyIdCard = info.needVerifyIdCard;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("kang", "The e is-->" + e);
        }
        return needVerifyIdCard;
    }

    public String getToken(String accountName) {
        String token = null;
        Cursor cursor = null;
        try {
            cursor = queryTheCursor();
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID)));
                // accountType is read but not used for the result; only the token of the last
                // matching row is returned.
                info.setToken(cursor.getString(cursor.getColumnIndex("token")));
                info.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
                info.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));
                if (accountName.equals(info.getAccountName())) {
                    token = info.getToken();
                }
            }
        } catch (Exception e) {
            Log.d("kang", "The getToken e is-->" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return token;
    }

    /**
     * 查询账号表的全部内容
     */
    public Cursor queryTheCursor() {
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        Cursor c = db.rawQuery(
                "SELECT * FROM " + DatabaseHelper.TABLE_NAME, null);
        return c;
    }

    /**
     * 查询账号是否已存在
     */
    public boolean queryCount(String name) {
        // Unlike the getters, errors here propagate to the caller, though the cursor is still
        // closed by the finally block.
        Cursor cursor = queryTheCursor();
        boolean hasAccount = false;
        try {
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info._id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID));
                info.accountName = cursor.getString(cursor.getColumnIndex("accountName"));
                if (name.equals(info.accountName)) {
                    hasAccount = true;
                }
            }
        } finally {
            cursor.close();
        }
        return hasAccount;
    }

    /**
     * 查询表中所有账号
     */
    public ArrayList<AccountInfo> queryQuentityCounts() {
        // Each AccountInfo holds only id, name and type; token and the verification columns stay
        // unset.
        ArrayList<AccountInfo> account = new ArrayList<AccountInfo>();
        Cursor cursor = queryTheCursor();
        while (cursor.moveToNext()) {
            AccountInfo info = new AccountInfo();
            info._id = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.ID));
            info.accountName = cursor.getString(cursor.getColumnIndex("accountName"));
            info.accountType = cursor.getInt(cursor.getColumnIndex("accountType"));
            Log.d("kang", "The manager id is-->" + info._id);
            Log.d("kang", "The manager account is-->" + info.accountName);
            account.add(info);
        }
        Log.d("kang", "The accounts is-->" + account);
        cursor.close();
        return account;
    }

    /**
     * 关闭数据库连接
     */
    public void closeDB() {
        Log.d(TAG, "DBManager --> closeDB");
        // db is cleared after closing, so the reopen checks above open it again when needed.
        db.close();
        db = null;
    }
}
