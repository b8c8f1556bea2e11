/*
 * Stores analytics events in an SQLCipher-encrypted SQLite database with two identical tables:
 * table_analytics holds events ready to report, and table_analytics_unfinish holds unfinished
 * ones. Each add, get and delete call queues its work on a background thread through ThreadUtils
 * and holds this instance's monitor while it touches the database. Where a QueryCallback is given,
 * the result is posted back through ThreadUtils.runOnUiThread. Inserts flatten each typed entity
 * into fixed columns plus an extra_new JSON string, and reads rebuild the same entity type from
 * those fields, at most 20 rows at a time. The database key is derived once from secretChars and
 * cached, and init must load the native libraries before the database is opened. When the tables
 * are first created, rows from AnalyticsDataHelper's store are copied in and that store is then
 * deleted.
 */
package com.nd.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.FirstOpenEntity;
import com.nd.analytics.model.entity.LoginEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.PurchaseEntity;
import com.nd.analytics.model.entity.RegisterEntity;
import com.nd.analytics.model.entity.SessionEndEntity;
import com.nd.analytics.model.entity.SessionStartEntity;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.ThreadUtils;
import com.nd.common.utils.data.MD5;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONObject;

/**
 * Extends SQLCipher's SQLiteOpenHelper, which takes a password on every open; the no-argument
 * getReadableDatabase and getWritableDatabase below supply the derived key so callers never handle
 * it.
 */
public class AnalyticsCipherDataHelper extends SQLiteOpenHelper {
    /**
     * Also used as the database file name, because the private constructor passes TAG as the name
     * argument.
     */
    private static final String TAG = "AnalyticsCipherDB";
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 4;
    //每次批量上报的记录条数限制
    private static final int BATH_UPLOAD_LIMIT_COUNT = 20;
    /**
     * Column names are looked up by position everywhere (0 session_id through 8 extra_new), in
     * create, insert and read alike, so reordering this list changes every generated statement.
     */
    static final List<String> columns = new ArrayList<String>();
    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed helper.
     */
    private static volatile AnalyticsCipherDataHelper mInstance;
    /**
     * Copied into the first bytes of the 24-byte key buffer in getSpeed, ahead of keySuffix and
     * the SHA-1 digest.
     */
    private static final byte[] keyPrefix = new byte[]{0x00, 0x00};
    private static final byte[] keySuffix = new byte[]{0x00, 0x00};
    /**
     * Cached database key, filled lazily by getSpeed under this instance's monitor and reused for
     * every open.
     */
    private String speed;

    /**
     * 加密字段
     */
    private final char[] secretChars = "SECRET_PLACEHOLDER".toCharArray();

    private static final int[] columnIndexes = {9, 11, 12, 19, 20, 22};
    /**
     * Static, and guarded by the class lock in init, so SQLiteDatabase.loadLibs runs once per
     * process rather than once per instance.
     */
    private static boolean mIsDbInited = false;

    /**
     * 数据库操作结果
     */
    public interface ErrorCode {
        /**
         * 操作成功
         */
        int SUCCESS = 0;
        /**
         * Sql语句错误
         */
        int SQL_ERR = 1;
        /**
         * 无数据
         */
        int EMPTY_DATA = 2;
        /**
         * 时间错误
         */
        int DATE_ERR = 3;
    }

    /**
     * Callbacks are invoked on the UI thread. Every method that takes one also accepts null and
     * then reports nothing.
     */
    public interface QueryCallback<T> {
        /**
         * 操作成功
         *
         * @param result 返回值
         */
        void onSuccess(T result);

        /**
         * 操作失败
         *
         * @param errorCode 错误代码
         * @param error     错误说明
         */
        void onFailure(int errorCode, String error);
    }

    /**
     * 获取操作实例
     *
     * @param context 安卓基本属性
     * @return 数据库管理实例
     */
    public static AnalyticsCipherDataHelper getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two helpers. The context
        // from the first call is kept for the life of the process, and later contexts are ignored.
        if (mInstance == null) {
            synchronized (AnalyticsCipherDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsCipherDataHelper(context);
                }
            }
        }
        return mInstance;
    }

    private AnalyticsCipherDataHelper(Context context) {
        // Opens the file named by TAG with the default cursor factory at the current schema
        // version.
        this(context, TAG, null, DATABASE_VERSION);
    }

    private AnalyticsCipherDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Kept for logging, for loading the SQLCipher libraries in init, and for reaching
        // AnalyticsDataHelper during migration.
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables must exist before migrateEvents runs, because the copied rows are inserted
        // into them.
        createAnalyticsDataTable(db);
        // Runs only on first creation. The copy itself happens later on background threads,
        // through AnalyticsDataHelper's callbacks and addEventList.
        migrateEvents();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AnaLogUtil.d(ctx, TAG, "数据库版本更新:" + oldVersion + "->" + newVersion);
        // Adds extra_new to both tables with default '' so that existing rows satisfy the not-null
        // rule. If the first ALTER throws, for example because the column already exists, the
        // second is skipped and the error is only logged.
        if (oldVersion < DATABASE_VERSION) {
            try {
                // 新增extra_new字段
                db.execSQL("ALTER TABLE " + "table_analytics" + " ADD COLUMN " + columns.get(8) + " text not null default ''");
                db.execSQL("ALTER TABLE " + "table_analytics_unfinish" + " ADD COLUMN " + columns.get(8) + " text not null default ''");
                AnaLogUtil.d(ctx, TAG, "新增" + columns.get(8) + "字段成功");
            } catch (Exception e) {
                AnaLogUtil.e(ctx, TAG, e.getMessage());
            }
        }
    }


    /**
     * 获取可读数据库
     *
     * @return 可读数据库
     */
    final SQLiteDatabase getReadableDatabase() {
        // Passes the derived key; opening an SQLCipher database with a different key fails.
        return getReadableDatabase(getSpeed());
    }

    Context ctx;

    static {
        // Fills columns once at class load, before any instance can build SQL from it.
        columns.add("session_id");
        columns.add("event_id");
        columns.add("identity_code");
        columns.add("target");
        columns.add("extra");
        columns.add("begin_time");
        columns.add("end_time");
        columns.add("category");
        columns.add("extra_new");
    }

    /**
     * 初始化数据库
     */
    public void init() {
        // Uses the same class lock as getInstance, so two threads cannot both call loadLibs.
        synchronized (AnalyticsCipherDataHelper.class) {
            if (!mIsDbInited) {
                SQLiteDatabase.loadLibs(ctx);
                mIsDbInited = true;
            }
        }
    }

    /**
     * 写入单条事件信息到本地数据库
     *
     * @param event   事件信息
     * @param handler 回调信息
     */
    public void addEvent(BaseEntity event, final QueryCallback<Void> handler) {
        // Wraps the single event so it follows the same insert path, and gets one callback, as a
        // list.
        List<BaseEntity> events = new ArrayList<>();
        events.add(event);
        addEventList(events, handler);
    }

    /**
     * Each element may be a single event or a BatchEntity; addAnalyticsRecord expands batches.
     */
    public void addEventList(List<BaseEntity> event, final QueryCallback<Void> handler) {
        addAnalyticsRecord("table_analytics", event, handler);
    }

    /**
     * 写入单条事件信息到本地数据库（未结束的事件表）
     *
     * @param event   事件信息
     * @param handler 回调信息
     */
    public void addUnFinishEvent(BaseEntity event, final QueryCallback<Void> handler) {
        List<BaseEntity> events = new ArrayList<>();
        events.add(event);
        addUnFinishEventList(events, handler);
    }

    /**
     * Same insert path as addEventList, but into the unfinished-events table.
     */
    public void addUnFinishEventList(List<BaseEntity> events, final QueryCallback<Void> handler) {
        addAnalyticsRecord("table_analytics_unfinish", events, handler);
    }


    /**
     * 获取一批事件信息
     *
     * @param handler 回调信息
     */
    public void getEvents(final QueryCallback<List<BaseSingleEntity>> handler) {
        // Yields up to 20 of the oldest rows. Their ids are what deleteEvents expects back after a
        // successful upload.
        getAnalyticsRecord("table_analytics", handler);
    }

    /**
     * 获取一批未结束的事件信息
     * @param handler 回调信息
     */
    public void getUnFinishEvents(final QueryCallback<List<BaseSingleEntity>> handler) {
        getAnalyticsRecord("table_analytics_unfinish", handler);
    }


    /**
     * 删除指定事件
     *
     * @param entity  要删除的事件信息
     */
    public void deleteEvents(List<BaseSingleEntity> entity) {
        // Matches rows by the id field that getAnalyticsRecord or addSignalEntity set on each
        // entity.
        deleteEvents("table_analytics", entity);
    }

    public void deleteUnFinishEvents(List<BaseSingleEntity> entity) {
        deleteEvents("table_analytics_unfinish", entity);
    }

    /**
     * 删除未完成的事件
     *
     * @param eventKey 事件key
     * @param handler  回调信息
     */
    public void deleteUnFinishEventByEventType(final String eventKey, final QueryCallback<Void> handler) {
        // Removes every unfinished row whose event_id equals eventKey, bound as a parameter.
        // Because the failure branch returns early, onSuccess is posted only when execSQL did not
        // throw, and only after the monitor is released.
        ThreadUtils.runOnSubThread(new Runnable() {
            public void run() {
                synchronized (AnalyticsCipherDataHelper.this) {
                    try {
                        String sqlDelete = "delete from " + "table_analytics_unfinish" + " where " + columns.get(1) + "=?;";

                        AnaLogUtil.d(ctx, TAG, "deleteUnFinishEventByEventType sql:" + sqlDelete);
                        getWritableDatabase().execSQL(sqlDelete, new Object[]{eventKey});
                    } catch (Exception e) {
                        onFailure(ErrorCode.SQL_ERR, e.getMessage());
                        return;
                    }
                }
                onSuccess();
            }

            /**
             * 操作成功
             */
            private void onSuccess() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                    }
                });
            }

            /**
             * 操作失败
             *
             * @param errorCode 错误代码
             * @param error     错误说明
             */
            private void onFailure(final int errorCode, final String error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onFailure(errorCode, error);
                        }
                    }
                });
            }
        });
    }


    /**
     * 创建数据表
     *
     * @param db
     */
    private void createAnalyticsDataTable(SQLiteDatabase db) {
        // Both tables share this schema. The autoincrement id orders reads (oldest first) and is
        // the key for deletes. SQLite treats the varchar lengths as type affinity only, so longer
        // text is still stored.
        String tableAnalytics = "create table " + "table_analytics" + "(" + "id" + " integer primary key autoincrement," + columns.get(0) + " varchar(50) not null default ''," + columns.get(1) + " varchar(36) not null default ''," + columns.get(2) + " varchar(50) not null default ''," + columns.get(3) + " varchar(255) not null default ''," + columns.get(4) + " varchar(255) not null default ''," + columns.get(5) + " integer not null default '0'," + columns.get(6) + " integer not null default '0'," + columns.get(7) + " varchar(32) not null default ''," + columns.get(8) + " text not null default ''" + ");";
        String tableAnalyticsUnFinish = "create table " + "table_analytics_unfinish" + "(" + "id" + " integer primary key autoincrement," + columns.get(0) + " varchar(50) not null default ''," + columns.get(1) + " varchar(36) not null default ''," + columns.get(2) + " varchar(50) not null default ''," + columns.get(3) + " varchar(255) not null default ''," + columns.get(4) + " varchar(255) not null default ''," + columns.get(5) + " integer not null default '0'," + columns.get(6) + " integer not null default '0'," + columns.get(7) + " varchar(32) not null default ''," + columns.get(8) + " text not null default ''" + ");";
        //创建数据表
        db.execSQL(tableAnalytics);
        //创建未结束的事件表
        db.execSQL(tableAnalyticsUnFinish);
    }

    /**
     * Malformed text yields an empty object instead of an exception, so the opt defaults in
     * newEntity and getAnalyticsRecord take over.
     */
    private static JSONObject toJson(String extraNew) {
        try {
            return new JSONObject(extraNew);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The entity of one stored row, with the per-type fields that addAnalyticsRecord put into
     * target, end_time and extra_new. Null for an unknown event id.
     */
    private static BaseSingleEntity newEntity(String eventType, String target, long end, JSONObject json) {
        // Mirrors the switch in addSignalEntity, so the two must change together. Example: a
        // page_view row with target "home", end_time 1500 and extra_new {"duration":300} becomes a
        // PageViewEntity with pageName "home", timeStampEnd 1500 and duration 300. A missing key
        // falls back to the opt default, such as errorType 2 or amount "0".
        switch (eventType) {
            case "first_open":
                return new FirstOpenEntity();
            case "session_start":
                return new SessionStartEntity();
            case "session_end":
                return new SessionEndEntity();
            case "reg_user":
                RegisterEntity reg = new RegisterEntity();
                reg.setUserId(target);
                reg.setSource(json.optString("source", ""));
                return reg;
            case "login_user":
                LoginEntity login = new LoginEntity();
                login.setUserId(target);
                return login;
            case "in_app_purchase":
                PurchaseEntity purchase = new PurchaseEntity();
                purchase.setOrderId(target);
                purchase.setUserId(json.optString("userId", ""));
                purchase.setPurchaseType(json.optString("purchaseType", ""));
                purchase.setAmount(json.optString("amount", "0"));
                return purchase;
            case "page_view":
                PageViewEntity page = new PageViewEntity();
                page.setPageName(target);
                page.setTimeStampEnd(end);
                page.setDuration(json.optLong("duration", 0L));
                return page;
            case "advanced_event":
                CustomEntity custom = new CustomEntity();
                custom.setEventCode(target);
                custom.setEventName(json.optString("eventName", ""));
                return custom;
            case "error":
                ExceptionEntity exception = new ExceptionEntity();
                exception.setFile(target);
                exception.setErrorType(json.optInt("errorType", 2));
                // isNull is true both for a missing key and for a JSON null, so in either case the
                // SDK version is restored as null rather than as the text "null".
                exception.setExternalSdkVersion(json.isNull("extSdk") ? null : json.optString("extSdk"));
                exception.setLogLevel(json.optInt("logLevel", 0));
                return exception;
            default:
                return null;
        }
    }

    /**
     * Turns null or "" into "", because every text column is declared not null.
     */
    private String formatNullToEmpty(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    /**
     * Runs without a callback. For ids 3, 4 and 7 it builds "delete from <table> where id
     * in(3,4,7)". A null or empty list issues no statement.
     */
    private void deleteEvents(final String tableName, final List<BaseSingleEntity> list) {
        ThreadUtils.runOnSubThread(new Runnable() {
            public void run() {
                if (list != null && list.size() > 0) {
                    String recordIds = "";
                    for (BaseSingleEntity entity : list) {
                        if (recordIds.length() > 0) {
                            recordIds += ",";
                        }
                        recordIds += entity.getId();
                    }
                    String sqlDelete = "delete from " + tableName + " where " + "id" + " in(" + recordIds + ")";
                    AnaLogUtil.d(ctx, TAG, "sqlDel=" + sqlDelete);
                    // Only the delete takes the monitor; building the id list needs no database
                    // access.
                    synchronized (AnalyticsCipherDataHelper.this) {
                        getWritableDatabase().execSQL(sqlDelete);
                    }
                }

            }

            private void onSuccess() {
            }

            private void onFailure(final int errorCode, final String error) {
            }
        });
    }

    /**
     * Reads under the monitor so it cannot interleave with inserts or deletes from the other
     * background tasks.
     */
    private void getAnalyticsRecord(final String tableName, final QueryCallback<List<BaseSingleEntity>> handler) {
        ThreadUtils.runOnSubThread(new Runnable() {

            public void run() {
                synchronized (AnalyticsCipherDataHelper.this) {
                    Cursor c = null;
                    try {
                        // This returns at most the 20 oldest rows by id. The typed entity is rebuilt
                        // from event_id, target, end_time and the extra_new JSON that insert wrote.
                        c = getReadableDatabase().query(tableName, null, null, null, null, null, "id asc limit " + BATH_UPLOAD_LIMIT_COUNT);

                        // Collects only rows whose event id newEntity recognises.
                        final List<BaseSingleEntity> session = new ArrayList<BaseSingleEntity>();
                        if (c != null) {
                            while (c.moveToNext()) {
                                JSONObject extraNew = toJson(c.getString(c.getColumnIndex(columns.get(8))));
                                BaseSingleEntity se = newEntity(c.getString(c.getColumnIndex(columns.get(1))), c.getString(c.getColumnIndex(columns.get(3))), c.getLong(c.getColumnIndex(columns.get(6))), extraNew);
                                // Rows with an unknown event id are left out of the result, so
                                // their ids are never handed back to deleteEvents.
                                if (se == null) {
                                    continue;
                                }
                                se.setId(c.getInt(c.getColumnIndex("id")));
                                se.setSessionId(c.getString(c.getColumnIndex(columns.get(0))));
                                se.setEventId(c.getString(c.getColumnIndex(columns.get(1))));
                                se.setIdentityCode(c.getString(c.getColumnIndex(columns.get(2))));
                                // Reads extra from the extra_new JSON rather than from the extra
                                // column, which addSignalEntity always fills with "". "{}" is used
                                // when the key is absent.
                                se.setExtra(extraNew.optString("extra", "{}"));
                                // As with extSdk, a missing key and a JSON null both give null.
                                se.setExternalSdkSessionId(extraNew.isNull("extSid") ? null : extraNew.optString("extSid"));
                                se.setTimestamp(c.getLong(c.getColumnIndex(columns.get(5))));
                                String category = c.getString(c.getColumnIndex(columns.get(7)));
                                // Reverses the text "null" that addSignalEntity stores for a null
                                // category, since the column cannot hold SQL NULL.
                                se.setCategory("null".equals(category) ? null : category);
                                // The app id is not stored per row; it comes from the current
                                // ConstantParam value at read time.
                                se.setAppId(ConstantParam.app_id);
                                // As in AnalyticsDataHelper: rows saved before a session get the current one.
                                if (TextUtils.isEmpty(se.getSessionId())) {
                                    se.setSessionId(ConstantParam.sessionId);
                                    // The identity code is replaced together with the session id,
                                    // even if the row had its own identity code.
                                    se.setIdentityCode(ConstantParam.identityCode);
                                }
                                session.add(se);
                            }
                        }

                        // An empty result is reported as EMPTY_DATA, not as success with an empty
                        // list; migrateEvents checks for code 2 to tell this apart from read
                        // errors.
                        if (session.size() > 0) {
                            onSuccess(session);
                        } else {
                            onFailure(ErrorCode.EMPTY_DATA, "no data");
                        }
                    } catch (Exception e) {
                        AnaLogUtil.e(ctx, TAG, e.getMessage());
                        // Any exception, including a failed open or a missing column, becomes
                        // SQL_ERR. The finally block still closes the cursor.
                        onFailure(ErrorCode.SQL_ERR, e.getMessage());
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }

            /**
             * 操作成功
             */
            private void onSuccess(final List<BaseSingleEntity> result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onSuccess(result);
                        }
                    }
                });
            }

            /**
             * 操作失败
             *
             * @param errorCode 错误代码
             * @param error     错误说明
             */
            private void onFailure(final int errorCode, final String error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onFailure(errorCode, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Inserts every event in the list inside one background task, then sends exactly one callback
     * for the whole list.
     */
    private void addAnalyticsRecord(final String tableName, final List<BaseEntity> event, final QueryCallback<Void> handler) {
        ThreadUtils.runOnSubThread(new Runnable() {
            // Returns 0 on success and 1 on failure so that run can add up the failures.
            private int addSignalEntity(BaseSingleEntity id) {
                String category;
                String identityCode;
                String sessionId;
                String eventType = id.getEventId();

                AnaLogUtil.d(ctx, TAG, "add event with type:" + eventType);

                long timestampEnd = 0;

                String target;

                Map<String, Object> map = new HashMap<>();
                // extra always travels inside the extra_new JSON next to the type-specific keys.
                // For example, a purchase with orderId "A1" stores target "A1" and the JSON keys
                // extra, userId, purchaseType, amount and extSid.
                map.put("extra", id.getExtra());

                // Each cast relies on the event id matching the entity's class, for example
                // "page_view" with a PageViewEntity.
                switch (eventType) {
                    case "first_open":
                        timestampEnd = 0;
                        target = "";
                        break;
                    case "reg_user":
                        timestampEnd = 0;
                        target = ((RegisterEntity) id).getUserId();
                        map.put("source", ((RegisterEntity) id).getSource());
                        break;
                    case "login_user":
                        timestampEnd = 0;
                        target = ((LoginEntity) id).getUserId();
                        break;
                    case "in_app_purchase":
                        timestampEnd = 0;
                        target = ((PurchaseEntity) id).getOrderId();
                        map.put("userId", ((PurchaseEntity) id).getUserId());
                        map.put("purchaseType", ((PurchaseEntity) id).getPurchaseType());
                        map.put("amount", ((PurchaseEntity) id).getAmount());
                        break;
                    case "session_start":
                    case "session_end":
                        timestampEnd = 0;
                        target = "";
                        break;
                    case "page_view":
                        //页面浏览
                        PageViewEntity pageEntity = (PageViewEntity) id;
                        timestampEnd = pageEntity.getTimeStampEnd();
                        target = pageEntity.getPageName();
                        map.put("duration", (pageEntity.getDuration()));
                        break;
                    case "advanced_event":
                        //自定义
                        timestampEnd = 0;
                        CustomEntity custom = (CustomEntity) id;
                        target = custom.getEventCode();
                        map.put("eventName", custom.getEventName());
                        break;
                    case "error":
                        timestampEnd = 0;
                        //错误日志
                        ExceptionEntity exception = (ExceptionEntity) id;
                        target = exception.getFile();
                        map.put("errorType", exception.getErrorType());
                        map.put("extSdk", exception.getExternalSdkVersion());
                        map.put("logLevel", exception.getLogLevel());
                        break;
                    // Unknown types are still inserted with an empty target, but newEntity returns
                    // null for them, so reads skip them.
                    default:
                        target = "";
                        break;
                }

                // Added for every type, so getAnalyticsRecord can restore the external SDK session
                // id for any row.
                map.put("extSid", id.getExternalSdkSessionId());

                JSONObject jsonObject = new JSONObject(map);

                String extraJson = jsonObject.toString();

                sessionId = id.getSessionId();
                identityCode = id.getIdentityCode();
                long timestampStart = id.getTimestamp();
                category = id.getCategory();
                // Stores the text "null" because category is declared not null; getAnalyticsRecord
                // maps it back to null.
                if (category == null){
                    category = "null";
                }
                // run already holds this monitor. Java monitors are reentrant, so taking it again
                // here does not block.
                synchronized (AnalyticsCipherDataHelper.this) {
                    Cursor cursor = null;
                    try {
                        final String column0Name = columns.get(0);
                        final String column1Name = columns.get(1);
                        final String column2Name = columns.get(2);
                        final String column3Name = columns.get(3);
                        final String column4Name = columns.get(4);
                        final String column5Name = columns.get(5);
                        final String column6Name = columns.get(6);
                        final String column7Name = columns.get(7);
                        final String column8Name = columns.get(8);
                        //在此处插入
                        String insert = "insert into " + tableName + " ("
                                + column0Name + ","
                                + column1Name + ","
                                + column2Name + ","
                                + column3Name + ","
                                + column4Name + ","
                                + column5Name + ","
                                + column6Name + ","
                                + column7Name + ","
                                + column8Name
                                + ") values(?,?,?,?,?,?,?,?,?);";
                        // The extra column is always written as "", and end_time is nonzero only
                        // for page_view. Values are bound, not spliced into the SQL text.
                        getWritableDatabase().execSQL(insert, new Object[]{
                                formatNullToEmpty(sessionId)
                                , formatNullToEmpty(eventType)
                                , formatNullToEmpty(identityCode)
                                , formatNullToEmpty(target)
                                , ""
                                , timestampStart
                                , timestampEnd
                                , formatNullToEmpty(category)
                                , formatNullToEmpty(extraJson)});
                        // last_insert_rowid() is the rowid of the latest insert on this
                        // connection. Selecting it "from" the table gives one identical row per
                        // table row, so only the first is read. The id is written back onto the
                        // entity so that callers can later delete by it.
                        cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from " + tableName, new String[]{});
                        if (cursor != null && cursor.moveToFirst()) {
                            int sql_id = cursor.getInt(0);
                            id.setId(sql_id);
                            AnaLogUtil.d(ctx, TAG, "table=" + tableName + ",recordId=" + id.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure counts one toward the total, and the remaining events are
                        // still tried.
                        return 1;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return 0;
            }


            public void run() {
                // Sums the per-event results, so any single failed insert turns the whole call
                // into a failure callback.
                int failed = 0;
                synchronized (AnalyticsCipherDataHelper.this) {
                    for (BaseEntity baseEntity : event) {
                        // Only BaseSingleEntity and BatchEntity are stored; other BaseEntity
                        // subclasses are skipped without counting as failures.
                        if (baseEntity instanceof BaseSingleEntity) {
                            failed += addSignalEntity((BaseSingleEntity) baseEntity);
                        } else if (baseEntity instanceof BatchEntity) {
                            List<BaseSingleEntity> events = ((BatchEntity) baseEntity).getEvents();
                            // A null or empty batch adds no rows and is not counted as a failure.
                            if (null == events || 0 >= events.size()) {
                                continue;
                            }
                            for (BaseSingleEntity e : events) {
                                failed += addSignalEntity(e);
                            }
                        }
                    }
                }
                // No transaction wraps the loop, so rows inserted before or after a failed one
                // remain in the table even when SQL_ERR is reported.
                if (failed > 0) {
                    onFailure(ErrorCode.SQL_ERR, "insert failed");
                } else {
                    onSuccess();
                }
            }

            /**
             * 操作成功
             */
            private void onSuccess() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                    }
                });
            }

            /**
             * 操作失败
             *
             * @param errorCode 错误代码
             * @param error     错误说明
             */
            private void onFailure(final int errorCode, final String error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onFailure(errorCode, error);
                        }
                    }
                });
            }
        });
    }


    /**
     * 迁移事件数据库数据
     */
    public void migrateEvents() {
        // Runs only when the old store exists. Ready events are copied first, then
        // migrateUnFinishEvent copies the unfinished ones and deletes the old store, so the steps
        // run in this order through the callbacks.
        AnalyticsDataHelper anaDB = AnalyticsDataHelper.getInstance(ctx);
        if (anaDB.existsDb()) {
            anaDB.getEvents(new AnalyticsDataHelper.QueryCallback<List<BaseSingleEntity>>() {
                @Override
                public void onSuccess(List<BaseSingleEntity> result) {
                    if (result != null && !result.isEmpty()) {
                        List<BaseEntity> baseEntities = new ArrayList<>();
                        for (BaseSingleEntity entity : result) {
                            // Copied element by element because addEventList takes
                            // List<BaseEntity>, and a List<BaseSingleEntity> cannot be passed as
                            // that type.
                            baseEntities.add(entity);
                        }
                        //将老的事件数据插入到新数据库中
                        addEventList(baseEntities, null);
                    }
                    //迁移未完成事件
                    migrateUnFinishEvent();
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    // 2 matches EMPTY_DATA, meaning nothing to copy; any other code is logged as a
                    // read failure. Either way the unfinished events are still migrated.
                    if (errorCode == 2) {
                        AnaLogUtil.d(ctx, "NdAnalytics", "无待上报数据");
                    } else {
                        AnaLogUtil.w(ctx, "NdAnalytics", "数据库读取记录失败:" + error);
                    }
                    //没有数据也迁移未完成事件
                    migrateUnFinishEvent();
                }
            });
        }
    }

    /**
     * 迁移未完成事件数据库数据
     */
    private void migrateUnFinishEvent() {
        AnalyticsDataHelper anaDB = AnalyticsDataHelper.getInstance(ctx);
        // deleteDb is reached on both the success and the failure branch, so the old store is
        // removed even when its read failed. The rows already handed to addUnFinishEventList are
        // in memory by then.
        anaDB.getUnFinishEvents(new AnalyticsDataHelper.QueryCallback<List<BaseSingleEntity>>() {
            @Override
            public void onSuccess(List<BaseSingleEntity> result) {
                if (result != null && !result.isEmpty()) {
                    List<BaseEntity> baseEntities = new ArrayList<>();
                    for (BaseSingleEntity entity : result) {
                        baseEntities.add(entity);
                    }
                    //将老的事件数据插入到新数据库中
                    addUnFinishEventList(baseEntities, null);
                }
                //迁移结束删除原始库
                AnalyticsDataHelper.getInstance(ctx).deleteDb();
            }

            @Override
            public void onFailure(int errorCode, String error) {
                if (errorCode == 2) {
                    AnaLogUtil.d(ctx, "NdAnalytics", "无待上报数据");
                } else {
                    AnaLogUtil.w(ctx, "NdAnalytics", "数据库读取记录失败:" + error);
                }
                //没有数据也删除原始库
                AnalyticsDataHelper.getInstance(ctx).deleteDb();
            }
        });
    }

    /**
     * 字节型数组合并
     *
     * @param desc   - 对象
     * @param source - 字节流
     * @param offset - 开始的下标
     * @return 是否复制了字节
     */
    public static boolean appendBytes(byte[] desc, byte[] source, int offset) {
        // Returns false for a null array or for an offset at or past the end of desc. Copying
        // stops when either array runs out, so excess source bytes are dropped. For example, a
        // 20-byte source at offset 4 into 24 bytes fills indexes 4 to 23. It returns true only if
        // at least one byte was copied.
        if (desc == null || source == null || offset >= desc.length) {
            return false;
        }

        boolean canCopy = false;
        for (int i = 0; i < source.length && offset < desc.length; ++i, ++offset) {
            desc[offset] = (byte) source[i];
            canCopy = true;
        }

        return canCopy;
    }

    /**
     * sha1加密
     *
     * @param value 加密字符串
     * @return 加密后的字节数组
     */
    public static byte[] sha1ByByte(String value) {
        // Null or empty input, or any exception from the digest or the encoding, yields null.
        // Otherwise the result is the 20-byte SHA-1 digest of the UTF-8 bytes.
        if (!TextUtils.isEmpty(value)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(value.getBytes("UTF-8"));
                return md.digest();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取密钥
     *
     * @return 密钥
     */
    private String getSpeed() {
        // Builds a 24-byte buffer: 2 bytes from keyPrefix, 2 from keySuffix, then the 20-byte
        // SHA-1 of secretChars. This fills it exactly: 2 + 2 + 20 = 24. The buffer is passed
        // through MD5.getMessageDigest to give the key. An existing file opens only with the same
        // key, so changing secretChars, either byte array or this layout makes stored data
        // unreadable.
        synchronized (this) {
            if (TextUtils.isEmpty(speed)) {
                byte[] pwdBytes = sha1ByByte(new String(secretChars));

                byte[] keyBytes = new byte[24];

                appendBytes(keyBytes, keyPrefix, 0);
                appendBytes(keyBytes, keySuffix, keyPrefix.length);
                appendBytes(keyBytes, pwdBytes, keyPrefix.length + keySuffix.length);

                String key = MD5.getMessageDigest(keyBytes);
                // Falls back to the raw secret text when the digest helper returns nothing.
                if (TextUtils.isEmpty(key)) {
                    key = new String(secretChars);
                }
                speed = key;
            }
            return speed;
        }
    }

    /**
     * 获取可写数据库
     *
     * @return 可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        // Every write path goes through here, so each write uses the same cached key as reads.
        return getWritableDatabase(getSpeed());
    }
}
