/*
 * Forwards account-binding and dialog calls to an optional promoter SDK class through reflection.
 * Each wrapper looks up a static method by name and exact parameter types on pluginClass, invokes
 * it, and logs at debug level only when the call returned without throwing. It has no singleton
 * accessor, so the instance that ran initPlugin must be the one used for these calls.
 */
package com.lh.cn.plugin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public class NdPromoterPlugin extends BasePlugin{
	private static final String TAG = NdPromoterPlugin.class.getSimpleName();

    protected String getPluginClassName(){
    	return "com.nd.lh.promoter.SdkManager";
    }

	/**
	 * The Class list and the argument array must match one to one: Context, Handler, then userId,
	 * game_name, game_brand_name, serverZoneName and characterName.
	 */
	public void isBindAccount(Context context, Handler mHandler, String userId,String game_name,String game_brand_name ,String serverZoneName,String characterName) {
		if (null != pluginClass) {
			try {
				Method method = pluginClass.getMethod("isBindAccount", new Class[]{Context.class,Handler.class,String.class,String.class,String.class,String.class, String.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{context, mHandler, userId, game_name, game_brand_name, serverZoneName,characterName});
					Log.d(TAG,"isBindAccount->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same seven-parameter shape as isBindAccount, so the type list and argument array
	 * here must be kept in step with each other.
	 */
	public void openBindExtensionAccount(Context context, Handler mHandler, String userId,String game_name,String game_brand_name ,String serverZoneName,String characterName) {
		if (null != pluginClass) {
			try {
				Method method = pluginClass.getMethod("openBindExtensionAccount", new Class[]{Context.class,Handler.class,String.class,String.class,String.class,String.class, String.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{context, mHandler, userId, game_name, game_brand_name, serverZoneName,characterName});
					Log.d(TAG,"openBindExtensionAccount->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void openExtensionDialog(Context context, String userId, String game_name, String game_server_name, String other_info, String channelCode, String packageId, String productId,
			 String productName, String productInfo, String productImage, String extension ,String sign) {
		if (null != pluginClass) {
			try {
				// Thirteen parameter types, Context followed by twelve Strings, matching the
				// argument array below item for item; one missing String.class makes getMethod
				// throw and the call is skipped.
				Method method = pluginClass.getMethod("openExtensionDialog", new Class[]{Context.class,String.class,String.class,String.class ,String.class,String.class, String.class,String.class,String.class,String.class,String.class,String.class,String.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{context, userId, game_name, game_server_name, other_info, channelCode, packageId, productId,
							productName, productInfo, productImage, extension,sign});
					Log.d(TAG,"openExtensionDialog->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setDebug() {
		if (null != pluginClass) {
			try {
				// Looks up a zero-argument static setDebug.
				Method method = pluginClass.getMethod("setDebug");
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null);
					Log.d(TAG,"setDebug->invoke end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
