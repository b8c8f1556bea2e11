/*
 * Base dialog that hosts a WebView. When the layout is set, it adds a WebView to the
 * nd_webview_container view with JavaScript on, no cache, wide viewport and a chrome client that
 * hides the loading overlay at 100% progress. The page URL can be set before or after onCreate; it
 * is stored and loaded once the WebView exists, with any cookies from setParams synced before each
 * load. The back button in the title bar closes the dialog. On stop, the WebView is detached and
 * destroyed.
 */
package com.lh.cn.mvp.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lh.cn.mvp.iview.IWebView;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;
import com.lh.cn.utils.CookiesUtil;
import com.lh.cn.utils.WebViewUtils;

import java.util.Map;

public abstract class BaseWebViewDialog extends BaseDialog implements IWebView{
    private String mPageUrl;
    private String mTitle;
    /**
     * When null, no cookie sync is done before loads.
     */
    private Map<String,String> mCookies;
    protected WebView mWebView;
    /**
     * Subclasses may replace this before onCreate. The layout must contain nd_webview_container.
     */
    protected int mLayoutId = ThemeR.layout.nduni_dialog_webview; //布局ID
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public BaseWebViewDialog(Context context) {
        super(context);
    }

    private void bindClickEvent(){
        View btnBack = findViewById(SdkR.id.nd_btn_dialog_title_back);
        if(btnBack != null){
            btnBack.setOnClickListener(this);
        }
    }
    /**
     * 获取WebChromeClient
     */
    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "onConsoleMessage->sourceId=" + consoleMessage.sourceId() + ",line=" + consoleMessage.lineNumber() + ",msg=" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    hideLoading();
                }
            }
        };
    }
    /**
     * 禁用回弹效果
     */
    private void setOverScrollMode(){
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    @Override
    public void finish() {
        closeDialog();
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    protected void initView() {
        // Overriding loadUrl syncs cookies for every URL loaded this way, including later direct
        // calls.
        mWebView = new WebView(getActivityContext()) {

            @Override
            public void loadUrl(String url) {
                if(mCookies != null){
                    CookiesUtil.synCookies(getActivityContext(), mWebView,url,mCookies);
                }
                super.loadUrl(url);
            }

            @SuppressLint("NewApi")
            @Override
            public void setOverScrollMode(int mode) {
                try {
                    super.setOverScrollMode(mode);
                } catch (Throwable e) {
                    String stack = Log.getStackTraceString(e);
                    if (stack != null && stack.contains("android.content.pm.PackageManager$NameNotFoundException")
                            || stack.contains("java.lang.RuntimeException: Cannot load WebView")
                            || stack.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                        e.printStackTrace();
                    } else {
                        throw e;
                    }
                }
            }

        };
        mWebView.setVerticalScrollBarEnabled(false);
        setOverScrollMode();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebViewUtils.removeUnsafeJSMethod(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebChromeClient(getWebChromeClient());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container must exist in the layout, or the addView below fails.
        ViewGroup container = (ViewGroup) findViewById(SdkR.id.nd_webview_container);
        container.addView(mWebView, params);
        bindClickEvent();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Detached before destroy. Once mWebView is null, setPageUrl only stores the URL and the
        // client setters do nothing.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == SdkR.id.nd_btn_dialog_title_back){
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers initView, so the WebView exists before the stored URL is loaded.
        // The overlay then stays up until progress reaches 100.
        setContentView(mLayoutId);
        setPageUrl(mPageUrl);
        showLoading();

    }
    @Override
    public void setPageUrl(String url) {
        // Before onCreate this only stores the URL, which onCreate then loads.
        mPageUrl = url;
        if(mWebView != null){
            mWebView.loadUrl(mPageUrl);
        }
    }
    /**
     * Only stores the values without loading. Both must be set before the dialog is shown for the
     * first load to carry the cookies.
     */
    public void setParams(String url,Map<String,String> cookies){
        mPageUrl = url;
        mCookies = cookies;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        // The title is always stored. The text view is updated only if it is found.
        TextView tvTitle = (TextView) findViewById(SdkR.id.nd_tv_dialog_title);
        if(tvTitle != null){
            tvTitle.setText(mTitle);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient wc) {
        if(mWebView != null){
            mWebView.setWebChromeClient(wc);
        }
    }

    @Override
    public void setWebClient(WebViewClient wc) {
        if(mWebView != null){
            mWebView.setWebViewClient(wc);
        }
    }
}
