/*
 * Builds and shows the blocking user-agreement dialog. The constructor inflates the layout, wires
 * the two buttons, turns the two bracketed titles in the notice into tappable spans and loads the
 * privacy page into the embedded web view. show() must run after construction, since it creates
 * the dialog that the agree button later dismisses. Agreeing stores true, fires
 * EVENT_USER_AGREEMENT_OK to the state machine and closes the dialog; refusing stores false and
 * exits the game. Tapping a title opens a second, full-screen dialog with the matching asset text.
 */
package com.nd.common;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.mycs.MainActivity;
import com.nd.states.StateMachineMgr;
import com.syverio.client.api.utils.XGInfo;

public class AgreementDialog {
    private MainActivity mainContext = null;
    private View dialogView;
    private TextView textView;
    private WebView webView;
    private Button btnAgree;
    private Button btnDisagree;
    /**
     * Stays null until show() creates it, and the agree handler dereferences it.
     */
    private AlertDialog dialog = null;

    public AgreementDialog(MainActivity context) {
        mainContext = context;
        dialogView = LayoutInflater.from(mainContext).inflate(ResUtil.getLayoutId("agreement_dialog"), null);

        textView = (TextView) dialogView.findViewById(ResUtil.getId("txtDetail"));
        webView = (WebView) dialogView.findViewById(ResUtil.getId("wbvDetail"));
        btnAgree = (Button) dialogView.findViewById(ResUtil.getId("btnAllow"));
        btnDisagree = (Button) dialogView.findViewById(ResUtil.getId("btnDisallow"));

        registerListener();
        updateContent();
        updateWebView();
    }

    private void registerListener() {
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved with commit before the event fires, so anything reacting to
                // the event already sees the stored agreement.
                AppPreferences.getInstance(mainContext).setAgreeUserAgreement(true);
                StateMachineMgr.getInstance().fireEvent("EVENT_USER_AGREEMENT_OK");
                dialog.dismiss();
            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance(mainContext).setAgreeUserAgreement(false);
                mainContext.exitGame();
            }
        });
    }

    private void showDetail(String file) {
        View contentView = LayoutInflater.from(mainContext).inflate(ResUtil.getLayoutId("agreement_content"), null);
        Button button = (Button) contentView.findViewById(ResUtil.getId("closeButton"));
        TextView textView1 = (TextView) contentView.findViewById(ResUtil.getId("detailTextView"));
        // CRLF pairs become <br> because Html.fromHtml treats plain line breaks as spaces, which
        // would run all the text into one paragraph.
        textView1.setText(Html.fromHtml(CommonUtils.readAssets(mainContext, file).replace("\r\n", "<br>")));
        final AlertDialog detailDialog = new AlertDialog.Builder(mainContext).create();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailDialog != null) {
                    detailDialog.dismiss();
                }
            }
        });
        // The content view and size are applied only after show(), so they replace the layout the
        // AlertDialog installs when first shown; the size is the full display size from getSize.
        detailDialog.show();
        detailDialog.setCancelable(false);
        Window window = detailDialog.getWindow();
        window.setContentView(contentView);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        lp.height = size.y;
        window.setAttributes(lp);
    }

    private void updateContent() {
        String content = "尊敬的使用者您好，我们非常重视您的个人咨询和隐私保护，为了更好的保障您的个人权益，在您游戏前，请务必阅读我们的《使用者协议》和《隐私条款》";

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(content);

        String tg = "《使用者协议》";
        MyClickSpan myClickSpan = new MyClickSpan() {
            @Override
            public void onClick(View widget) {
                showDetail("ua.txt");
            }
        };

        // indexOf locates each title inside content, and the span covers exactly that title,
        // brackets included.
        int st = content.indexOf(tg);
        text.setSpan(myClickSpan, st, st + tg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tg1 = "《隐私条款》";
        myClickSpan = new MyClickSpan() {
            @Override
            public void onClick(View widget) {
                showDetail("privacy.txt");
            }
        };

        st = content.indexOf(tg1);
        text.setSpan(myClickSpan, st, st + tg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(text);
        // Without this movement method the text view would not pass taps on to the spans' onClick
        // handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateWebView() {
        webView.setSaveEnabled(false);
        WebSettings webSettings = webView.getSettings();
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        //设置可以访问跨域的资源
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //设置使用自适应宽度
        webSettings.setUseWideViewPort(true);
        //设置全加载
        webSettings.setLoadWithOverviewMode(true);
        //设置支持JavaScript打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持缩放
        webSettings.setDisplayZoomControls(false);
        // Pinch zoom stays enabled while the on-screen zoom buttons stay hidden, as set just
        // above.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Loads whatever URL XGInfo.getXGPrivacyUrl() returns; the page becomes visible once
        // show() puts the dialog on screen.
        webView.loadUrl(XGInfo.getXGPrivacyUrl());
    }

    public void show() {
        // The code is logged before the null check, so it is recorded even when dialogView is
        // null.
        StatisticsInventory.addLog("20003");
        if (dialogView != null) {
            dialog = new AlertDialog.Builder(mainContext).create();
            dialog.show();
            // Not cancelable, so back presses and outside taps leave it open; only the two buttons
            // end it.
            dialog.setCancelable(false);
            Window win = dialog.getWindow();
            // FLAG_NOT_FOCUSABLE keeps this window from taking input focus.
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            win.setContentView(dialogView);
            win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            win.setGravity(Gravity.CENTER);
            Display display = win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = win.getAttributes();
            Point size = new Point();
            display.getRealSize(size);
            // Width is the real display width divided by 1.3, and height is left as set; for a
            // 1080-pixel-wide screen, 1080 / 1.3 = 830.77, rounded to 831.
            lp.width = Math.round(size.x / 1.3f);
            win.setAttributes(lp);
        }
    }
}
