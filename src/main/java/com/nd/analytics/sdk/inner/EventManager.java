/*
 * Singleton that turns SDK calls and Activity lifecycle callbacks into events and decides for each
 * one whether to queue, store or send it. Every event passes through checkSession: without a
 * session id it is either queued until the pending init request succeeds or starts a new init
 * request itself. With a session id, postEvent always stores the event and also sends it at once
 * only under IMMEDIATELY, or under DEFAULT for an immediate event. Stored events leave the
 * database in batches through uploadDbEvent, driven by a main-looper timer for DEFAULT and
 * INTERVAL, by each resume for RESUME, and after initSession's init request succeeds. waitForInit
 * and waitForInitEvents are the state shared by checkSession, sendInitRequest and postWaitEvents.
 */
package com.nd.analytics.sdk.inner;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.event.BaseEvent;
import com.nd.analytics.model.event.BatchEvent;
import com.nd.analytics.model.event.CustomEvent;
import com.nd.analytics.model.event.ExceptionEvent;
import com.nd.analytics.model.event.FirstOpenEvent;
import com.nd.analytics.model.event.InitEvent;
import com.nd.analytics.model.event.LoginEvent;
import com.nd.analytics.model.event.PageViewEvent;
import com.nd.analytics.model.event.PurchaseEvent;
import com.nd.analytics.model.event.RegisterEvent;
import com.nd.analytics.model.event.SessionEndEvent;
import com.nd.analytics.model.event.SessionStartEvent;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.analytics.utils.ProcessUtil;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.SPSecuredUtils;
import com.nd.common.utils.TimeUtil;
import com.nd.common.utils.device.NetworkUtils;
import com.nd.common.utils.device.TelephoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {
	private static final String TAG = "NdAnalytics";

	private static EventManager instance;
	/**
	 * Starts true so events raised before the first init completes are queued instead of each
	 * starting its own init; sendInitRequest sets it true while a request is pending, and it turns
	 * false when the request fails or the queue is drained.
	 */
	private boolean waitForInit = true;
	/**
	 * Filled only by checkSession; emptied by postWaitEvents or cleared when init fails.
	 */
	private List<BaseEvent> waitForInitEvents = new ArrayList<BaseEvent>();
	/**
	 * Page start times in milliseconds keyed by page id, created lazily by pageStart or pageEnd.
	 */
	private Map<String, Long> map;
	private Handler mHandler;
	/**
	 * Null until initSession runs, so postEvent only saves events raised before then.
	 */
	private PostPolicy policy;
	private String externalSdkVersion;
	private String externalSdkSessionId;
	private String extra;

	/**
	 * 检查sessionId
	 */
	private void checkSession(final Context context, final BaseEvent event, final boolean immediately) {
		if (AnalyticsManager.isCheck()) {
			if (TextUtils.isEmpty(ConstantParam.sessionId)) {
				// Queued when no init has completed yet or one is still pending; postWaitEvents
				// later fills in the session fields.
				if (waitForInit) {
					waitForInitEvents.add(event);
				} else {//sessionId已经过期但没有初始化sessionId
					// An earlier init finished without leaving a session id, so this event starts
					// its own init and is posted only on success; on failure it is neither saved
					// nor sent.
					sendInitRequest(context, new RequestCallback() {
						@Override
						public void onSuccess(String state, String stateMsg) {
							AnaLogUtil.d(context, TAG, "reinit session success");
							postEvent(event, immediately);
						}

						@Override
						public void onFailed(int errorCoded, Exception e) {
							AnaLogUtil.d(context, TAG, "init session failed::errorCoded=" + errorCoded + ";Exception=" + e);
						}
					});
				}
			} else {
				postEvent(event, immediately);
			}
		} else {
			AnaLogUtil.e(context, TAG, "统计sdk未初始化或配置有误，不上报");
		}
	}

	private void firstOpen(Context context) {
		BaseEvent event = new FirstOpenEvent(context, externalSdkSessionId, extra);
		checkSession(context, event, true);
	}

	public static EventManager getInstance() {
		if (instance == null) {
			synchronized (EventManager.class) {
				if (instance == null) {
					instance = new EventManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据上报策略上报事件
	 *
	 * @param event
	 * @param immediately 以具体的事件为主
	 */
	private void postEvent(BaseEvent event, boolean immediately) {
		// Without a session id the event is only saved for a later batch upload. Example: INTERVAL
		// with immediately true only saves, while DEFAULT with immediately true saves and then
		// requests.
		if (!TextUtils.isEmpty(ConstantParam.sessionId)) {//sessionId有效
			if (policy == PostPolicy.DEFAULT && immediately) {
				event.save();
				event.request();
				return;
			} else if (policy == PostPolicy.IMMEDIATELY) {
				event.save();
				event.request();
				return;
			}
		}
		event.save();
	}

	/**
	 * 发送该启动应用后疑滞留的次数上报事件
	 */
	private void postWaitEvents(Context context) {
		// Cleared first so later checkSession calls stop queueing.
		waitForInit = false;
		int waitSize = waitForInitEvents.size();
		if (waitSize > 0) {
			// Drains from the tail, so events go out in reverse order: for [A, B, C], waitSize
			// becomes 2, 1 and 0, removing C, then B, then A.
			while (--waitSize >= 0) {
				BaseEvent event = waitForInitEvents.remove(waitSize);
				BaseEntity eventData = event.getEntity();
				// Single entities get the app id, session id and identity code set by the init,
				// replacing what they held; an external SDK session id is filled only when empty.
				if (eventData instanceof BaseSingleEntity) {
					BaseSingleEntity realBaseData = (BaseSingleEntity) eventData;
					realBaseData.setAppId(ConstantParam.app_id);
					realBaseData.setSessionId(ConstantParam.sessionId);
					realBaseData.setIdentityCode(ConstantParam.identityCode);
					if (TextUtils.isEmpty(realBaseData.getExternalSdkSessionId())) {
						realBaseData.setExternalSdkSessionId(externalSdkSessionId);
					}
				}
				// Queued events are saved and sent whatever the policy.
				event.save();
				event.request();
			}
		}
	}

	/**
	 * 向服务器发送启动应用的信息
	 */
	private void sendInitRequest(final Context context, final RequestCallback callback) {
		//未联网不初始化
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// With no network the callback fails with -2. As with a failed request, queued events
			// are discarded and later events start their own init request.
			waitForInit = false;
			waitForInitEvents.clear();
			callback.onFailed(-2, new RuntimeException("无网络连接"));
		} else {
			// Set before the request so events arriving while it is pending are queued by
			// checkSession.
			waitForInit = true;
			InitEvent event = new InitEvent(context, ConstantParam.device_type, externalSdkVersion, externalSdkSessionId, extra);
			event.setCallback(new RequestCallback() {
				@Override
				public void onSuccess(String state, String stateMsg) {
					// The caller's callback runs before the queue is drained, so in checkSession
					// the triggering event is posted ahead of the queued ones.
					callback.onSuccess(state, stateMsg);
					postWaitEvents(context);
				}

				@Override
				public void onFailed(int errorCode, Exception e) {
					waitForInit = false;
					waitForInitEvents.clear();
					callback.onFailed(errorCode, e);
				}
			});
			event.request();
		}
	}

	private void sessionEnd(Context context) {
		BaseEvent event = new SessionEndEvent(context, externalSdkSessionId, extra);
		checkSession(context, event, true);
	}

	private void sessionStart(Context context) {
		BaseEvent event = new SessionStartEvent(context, externalSdkSessionId, extra);
		checkSession(context, event, true);
	}

	/**
	 * 读取数据库中的记录并上报
	 */
	private void uploadDbEvent(final Context context) {
		AnaLogUtil.d(context, TAG, "uploadDbEvent->ConstantParam.sessionId=" + ConstantParam.sessionId);
		// With no session, init first and recurse only if a session id was obtained, so a success
		// that leaves no session id does not loop.
		if (TextUtils.isEmpty(ConstantParam.sessionId)) {
			sendInitRequest(context, new RequestCallback() {
				@Override
				public void onSuccess(String state, String stateMsg) {
					AnaLogUtil.d(context, TAG, "init>>onSuccess::state=" + state + ";stateMsg=" + stateMsg);
					if (!TextUtils.isEmpty(ConstantParam.sessionId)) {
						uploadDbEvent(context);
					}
				}

				@Override
				public void onFailed(int errorCoded, Exception e) {
					AnaLogUtil.e(context, TAG, "init>>onFailed::errorCode=" + errorCoded + ";e=" + e);
				}
			});
		} else {
			// Pending events go out as one BatchEvent; a null or empty result sends nothing.
			AnalyticsCipherDataHelper.getInstance(context).getEvents(new AnalyticsCipherDataHelper.QueryCallback<List<BaseSingleEntity>>() {
				@Override
				public void onSuccess(List<BaseSingleEntity> result) {
					if (result == null) {
						AnaLogUtil.d(context, TAG, "getEvents->result=null");
					} else {
						int size = result.size();
						AnaLogUtil.d(context, TAG, "getEvents->result count=" + size);
						if (size > 0) {
							new BatchEvent(context, result).request();
						}
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					// Code 2 is handled as an empty database, not an error, and only logged at
					// debug level.
					if (code == 2) {
						AnaLogUtil.d(context, TAG, "无待上报数据");
					} else {
						AnaLogUtil.w(context, TAG, "数据库读取记录失败:" + msg);
					}
				}
			});
			//离线上报未完成的事件
			uploadUnFinishEvent(context, SPSecuredUtils.getLong(context, "nd_analytics_shared", "last_time", 0L, true));
		}
	}

	/**
	 * 离线上报数据，由于网络原因或app被killed或crashed导致离线上报未完成的事件
	 */
	private void uploadUnFinishEvent(final Context context, final long lastStartTime) {
		// Skipped without a session id; lastStartTime comes from the last_time preference, or 0
		// when it was never written.
		if (!TextUtils.isEmpty(ConstantParam.sessionId)) {//有效的sessionId才可以上报，否则直接忽略
			AnalyticsCipherDataHelper.getInstance(context).getUnFinishEvents(new AnalyticsCipherDataHelper.QueryCallback<List<BaseSingleEntity>>() {
				@Override
				public void onSuccess(List<BaseSingleEntity> result) {
					if (result == null) {
						AnaLogUtil.d(context, TAG, "getUnFinishEvents->result=null");
					} else {
						int size = result.size();
						AnaLogUtil.d(context, TAG, "getUnFinishEvents->result count=" + size);
						if (size > 0) {
							new BatchEvent.BatchUnFinishEvent(context, result, lastStartTime).request();
						}
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					// Code 2 stays silent here; any other failure is logged as a warning.
					if (code != 2) {
						AnaLogUtil.w(context, TAG, "数据库读取记录失败:" + msg);
					}
				}
			});
		}
	}

	/**
	 * 自定义事件
	 *
	 * @param context
	 * @param eventId
	 * @param eventName
	 * @param eventType
	 * @param labelMap
	 * @param agrs
	 */
	void customEvent(Context context, String eventId, String eventName, String eventType, String labelMap, String agrs) {
		// Custom, exception, page-view and purchase events are not immediate, so under DEFAULT
		// they are only saved until the next batch upload.
		BaseEvent event = new CustomEvent(context, eventId, eventName, eventType, labelMap, agrs);
		checkSession(context, event, false);
	}

	/**
	 * app抛出封装后的异常时，web页面加载异常时调用
	 *
	 * @param context
	 * @param exception     异常
	 * @param exceptionType
	 * @param level
	 * @param errorLog
	 * @param others        异常信息
	 */
	void exceptionEvent(Context context, Throwable exception, int exceptionType, int level, String errorLog, String others) {
		BaseEvent event = new ExceptionEvent(context, exception, exceptionType, level, externalSdkVersion, errorLog, others);
		checkSession(context, event, false);
	}

	void exceptionEvent(Context context, Throwable exception, int exceptionType, String errorLog, String others) {
		// This overload fixes the level at 3; AnalyticsManager's five-argument form goes through
		// the other overload with level 1.
		BaseEvent event = new ExceptionEvent(context, exception, exceptionType, 3, externalSdkVersion, errorLog, others);
		checkSession(context, event, false);
	}

	/**
	 * 初始化sessionId
	 */
	void initSession(final Context context, AnalyConfig config) {
		if (config == null) {
			AnaLogUtil.e(context, TAG, "init>>error:config is null");
			return;
		}
		AnaLogUtil.d(context, TAG, "init>>version=2.0.6");
		// An empty external SDK version falls back to the app's version name.
		externalSdkVersion = TextUtils.isEmpty(config.getExternalSdkVersion()) ?
				TelephoneUtil.getVersionName(context) : config.getExternalSdkVersion();
		externalSdkSessionId = config.getExternalSdkSessionId();
		policy = config.getPolicy();
		extra = config.getExtra();
		// Only DEFAULT and INTERVAL get the periodic upload; the interval is in seconds, so 30
		// gives a 30000 ms delay before the first run and between later runs.
		if (policy == PostPolicy.DEFAULT || policy == PostPolicy.INTERVAL) {
			if (mHandler == null) {
				mHandler = new Handler(Looper.getMainLooper());
			}
			//按策略的时间间隔（秒）定时上报
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					uploadDbEvent(context);
					// The runnable reposts itself, and nothing here removes it, so uploads keep
					// repeating.
					mHandler.postDelayed(this, policy.getTimeInterval() * 1000);
				}
			}, policy.getTimeInterval() * 1000);
		}
		sendInitRequest(context, new RequestCallback() {
			@Override
			public void onSuccess(String state, String stateMsg) {
				AnaLogUtil.d(context, TAG, "init>>onSuccess::state=" + state + ";stateMsg=" + stateMsg);
				//重置sessionId后立即上报未上报事件
				uploadDbEvent(context);
			}

			@Override
			public void onFailed(int errorCoded, Exception e) {
				e.printStackTrace();
				AnaLogUtil.e(context, TAG, "init>>onFailed::errorCode=" + errorCoded + ";e=" + e);
			}
		});
	}

	/**
	 * 用户登录
	 *
	 * @param context
	 * @param regId
	 * @param eventId
	 * @param eventType
	 * @param agrs
	 */
	void loginUser(Context context, String regId, String eventId, String eventType, String agrs) {
		BaseEvent event = new LoginEvent(context, regId, eventId, eventType, agrs);
		// Login and register events are immediate, so under DEFAULT they are sent as soon as a
		// session exists.
		checkSession(context, event, true);
	}

	/**
	 * WebView调此方法、非WebView页面的page可以结束计时上报信息
	 *
	 * @param context
	 * @param pageId
	 * @param pageName
	 * @param eventType
	 * @param agrs
	 */
	void pageEnd(Context context, String pageId, String pageName, String eventType, String agrs) {
		if (map == null) {
			map = new HashMap<String, Long>();
		}
		Long startTime = map.get(pageId);
		// Rejected when no start was recorded; the start time is not removed, so a second end for
		// the same page reuses it.
		if (startTime == null || startTime == 0L) {
			AnaLogUtil.e(context, TAG, "调用NdAnalytics.onPause前先调用调用NdAnalytics.onResume, page:" + pageId);
			return;
		}
		BaseEvent event = new PageViewEvent(context, pageId, startTime, pageName, eventType, agrs);
		checkSession(context, event, false);
	}

	/**
	 * WebView页面调此方法记录进入页面的时间、非WebView页面的page可以开始计时
	 *
	 * @param context
	 * @param pageId
	 * @param pageName
	 * @param eventType
	 * @param agrs
	 */
	void pageStart(Context context, String pageId, String pageName, String eventType, String agrs) {
		if (map == null) {
			map = new HashMap<String, Long>();
		}
		long currentTimeMillis = TimeUtil.getCurrentTimestamp();
		// A repeated start for the same page id overwrites the earlier time.
		map.put(pageId, currentTimeMillis);
	}

	/**
	 * 交易事件（支付）
	 *
	 * @param context
	 * @param tradeId
	 * @param regId
	 * @param currencyAmount
	 * @param currencyType
	 * @param virtualCurrencyAmount
	 * @param paymentType
	 * @param iapId
	 */
	void purchase(Context context, String tradeId, String regId, String currencyAmount, String currencyType, String virtualCurrencyAmount, String paymentType, String iapId) {
		BaseEvent event = new PurchaseEvent(context, tradeId, regId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType, iapId);
		checkSession(context, event, false);
	}

	/**
	 * 用户注册
	 *
	 * @param context
	 * @param regId
	 * @param registerSource
	 * @param eventType
	 * @param resp
	 * @param agrs
	 */
	void regUser(Context context, String regId, String registerSource, String eventType, String resp, String agrs) {
		BaseEvent event = new RegisterEvent(context, regId, registerSource, eventType, resp, agrs);
		checkSession(context, event, true);
	}

	/**
	 * 注册Activity生命周期监听和全局未捕获异常处理
	 *
	 * @param ctx
	 */
	void registerLifeCycle(Context ctx) {
		// Nothing is registered outside the main process, in line with init's own guard.
		if (!ProcessUtil.isMainProcess(ctx)) {
			return;
		}

		// The Application is needed to register lifecycle callbacks; a context whose application
		// context is not an Application throws.
		Application application = null;
		if (ctx instanceof Activity) {
			application = ((Activity) ctx).getApplication();
		} else if (ctx instanceof Service) {
			application = ((Service) ctx).getApplication();
		} else if (ctx instanceof Application) {
			application = (Application) ctx;
		} else {
			Context appCtx = ctx.getApplicationContext();
			if (appCtx instanceof Application) {
				application = (Application) appCtx;
			} else {
				throw new RuntimeException("should pass an Application/Activity/Service context");
			}
		}

		application.registerActivityLifecycleCallbacks(new MyLifeCycleCallback());
		final Context context = ctx;
		// 先保存崩溃事件，再交给原有的UncaughtExceptionHandler处理
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler excHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Crash events use type 1 and level 1 and are only saved, not requested.
				final ExceptionEvent ee = new ExceptionEvent(context, e, 1, 1, externalSdkVersion, "crash", extra);
				ee.save();
				// With no earlier handler, the crash is only recorded.
				if (handler != null) {
					handler.uncaughtException(t, e);
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(excHandler);
	}

	private class MyLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
		/**
		 * Started minus stopped activities; going from 0 to 1 means foreground, and from 1 to 0
		 * means background. Example: A starts (1), B starts (2), A stops (1), B stops (0) fires
		 * sessionEnd once.
		 */
		int activeActivityCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			if (activeActivityCount == 0) {
				AnaLogUtil.d(activity, TAG, "应用由后台唤醒");
				// first_open defaults to true, so the very first foreground sends a FirstOpenEvent
				// instead of a session start, and the flag is then cleared.
				boolean isFirstOpen = SPSecuredUtils.getBoolean(activity, "nd_analytics_shared", "first_open", true, true);
				if (isFirstOpen) {//应用首次启动
					firstOpen(activity);
					SPSecuredUtils.putBoolean(activity, "nd_analytics_shared", "first_open", false);
				} else {
					sessionStart(activity);
				}
			}
			activeActivityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// The page id is the activity's simple class name, the same key pageEnd uses in
			// onActivityPaused, so each resume and pause pair matches.
			AnaLogUtil.d(activity, TAG, "onActivityResumed activity=" + activity.toString());
			//进入页面消息
			pageStart(activity, activity.getClass().getSimpleName(), null, externalSdkSessionId, extra);
			// Under RESUME, each activity resume triggers a database upload.
			if (policy == PostPolicy.RESUME) {//app切换回前台则上报数据
				AnaLogUtil.d(activity, TAG, "onActivityResumed policy=resume");
				uploadDbEvent(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			//离开页面(以activity的名称为标识)
			pageEnd(activity, activity.getClass().getSimpleName(), null, externalSdkSessionId, extra);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			activeActivityCount--;
			if (activeActivityCount == 0) {
				AnaLogUtil.d(activity, TAG, "应用切换到后台");
				sessionEnd(activity);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	}

}
