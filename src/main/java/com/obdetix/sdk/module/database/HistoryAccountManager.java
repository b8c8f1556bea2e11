/*
 * Keeps a login history of account names with a time value in the login table. insert updates the
 * time for a name that is already present and adds a row otherwise. delete and queryAll remove and
 * list entries. Each call opens the database through its own DatabaseHelper and closes it before
 * returning, so no connection stays open between calls.
 */
package com.obdetix.sdk.module.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdetix.sdk.module.bean.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountManager {
    private DatabaseHelper helper;
    /**
     * Scratch value for insert only, cleared at the start of each call and set to the last
     * matching name found.
     */
    private String account;
    public static HistoryAccountManager dbManager = null;
    /**
     * The given context is passed straight to the helper. Only the first getInstance call's
     * context is used.
     */
    private HistoryAccountManager(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * 获取实例
     */
    public static HistoryAccountManager getInstance(Context context) {
        if (dbManager == null) {
            synchronized (HistoryAccountManager.class) {
                if (dbManager == null) {
                    dbManager = new HistoryAccountManager(context);
                }
            }
        }
        return dbManager;
    }

    /**
     * 更新或添加登录账号
     */
    public void insert(HistoryInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        account = null;
        //查询是否存在当前账号
        Cursor cursor = db.query(DatabaseHelper.LOGIN_TABLE_NAME, new String[]{"account"}, "account= ?", new String[]{info.getAccount()}, null, null, null);
        while (cursor.moveToNext()) {
            account = cursor.getString(cursor.getColumnIndex("account"));
        }
        cursor.close();

        //以插入或者更新的方式更新数据库
        ContentValues values = new ContentValues();
        values.put("account", info.getAccount());
        values.put("time", info.getTime());
        // Acts as an upsert. If "alice" is stored with time 100, inserting alice at 200 updates
        // that row, while a new name adds a row. An empty account also takes the insert branch.
        if (!TextUtils.isEmpty(account)) {
            db.update(DatabaseHelper.LOGIN_TABLE_NAME, values, "account=?", new String[]{account});
        } else {
            db.insert(DatabaseHelper.LOGIN_TABLE_NAME, null, values);
        }
        db.close();
    }

    /**
     * 把某条信息从数据库中删除
     */
    public int delete(String account) {
        int code = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = "account=?";
        // Concatenating with "" turns a null account into the text null, which is then matched
        // literally.
        String[] whereValue = {"" + account};
        code = db.delete(DatabaseHelper.LOGIN_TABLE_NAME, where, whereValue);
        db.close();
        // Returns the number of rows removed, 0 when the name was absent.
        return code;
    }

    /**
     * 查询所有数据
     */
    public List<HistoryInfo> queryAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // No ordering is requested, so entries come back in whatever order SQLite returns them.
        Cursor cursor = db.query(DatabaseHelper.LOGIN_TABLE_NAME, null, null, null, null, null, null);
        List<HistoryInfo> accountList = new ArrayList<>();
        HistoryInfo info;
        while (cursor.moveToNext()) {
            info = new HistoryInfo();
            info.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            // time is read as a long, matching HistoryInfo's setter.
            info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            accountList.add(info);
        }
        db.close();
        cursor.close();
        return accountList;
    }
}
