package com.lh.cn;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lh.cn.plugin.XGQuestionnaireSDKPlugin;

import org.json.JSONObject;

/**
 * Drives the XG questionnaire through its optional plugin. The plugin reports a finished or
 * refreshed questionnaire to the handler given at init, which passes it on to the game as
 * OnExtraData(1138 / 1139, data).
 */
public class XGExtraMethodMgr {

	public static void initQuestionnaire(Activity activity, JSONObject params) {
		Handler handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == NdlhAPICreatorbase.MSG_ON_XG_FINISH_QUESTIONNAIRE
						|| msg.what == NdlhAPICreatorbase.MSG_ON_XG_REFRESH_QUESTIONNAIRE) {
					NdlhAPICreatorbase.OnExtraData(msg.what, msg.obj == null ? "" : String.valueOf(msg.obj));
				}
			}
		};
		XGQuestionnaireSDKPlugin.getInstance().initPlugin(activity, handler, params);
	}

	public static void refreshQuestionnaire(Activity activity, JSONObject params) {
		XGQuestionnaireSDKPlugin.getInstance().logAction("REFRESH_QUESTIONNAIRE", params);
	}

	public static void showXgQuestionnaire(Activity activity, JSONObject params) {
		XGQuestionnaireSDKPlugin.getInstance().logAction("SHOW_QUESTIONNAIRE", params);
	}
}
