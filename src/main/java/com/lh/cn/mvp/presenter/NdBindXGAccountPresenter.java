/*
 * Shows the account-binding web page in the view's WebView and connects it to the app. loadPage
 * builds a query from the channel, app, account and device values, signs it with an MD5 digest,
 * and loads it after setting up the WebView, its clients and a JavaScript bridge. The clients show
 * and hide the view's loading indicator as pages load and send "target=_blank" links to an outside
 * activity. The bridge object shares the view and the BindAccountCallback that this presenter also
 * holds.
 */
package com.lh.cn.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.ipresenter.INdBindXGAccountPresenter;
import com.lh.cn.mvp.iview.INdBindXGAccountView;
import com.lh.cn.mvp.view.NdJavaScriptInterface;
import com.lh.cn.utils.Md5;
import com.lh.cn.utils.PhoneUtils;
import com.lh.cn.utils.WebViewUtils;
import com.nd.common.utils.device.TelephoneUtil;

import java.net.URLEncoder;

public class NdBindXGAccountPresenter implements INdBindXGAccountPresenter {

	private final String TAG = NdBindXGAccountPresenter.class.getSimpleName();

	private INdBindXGAccountView mView;
	/**
	 * Taken once from the view in the constructor and reused for the device id, the meta-data
	 * lookup and the bridge.
	 */
	private Context mContext;
	private BindAccountCallback mCallback;

	public NdBindXGAccountPresenter(INdBindXGAccountView view, BindAccountCallback callback) {
		this.mView = view;
		this.mContext = mView.getActivityContext();
		this.mCallback = callback;
	}

	/**
	 * Passes status and data to the bind callback, then closes the dialog. mCallback must be
	 * non-null when this runs.
	 */
	private void callback(String status, String data) {
		mCallback.response(status, data);
		mView.closeDialog();
	}

	/**
	 * Writes page console output to the log. It hides loading once progress reaches 100, which
	 * together with onPageFinished can hide it twice for one page.
	 */
	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d(TAG, "onConsoleMessage->sourceId="+consoleMessage.sourceId()+",line="+consoleMessage.lineNumber()+",msg="+consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress >= 100) {
					mView.hideLoading();
				}
			}
		};
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mView.hideLoading();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Each new page load shows the loading indicator again.
				mView.showLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d(TAG, "onReceivedError->errorCode="+errorCode+",msg="+description+",url="+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.d(TAG, "onReceivedSslError->error="+error.toString());
				WebViewUtils.handlerSSLError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (NdlhUi.isDebug()) {
					Log.d(TAG, "shouldOverrideUrlLoading->" + url);
				}
				if (!TextUtils.isEmpty(url)) {
					// The match ignores letter case; such a link opens in an outside ACTION_VIEW
					// activity, and returning true keeps the WebView from loading it. Other URLs
					// get the default handling.
					if (url.toLowerCase().contains("target=_blank")) {
						Intent newIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						mView.getActivityContext().startActivity(newIntent);
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
	}

	@Override
	public void loadPage(String regChannel, String appId, String accountId, String channel) {
		String deviceId = PhoneUtils.getDeviceId( mContext );

		// 拼接MD5
		String sKey = "regChannel=" + (TextUtils.isEmpty(regChannel) ? "" : regChannel)
				+ "&appId=" + (TextUtils.isEmpty(appId) ? "0" : appId)
				+ "&accountId=" + (TextUtils.isEmpty(accountId) ? "0" : accountId)
				+ "&channel=" + (TextUtils.isEmpty(channel) ? "" : channel)
				+ "&deviceId=" + deviceId
				+ "&key=" + "YOUR_SIGN_KEY";
		// The signed string lists the same parameters in the same order as the query, with the
		// same defaults ("" for the channels, "0" for the ids), and a fixed key appended last. The
		// digest covers the raw values and is lowercased; for example, an empty appId is both
		// signed and sent as appId=0.
		String sign = Md5.getMD5(sKey).toLowerCase();

		// 拼接地址
		// The meta-data LH_BIND_XG_ACCOUNT_URL, when set, points the page at another server.
		String bindPage = TelephoneUtil.getAppMetaData(mContext, "LH_BIND_XG_ACCOUNT_URL");
		// The single-argument URLEncoder.encode uses the platform default charset. Only the query
		// values are encoded, not the base address.
		String url = (bindPage != null ? bindPage : "https://bind.example/account/index.html")
				+ "?regChannel=" + URLEncoder.encode((TextUtils.isEmpty(regChannel) ? "" : regChannel))
				+ "&appId=" + URLEncoder.encode(TextUtils.isEmpty(appId) ? "0" : appId)
				+ "&accountId=" + URLEncoder.encode((TextUtils.isEmpty(accountId) ? "0" : accountId))
				+ "&channel=" + URLEncoder.encode(TextUtils.isEmpty(channel) ? "" : channel)
				+ "&deviceId=" + URLEncoder.encode(deviceId)
				+ "&sign=" + URLEncoder.encode(sign);

		if (NdlhUi.isDebug()) {
			Log.d(TAG, "loadPage->" + url);
		}

		// Settings, clients and the bridge are all in place before loadUrl, so they apply from the
		// first page.
		mView.getWebView().getSettings().setDomStorageEnabled(true);
		WebViewUtils.removeUnsafeJSMethod(mView.getWebView());
		mView.getWebView().getSettings().setJavaScriptEnabled(true);
		mView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mView.getWebView().getSettings().setAppCacheEnabled(true);
		mView.getWebView().getSettings().setDatabaseEnabled(true);
		mView.getWebView().getSettings().setSaveFormData(true);
		mView.getWebView().setWebViewClient(getWebViewClient());
		mView.getWebView().setWebChromeClient(getWebChromeClient());

		WebViewUtils.removeUnsafeJSMethod(mView.getWebView());
		// Page scripts reach NdJavaScriptInterface under the name "xgsjmyNative"; it receives this
		// presenter's context, view and bind callback.
		mView.getWebView().addJavascriptInterface(new NdJavaScriptInterface(mContext, mView, mCallback), "xgsjmyNative");
		mView.getWebView().requestFocusFromTouch();
		mView.getWebView().loadUrl(url);
	}

}
