/*
 * Builds a privacy-consent dialog that cannot be cancelled, with agree and disagree buttons and a
 * WebView that loads a privacy page URL. The constructor does all setup through setDialogView, so
 * the dialog, buttons and WebView exist before show, close or setAgreeButtonListener run. Views
 * and layouts are looked up by name at runtime in the app's own package. By default, agreeing
 * closes the dialog and disagreeing ends the process.
 */
package com.syverio.client.api.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.syverio.client.api.utils.XGInfo;

import java.io.IOException;

/**
 * 自定义 Dialog 层
 * 持有 mContentView
 */
public class PrivacyDialogView {
    public View mContentView;
    public Dialog mDialog;

    private Button bt_agree;
    private Button bt_disagree;
    private WebView webView;

    public PrivacyDialogView(Context context) {
        setDialogView(context);
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel; for example, 380 dp at density 2.0 gives 760.5, which becomes 760.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 获取id
    public static int getId(Context context, String name) {
        return getResIdentifier(context, name, "id");
    }

    // 获取布局
    public static int getLayout(Context context, String name) {
        return getResIdentifier(context, name, "layout");
    }

    /**
     * getIdentifier returns 0 rather than throwing when no resource of that name and type exists
     * in the app package.
     */
    public static int getResIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // 判断 assets 根目录下文件是否存在
    private boolean isAssetsFileExists(Context context ,String fileName){
        AssetManager assets = context.getAssets();
        boolean result = false;
        String[] Files;
        try {
            Files = assets.list("");
            for(int i=0;i<Files.length;i++){
                if(Files[i].equals(fileName.trim())){
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls do nothing.
     */
    public void close() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    // 设置按钮监听
    public void setAgreeButtonListener(View.OnClickListener listener){
        bt_agree.setOnClickListener(listener);
    }

    // 设置对话框
    public void setDialogView(final Context context) {
        mContentView = LayoutInflater.from(context).inflate(
                getLayout(context, "syverio_privacy_dialog"), null);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        // The back key and outside taps no longer dismiss the dialog, so the two buttons are the
        // only way out.
        mDialog.setCancelable(false);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        // The width is fixed at 380 dp converted to pixels, and the height follows the content.
        params.width = dp2px(context, 380.0f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        bt_agree = (Button) mContentView.findViewById(getId(context, "bt_agree"));
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        bt_disagree=(Button)mContentView.findViewById(getId(context,"bt_disagree"));
        bt_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process, not just the dialog.
                System.exit(0);
            }
        });

        webView = (WebView)mContentView.findViewById(getId(context,"wv_xg_privacy"));
        webView.setSaveEnabled(false);
        WebSettings settings = webView.getSettings();
        // Local file access is allowed, but pages loaded from file URLs cannot read other files or
        // cross-origin content.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // The page is loaded only after every setting above is applied, so JavaScript is already
        // enabled when it runs.
        webView.loadUrl(XGInfo.getXGPrivacyUrl());
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
