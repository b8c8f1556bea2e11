/*
 * Stores analytics events in a SQLite database with two tables of identical layout, one for
 * finished events and one for unfinished ones, through one shared helper instance. Each public
 * add, get and delete call hands its work to a background thread through ThreadUtils and holds the
 * helper's monitor around database access. Add, get and delete-by-type post their result back on
 * the UI thread through a QueryCallback. On insert, the fields specific to each event type are
 * spread over the fixed columns: one goes into target and the rest into a JSON extra blob. On
 * read, the event_id column picks which entity subclass to rebuild. Row ids read back after insert
 * are stored on each entity so deleteEvents can later remove exactly those rows.
 */
package com.nd.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsDataHelper extends SQLiteOpenHelper {

	/**
	 * Also used as the database file name, by the constructor, deleteDb and existsDb.
	 */
	private static final String TAG = "AnalyticsDB";
	/**
	 * onUpgrade only logs, so raising this number leaves existing tables and rows as they are.
	 */
	private static final int DATABASE_VERSION = 3;
	private static volatile AnalyticsDataHelper mInstance;
	private Context ctx;

	/**
	 * Order matters: create, insert and read all address columns by position 0 to 7, so reordering
	 * entries changes which value lands in which column.
	 */
	private static final List<String> columns = new ArrayList<>();

	static {
		columns.add("session_id");
		columns.add("event_id");
		columns.add("identity_code");
		columns.add("target");
		columns.add("extra");
		columns.add("begin_time");
		columns.add("end_time");
		columns.add("category");
	}

	/**
	 * Codes passed to QueryCallback.onFailure; SUCCESS is also the value addSignalEntity returns
	 * on a good insert.
	 */
	public interface ErrorCode {

		int SUCCESS = 0;
		int SQL_ERR = 1;
		int EMPTY_DATA = 2;
		int DATE_ERR = 3;

	}

	/**
	 * Opens the database file named by TAG with the default cursor factory.
	 */
	private AnalyticsDataHelper(Context context) {
		this(context, TAG, null, DATABASE_VERSION);
	}

	private void createAnalyticsDataTable(SQLiteDatabase db) {

		// SQLite does not enforce varchar lengths, so longer target or extra strings are stored
		// whole.
		String sqlStr = "create table " + "table_analytics" + "(id integer primary key autoincrement," + columns.get(0)
				+ " varchar(50) not null default ''," + columns.get(1) + " varchar(36) not null default '',"
				+ columns.get(2) + " varchar(50) not null default ''," + columns.get(3)
				+ " varchar(255) not null default ''," + columns.get(4) + " varchar(255) not null default '',"
				+ columns.get(5) + " integer not null default '0'," + columns.get(6)
				+ " integer not null default '0'," + columns.get(7) + " varchar(32) not null default ''"
				+ ");";

		db.execSQL(sqlStr);

		// Same layout as table_analytics, so the single insert statement and reader below work on
		// either table by name.
		String sqlStr2 = "create table " + "table_analytics_unfinish" + "(id integer primary key autoincrement,"
				+ columns.get(0) + " varchar(50) not null default ''," + columns.get(1)
				+ " varchar(36) not null default ''," + columns.get(2) + " varchar(50) not null default '',"
				+ columns.get(3) + " varchar(255) not null default ''," + columns.get(4)
				+ " varchar(255) not null default ''," + columns.get(5) + " integer not null default '0',"
				+ columns.get(6) + " integer not null default '0'," + columns.get(7)
				+ " varchar(32) not null default ''" + ");";
		db.execSQL(sqlStr2);
	}

	private AnalyticsDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Kept for logging and for locating or deleting the database file.
		ctx = context;
	}

	/**
	 * Double-checked locking on the volatile field builds the helper once; the context passed on
	 * the first call is the one kept, and later arguments are ignored.
	 */
	public static AnalyticsDataHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (AnalyticsDataHelper.class) {
				if (mInstance == null) {
					mInstance = new AnalyticsDataHelper(context);
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAnalyticsDataTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AnaLogUtil.d(ctx, TAG, "数据库版本更新:" + oldVersion + "->" + newVersion);
	}

	/**
	 * Closes and deletes under the same monitor the background tasks hold, so it waits for any
	 * running add, get or delete; a later getWritableDatabase makes SQLiteOpenHelper recreate the
	 * file through onCreate.
	 */
	public void deleteDb() {
		File f = ctx.getDatabasePath(TAG);
		synchronized (this) {
			close();
			if (f.exists()) {
				ctx.deleteDatabase(TAG);
			}
		}
	}

	public boolean existsDb() {
		return ctx.getDatabasePath(TAG).exists();
	}

	/**
	 * Accepts either a single entity or a BatchEntity; see run below.
	 */
	public void addEvent(final BaseEntity data, final QueryCallback<Void> callback) {
		addAnalyticsRecord("table_analytics", data, callback);
	}

	public void addUnFinishEvent(BaseEntity data, QueryCallback<Void> callback) {
		addAnalyticsRecord("table_analytics_unfinish", data, callback);
	}

	private void addAnalyticsRecord(final String tableName, final BaseEntity data,
			final QueryCallback<Void> callback) {
		ThreadUtils.runOnSubThread(new Runnable() {

			// Returns SUCCESS or SQL_ERR. The entity's class must match its event id, because each
			// case casts to that subclass; ids with no case store only the common fields.
			private int addSignalEntity(BaseSingleEntity entity) {
				String eventType = "";
				String sessionId = "";
				String identityType = "";
				String identityCode = "";
				JSONObject extra = null;
				long beginTime = 0;
				long endTime = 0;
				String category = "";

				eventType = entity.getEventId();
				AnaLogUtil.d(ctx, TAG, "add event with type:" + eventType);

				Map<String, Object> jsonMap = new HashMap<>();
				sessionId = entity.getSessionId();
				identityCode = entity.getIdentityCode();
				// Everything that has no column of its own goes into this map and is later
				// serialized into the extra column.
				jsonMap.put("extra", entity.getExtra());
				beginTime = entity.getTimestamp();

				category = entity.getCategory();
				// Stored as the text "null" so the reader can turn it back into a null category;
				// an empty category stays empty.
				if (category == null) {
					category = "null";
				}

				// identityType is the value saved in the target column: a user id, page name,
				// order id, event code or file, depending on the type.
				switch (eventType) {
				case "reg_user":
					RegisterEntity registerEntity = (RegisterEntity) entity;
					identityType = registerEntity.getUserId();
					jsonMap.put("source", registerEntity.getSource());
					break;
				case "login_user":
					LoginEntity loginEntity = (LoginEntity) entity;
					identityType = loginEntity.getUserId();
					break;
				case "page_view":
					PageViewEntity pageViewEntity = (PageViewEntity) entity;
					identityType = pageViewEntity.getPageName();
					// Only page views store an end time; every other type keeps 0.
					endTime = pageViewEntity.getTimeStampEnd();
					jsonMap.put("duration", pageViewEntity.getDuration());
					break;
				case "in_app_purchase":
					PurchaseEntity purchaseEntity = (PurchaseEntity) entity;
					identityType = purchaseEntity.getOrderId();
					jsonMap.put("userId", purchaseEntity.getUserId());
					jsonMap.put("purchaseType", purchaseEntity.getPurchaseType());
					jsonMap.put("amount", purchaseEntity.getAmount());
					break;
				case "advanced_event":
					CustomEntity customEntity = (CustomEntity) entity;
					identityType = customEntity.getEventCode();
					jsonMap.put("eventName", customEntity.getEventName());
					break;
				case "error":
					ExceptionEntity exceptionEntity = (ExceptionEntity) entity;
					identityType = exceptionEntity.getFile();
					jsonMap.put("errorType", exceptionEntity.getErrorType());
					jsonMap.put("extSdk", exceptionEntity.getExternalSdkVersion());
					jsonMap.put("logLevel", exceptionEntity.getLogLevel());
					break;
				case "session_start":
					break;
				case "first_open":
					break;
				case "session_end":
					break;
				default:
					break;
				}

				// Added for every event type, so every row carries extSid inside extra.
				jsonMap.put("extSid", entity.getExternalSdkSessionId());
				extra = new JSONObject(jsonMap);

				// add record to database
				synchronized (AnalyticsDataHelper.this) {
					Cursor cursor = null;
					try {
						String insertSql = "insert into " + tableName + " (" + columns.get(0) + "," + columns.get(1)
								+ "," + columns.get(2) + "," + columns.get(3) + "," + columns.get(4) + ","
								+ columns.get(5) + "," + columns.get(6) + "," + columns.get(7) + ") "
								+ "values(?,?,?,?,?,?,?,?);";

						// Values are bound as parameters; formatNullToEmpty turns a null string
						// into "" so the not-null columns accept it.
						getWritableDatabase().execSQL(insertSql, new Object[] { formatNullToEmpty(sessionId),
								formatNullToEmpty(eventType), formatNullToEmpty(identityCode),
								formatNullToEmpty(identityType), formatNullToEmpty(extra.toString()), beginTime,
								endTime, formatNullToEmpty(category) });

						// last_insert_rowid() is evaluated once per table row, and every row gives
						// the same id of the insert just made; only the first result row is read.
						String sql = "select last_insert_rowid()" + " from " + tableName;
						cursor = getReadableDatabase().rawQuery(sql, new String[] {});

						if (cursor != null && cursor.moveToFirst()) {
							// This id is what deleteEvents later matches against the id column.
							entity.setId(cursor.getInt(0));
							AnaLogUtil.d(ctx, TAG, "table=" + tableName + ",recordId=" + entity.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The exception is only printed; the caller sees just the code.
						return ErrorCode.SQL_ERR;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				return 0;
			}

			// Callbacks always run on the UI thread, and a null callback is allowed.
			private void onSuccess() {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}
				});
			}

			private void onFailure(final int errCode, final String errMsg) {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onFailure(errCode, errMsg);
						}
					}
				});
			}

			@Override
			public void run() {
				// The lock is reentrant, so the nested lock in addSignalEntity does not block. A
				// whole batch is inserted under one hold of the lock. A failed entity does not
				// stop the rest of the batch, and the last failure code reaches the callback.
				synchronized (AnalyticsDataHelper.this) {
					// Data that is neither a single nor a batch entity produces no callback at
					// all.
					if (data instanceof BaseSingleEntity) {
						int ret = addSignalEntity((BaseSingleEntity) data);
						if (ret == 0) {
							onSuccess();
						} else {
							onFailure(ret, "");
						}
					} else if (data instanceof BatchEntity) {
						final List<BaseSingleEntity> entityList = ((BatchEntity) data).getEvents();
						int batchRet = ErrorCode.SUCCESS;
						// A null or empty batch inserts nothing and still reports success.
						if (entityList != null && entityList.size() > 0) {
							for (BaseSingleEntity entity : entityList) {
								int r = addSignalEntity(entity);
								if (r != ErrorCode.SUCCESS) {
									batchRet = r;
								}
							}
						}
						if (batchRet == ErrorCode.SUCCESS) {
							onSuccess();
						} else {
							onFailure(batchRet, "");
						}
					}
				}
			}
		});
	}

	/**
	 * Treats null and "" alike, always returning a non-null string.
	 */
	private String formatNullToEmpty(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	public void getEvents(final QueryCallback<List<BaseSingleEntity>> callback) {
		getAnalyticsRecord("table_analytics", callback);
	}

	public void getUnFinishEvents(final QueryCallback<List<BaseSingleEntity>> callback) {
		getAnalyticsRecord("table_analytics_unfinish", callback);
	}

	/**
	 * Reads every row of the named table and rebuilds entities from them, reporting through the
	 * callback on the UI thread.
	 */
	private void getAnalyticsRecord(final String tableName, final QueryCallback<List<BaseSingleEntity>> callback) {
		ThreadUtils.runOnSubThread(new Runnable() {

			private void onSuccess(final List<BaseSingleEntity> events) {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(events);
						}
					}
				});
			}

			private void onFailure(final int errCode, final String errMsg) {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onFailure(errCode, errMsg);
						}
					}
				});
			}

			@Override
			public void run() {
				synchronized (AnalyticsDataHelper.this) {
					// session_start rows are removed from the finished table before reading, so
					// that table never returns them; the unfinished table keeps them. A failed
					// delete is only printed and the read goes on.
					if ("table_analytics".equals(tableName)) {
						try {
							String sql = "delete from " + tableName + " where " + columns.get(1) + "='"
									+ "session_start" + "';";
							AnaLogUtil.d(ctx, TAG, "sql=" + sql);
							getWritableDatabase().execSQL(sql);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Cursor cursor = null;
					String sql = "select * from " + tableName + ";";
					try {
						cursor = getReadableDatabase().rawQuery(sql, new String[] {});
						AnaLogUtil.d(ctx, TAG, "sql=" + sql);
						AnaLogUtil.d(ctx, TAG, "getCount=" + (cursor != null ? cursor.getCount() : 0));
						// A table with no rows is reported as EMPTY_DATA failure, not as success
						// with an empty list.
						if (cursor != null && cursor.getCount() > 0) {
							List<BaseSingleEntity> entityList = new ArrayList<>();

							BaseSingleEntity baseEntity = null;
							String identityName = "";
							String identityCode = "";

							String sessionId = "";
							String eventType = "";

							// Indexes are looked up once by column name, so the read does not
							// depend on column order in the select.
							int idIndex = cursor.getColumnIndex("id");
							int sessionIndex = cursor.getColumnIndex(columns.get(0));
							int eventIndex = cursor.getColumnIndex(columns.get(1));
							int identiNameIndex = cursor.getColumnIndex(columns.get(3));
							int identiCodeIndex = cursor.getColumnIndex(columns.get(2));
							int extraIndex = cursor.getColumnIndex(columns.get(4));
							int beginIndex = cursor.getColumnIndex(columns.get(5));
							int endIndex = cursor.getColumnIndex(columns.get(6));
							int categoryIndex = cursor.getColumnIndex(columns.get(7));
							// A fresh cursor sits before the first row, so moveToNext visits every
							// row starting with the first.
							while (cursor.moveToNext()) {
								// A row that throws is logged and skipped; the other rows are
								// still returned.
								try {
									int id = cursor.getInt(idIndex);
									sessionId = cursor.getString(sessionIndex);
									eventType = cursor.getString(eventIndex);
									identityName = cursor.getString(identiNameIndex);
									identityCode = cursor.getString(identiCodeIndex);
									String extra = cursor.getString(extraIndex);
									String category = cursor.getString(categoryIndex);
									long begin = cursor.getLong(beginIndex);
									long end = 0;

									String record = "";
									// Builds a log line only; column 0 is the integer id, the rest
									// are read as strings.
									for (int i = 0; i < cursor.getColumnCount(); i++) {
										if (i == 0) {
											record = record + cursor.getColumnName(i) + "=" + cursor.getInt(i) + ",";
										} else {
											record = record + cursor.getColumnName(i) + "=" + cursor.getString(i) + ",";
										}
									}
									AnaLogUtil.d(ctx, TAG, "record:" + record);

									if (TextUtils.equals("null", category)) {
										category = null;
									}

									// Empty stored values fall back to the current values in
									// ConstantParam.
									if (TextUtils.isEmpty(sessionId)) {
										sessionId = ConstantParam.sessionId;
									}

									if (TextUtils.isEmpty(identityCode)) {
										identityCode = ConstantParam.identityCode;
									}

									JSONObject jsonObject = null;
									// Extra text that cannot be parsed becomes an empty object, so
									// every optX call below returns its default, for example "0"
									// for a purchase amount.
									try {
										jsonObject = new JSONObject(extra);
									} catch (JSONException e) {
										e.printStackTrace();
										jsonObject = new JSONObject();
									}
									// The event_id column picks the subclass; an unknown id leaves
									// baseEntity null, and the row is logged and dropped.
									switch (eventType) {
									case "login_user":
										baseEntity = new LoginEntity();
										LoginEntity loginEntity = (LoginEntity) baseEntity;
										loginEntity.setUserId(identityName);
										break;
									case "reg_user":
										baseEntity = new RegisterEntity();
										RegisterEntity reg = (RegisterEntity) baseEntity;
										reg.setUserId(identityName);
										reg.setSource(jsonObject.optString("source", ""));
										break;
									case "in_app_purchase":
										baseEntity = new PurchaseEntity();
										PurchaseEntity purchaseEntity = (PurchaseEntity) baseEntity;
										purchaseEntity.setOrderId(identityName);
										purchaseEntity.setUserId(jsonObject.optString("userId", ""));
										purchaseEntity.setPurchaseType(jsonObject.optString("purchaseType", ""));
										purchaseEntity.setAmount(jsonObject.optString("amount", "0"));
										break;
									case "page_view":
										baseEntity = new PageViewEntity();
										// The end time is read back only for page views, matching
										// the insert side.
										end = cursor.getLong(endIndex);
										((PageViewEntity) baseEntity).setPageName(identityName);
										((PageViewEntity) baseEntity).setTimeStampEnd(end);
										((PageViewEntity) baseEntity).setDuration(jsonObject.optLong("duration", 0L));
										break;
									case "advanced_event":
										baseEntity = new CustomEntity();
										CustomEntity customEntity = (CustomEntity) baseEntity;
										customEntity.setEventCode(identityName);
										customEntity.setEventName(jsonObject.optString("eventName", ""));
										break;
									case "first_open":
										baseEntity = new FirstOpenEntity();
										break;
									case "session_start":
										SessionStartEntity sessionStartEntity = new SessionStartEntity();
										baseEntity = sessionStartEntity;
										break;
									case "session_end":
										SessionEndEntity sessionEndEntity = new SessionEndEntity();
										baseEntity = sessionEndEntity;
										break;
									case "error":
										ExceptionEntity exceptionEntity = new ExceptionEntity();
										exceptionEntity.setFile(identityName);
										// Defaults used when the key is absent: error type 2 and
										// log level 0.
										exceptionEntity.setErrorType(jsonObject.optInt("errorType", 2));
										exceptionEntity.setExternalSdkVersion(jsonObject.optString("extSdk"));
										exceptionEntity.setLogLevel(jsonObject.optInt("logLevel", 0));

										baseEntity = exceptionEntity;
										break;
									default:
										baseEntity = null;
										break;
									}

									if (baseEntity != null) {
										baseEntity.setCategory(category);
										baseEntity.setSessionId(sessionId);
										baseEntity.setId(id);
										baseEntity.setEventId(eventType);
										baseEntity.setIdentityCode(identityCode);
										baseEntity.setAppId(ConstantParam.app_id);
										// The caller's own extra string sits under the "extra" key
										// inside the stored JSON; "{}" is used when it is missing.
										baseEntity.setExtra(jsonObject.optString("extra", "{}"));
										baseEntity.setExternalSdkSessionId(jsonObject.optString("extSid", ""));
										baseEntity.setTimestamp(begin);

										entityList.add(baseEntity);
										// Cleared so a value cannot carry over into the next row.
										baseEntity = null;
										AnaLogUtil.d(ctx, TAG, "add entity eventId=" + eventType);
									} else {
										AnaLogUtil.e(ctx, TAG, "entity is null, eventId=" + eventType);
									}
								} catch (Exception e) {
									AnaLogUtil.e(ctx, TAG, e.getMessage());
									e.printStackTrace();
								}
							}
							// Reported as success even when every row was dropped and the list is
							// empty.
							onSuccess(entityList);
						} else {
							onFailure(ErrorCode.EMPTY_DATA, "empty data");
						}
					} catch (Exception e) {
						AnaLogUtil.e(ctx, TAG, e.getMessage());
						e.printStackTrace();
						// Failures opening or querying the table arrive here with the exception
						// message.
						onFailure(ErrorCode.SQL_ERR, e.getMessage());
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
	}

	/**
	 * Fire-and-forget: no callback, and no result is reported to the caller.
	 */
	public void deleteEvents(final List<BaseSingleEntity> events) {
		deleteEvents("table_analytics", events);
	}

	public void deleteUnFinishEvents(final List<BaseSingleEntity> events) {
		deleteEvents("table_analytics_unfinish", events);
	}

	/**
	 * Removes every unfinished row whose event_id equals eventType; the value is bound as a
	 * parameter.
	 */
	public void deleteUnFinishEventByEventType(final String eventType, final QueryCallback<Void> callback) {

		ThreadUtils.runOnSubThread(new Runnable() {

			private void onSuccess() {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}
				});
			}

			private void onFailure(final int errCode, final String errMsg) {
				ThreadUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onFailure(errCode, errMsg);
						}
					}
				});
			}

			@Override
			public void run() {
				synchronized (AnalyticsDataHelper.this) {
					try {
						String sql = "delete from " + "table_analytics_unfinish" + " where " + columns.get(1)
								+ "=?;";
						AnaLogUtil.d(ctx, TAG, "deleteUnFinishEventByEventType sql:" + sql);
						getWritableDatabase().execSQL(sql, new Object[] { eventType });
					} catch (Exception e) {
						onFailure(ErrorCode.SQL_ERR, e.getMessage());
						return;
					}
					onSuccess();
				}
			}
		});
	}

	/**
	 * Joins the entity ids into one statement, for example ids 3, 7 and 9 give "delete from
	 * table_analytics where id in(3,7,9)". A null or empty list does nothing. The statement is
	 * built outside the lock, and only its execution holds the monitor.
	 */
	private void deleteEvents(final String table, final List<BaseSingleEntity> events) {
		ThreadUtils.runOnSubThread(new Runnable() {

			private void onSuccess() {
			}

			private void onFailure(final int errCode, final String errMsg) {
			}

			@Override
			public void run() {
				if (events != null && events.size() > 0) {
					String ids = "";
					for (BaseSingleEntity entity : events) {
						if (ids.length() > 0) {
							ids += ",";
						}
						ids += entity.getId();
					}
					String sql = "delete from " + table + " where " + "id" + " in(" + ids + ")";

					AnaLogUtil.d(ctx, TAG, "sqlDel=" + sql);
					synchronized (AnalyticsDataHelper.this) {
						getWritableDatabase().execSQL(sql);
					}
				}
			}
		});
	}

	/**
	 * Receives results on the UI thread. onSuccess gets null for add and delete, and the rebuilt
	 * list for reads; onFailure gets an ErrorCode value and a message.
	 */
	public interface QueryCallback<T> {
		void onSuccess(T data);

		void onFailure(int errCode, String errMsg);
	}
}
