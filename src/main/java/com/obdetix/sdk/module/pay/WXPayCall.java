/*
 * Activity that opens the payment page from PayURLResult in a WebView and sends the stored referer
 * as the Referer header on every load. Links with the weixin scheme go to another app through an
 * ACTION_VIEW intent, and other links reload in the same WebView. When page script calls
 * onPayFinish on the kingSoftInterface bridge, the order is queried by trade number, the result
 * goes to the game's event listener and the activity finishes.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.model.IWXPayResult;
import com.obdetix.sdk.module.model.WXPayModel;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.DialogUtil;
import com.syverio.client.core.utils.RUtil;

import java.util.HashMap;
import java.util.Map;

public class WXPayCall extends Activity{
	private TextView ksWxLoadTip;
	private String orderId;
	private String tradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(this, "ks_activity_wx_view"));
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		tradeNo = intent.getStringExtra("tradeNo");
		WebView webView = (WebView)findViewById(RUtil.getId(this, "ks_wx_web"));
		ksWxLoadTip = (TextView)findViewById(RUtil.getId(this, "ks_wx_load_tip"));
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        /**设置广泛的视窗**/
        webSettings.setUseWideViewPort(true);
        /**设置页面文字格式**/
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /**支持和不支持JavaScript的正常工作的窗口打开**/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**设置页面加载后样式**/
        webSettings.setLoadWithOverviewMode(true);
        /**支持页面缩放**/
        webSettings.setSupportZoom(true);
        // This later call replaces the NARROW_COLUMNS algorithm set a few lines above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes this activity to page script as kingSoftInterface; only methods marked
        // @JavascriptInterface, here onPayFinish, can be called through it.
        webView.addJavascriptInterface(this, "kingSoftInterface");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", PayURLResult.getPreferer());
        webView.loadUrl(PayURLResult.getMweb_url(), extraHeaders);
        // The tip is hidden on the first ordinary navigation; the loading dialog is hidden only
        // when the order is queried or when no app can open a weixin link.
        ksWxLoadTip.setVisibility(View.VISIBLE);
        Log.i("helios:show=", "loading");
        DialogUtil.showLoading(this, CommonMethod.getString(this, "ks_waiting") , false);
        webView.setWebViewClient(new WebViewClient(){  
            @Override  
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {  
                return super.shouldInterceptRequest(view, url);
            }  
            
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// Because this returns true in every case, the WebView never navigates by itself:
    			// weixin links leave the app, and all other URLs are reloaded here so they carry
    			// the Referer header.
    			Uri uri = Uri.parse(url);
    			if ("weixin".equals(uri.getScheme())) {
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				try {
    					startActivityForResult(intent, 1);
    				} catch (ActivityNotFoundException e) {
    					// No app handles the weixin link, so the payment ends as a failure with
    					// code 100003 and the activity closes.
    					DialogUtil.hideLoading(WXPayCall.this);
    					GameAccount.getInstance().getEventListener().onPayFail(100003, orderId, tradeNo, "pay app not installed");
    					WXPayCall.this.finish();
    				}
    			} else {
    				Log.i("helios:url=", url);
    				ksWxLoadTip.setVisibility(View.GONE);
    				Map<String, String> extraHeaders = new HashMap<String, String>();
    				extraHeaders.put("Referer", PayURLResult.getPreferer());
    				view.loadUrl(url, extraHeaders);
    			}
    			return true;
                
            }    
        }); 
	}

	@JavascriptInterface
	public void onPayFinish() {
		// Called from page script, on the WebView's bridge thread rather than the main thread.
		queryOrder();
	}
	
	private void queryOrder() {
		DialogUtil.hideLoading(this);
		// Codes sent to the listener are 100001 on success, 100004 on cancel and 100003 on failure
		// with the failure text; each outcome finishes the activity.
		WXPayModel.queryOrder(this, tradeNo, new IWXPayResult() {
			
			@Override
			public void onSuccess() {
				GameAccount.getInstance().getEventListener().onPaySuccess(100001, orderId, tradeNo, "pay success");
				WXPayCall.this.finish();
			}
			
			@Override
			public void onCancel() {
				GameAccount.getInstance().getEventListener().onPayFail(100004, orderId, tradeNo, "pay cancel");
				WXPayCall.this.finish();
			}

			@Override
			public void onFailure(int failureCode, String failureStr) {
				GameAccount.getInstance().getEventListener().onPayFail(100003, orderId, tradeNo, failureStr);
				WXPayCall.this.finish();
			}
		});
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is swallowed, so the user can leave only through one of the outcomes that
		// finish the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
