/*
 * Base for full-screen SDK dialogs. Each dialog is added to DialogManager when built and removed
 * on stop. The host Activity's fullscreen and hidden-navigation system UI flags are copied onto
 * the dialog window. A loading overlay is shown, hidden and removed through Handler messages, so
 * those changes run on the looper of the thread that built the dialog and in the order they were
 * requested. Subclasses supply initView, which the layout-id and single-view setContentView
 * overloads call once the content is set.
 */
package com.lh.cn.mvp.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lh.cn.mvp.iview.IBaseView;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BaseDialog extends Dialog implements IBaseView,OnClickListener {
    /**
     * What codes for mHanlder. Only their distinctness matters.
     */
    private static final int MSG_HIDE_LOADING = 9002;
    private static final int MSG_REMOVE_LOADING = 9003;

    private static final int MSG_SHOW_LOADING = 9001;
    public static final String TAG = "BaseDialog";
    protected Context mContext;
    /**
     * Created lazily on the first show and set back to null on removal, so the next show rebuilds
     * it.
     */
    private LinearLayout mLoadingLayout = null; //加载loading布局
    /**
     * True while the overlay is visible. onBackPressed reads it.
     */
    private boolean loadShowind = false;


    /**
     * Delegates to the two-argument constructor with the full-screen dialog style, which registers
     * the dialog and reads the Activity flags. This constructor also makes the dialog cancelable.
     */
    public BaseDialog(Context context) {
        this(context, SdkR.style.nd_my_style_dialog_full);
        mContext = context;
        if(context instanceof Activity){
            initActivityUiOptions((Activity) context);
        }
        setCancelable(true);
    }
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        DialogManager.add(this); //将新打开的Dialog加入list维护
        if(mContext instanceof Activity){
            initActivityUiOptions((Activity) context);
        }
    }
    /**
     * 关闭软键盘
     */
    private void hideInputKey() {
        // Uses the decor view's window token. Nothing happens if the input service or the window
        // is missing.
        InputMethodManager imm = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Window dialogWindow = getWindow();
        if (imm != null && dialogWindow != null) {
            imm.hideSoftInputFromWindow(dialogWindow.getDecorView()
                    .getWindowToken(), 0);
        }
    }
    private void hideProgressBar() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        loadShowind = false;
    }

    /**
     * 按Activity的全屏设置隐藏系统状态栏和导航栏
     */

    private void hideSystemUi(){
        // Acts only when the Activity had some flags. Any fullscreen flag in the Activity turns on
        // both fullscreen flags here, and any hidden-navigation flag turns on both navigation
        // flags. On KitKat and later, immersive sticky is added as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && activityUiOptions != 0) {
            boolean activityFull = (activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0 || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0;

            boolean activityStable = (activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0 || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0;
            int flag = 0;
            if (activityFull) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (activityStable) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (activityFull || activityStable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flag |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                // Clears the 0x100 bit from the combined flags whenever either mode applies.
                flag &= 0xffffFeff;
            }
            final int finalOptions = flag;
            final Window window = getWindow();
            if (window != null) {
                // In landscape with hidden navigation on KitKat and later, the navigation bar is
                // made translucent as well.
                if (activityStable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int orientation = mContext.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }

                window.getDecorView().setSystemUiVisibility(finalOptions);
                // Reapplies the same flags whenever the system changes visibility, for example
                // when the user swipes the bars into view, so the dialog returns to the Activity's
                // state.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        window.getDecorView().setSystemUiVisibility(finalOptions);
                    }
                });
            }
        }
    }

    private void initActivityUiOptions(Activity act) {
        //记录Activity的UI是否全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.view.View aView = act.getWindow().getDecorView();
            activityUiOptions = aView.getSystemUiVisibility();
            if ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
                act.runOnUiThread(new Runnable() {

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activityUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            act.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                        }
                    }
                });
            }

        }

    }

    private void initProgressBar(Context context) {
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setGravity(Gravity.CENTER);
        ProgressBar mProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleLarge);

        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateDrawable(mProgressBar.getContext()
                .getResources()
                .getDrawable(SdkR.drawable.nd_my_drawable_dialog_progress_large)
        );
        mLoadingLayout.addView(mProgressBar, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The overlay is added full-size over the dialog's content FrameLayout, so it covers the
        // content. If the content is not a FrameLayout, the overlay is created but never attached.
        View view = findViewById(android.R.id.content);
        if (view instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            FrameLayout content = ((FrameLayout) view);
            content.addView(mLoadingLayout, params);
        }
    }

    /**
     * 初始化SDK 资源信息
     *
     * @param context 上下文
     */
    public static void initSDkRes(Context context) {
        SdkR.init(context);
        // The theme stays "" when the meta-data key is absent or the lookup throws. ThemeR.init
        // runs in either case.
        String theme = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null && appInfo.metaData.containsKey("NDUIN_THEME")) {
                    theme = appInfo.metaData.getString("NDUIN_THEME");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ThemeR.init(context, theme);
    }

    /**
     * 移除loading
     */
    private void removeLoading() {
        mHanlder.sendEmptyMessage(MSG_REMOVE_LOADING);
    }

    private void removeProgressBar() {
        // Detaches and drops the overlay. Any exception during removal is ignored.
        if (mLoadingLayout != null) {
            try {
                if (mLoadingLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mLoadingLayout.getParent()).removeView(mLoadingLayout);
                }
                mLoadingLayout.removeAllViews();
                mLoadingLayout = null;
            } catch (Exception e) {
            }
        }
    }

    private void showProgressBar() {
        if (mLoadingLayout == null) {
            initProgressBar(getContext());
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        loadShowind = true;
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public Context getActivityContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        mHanlder.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    protected abstract void initView();

    @Override
    public void onBackPressed() {
        // Back while loading only hides the overlay. It does not stop any running request.
        if(loadShowind){
            hideLoading();
            return;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The copied flags are applied before the base onCreate runs.
        hideSystemUi();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // DialogManager holds a dialog from construction until it stops.
        DialogManager.remove(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window win = this.getWindow();
        if(win != null){
            win.setGravity(Gravity.FILL);
            win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Runs after the layout is set, so subclasses can look up views in initView.
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window win = this.getWindow();
        if(win != null){
            win.setGravity(Gravity.FILL);
            win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        initView();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        // Unlike the other two overloads, this one does not call initView.
        super.setContentView(view, params);
        Window win = this.getWindow();
        if(win != null){
            win.setGravity(Gravity.FILL);
            win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void showLoading() {
        mHanlder.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    /**
     * Created during construction on the constructing thread's looper. Returning false also lets
     * Handler.handleMessage run.
     */
    private Handler mHanlder = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_LOADING:
                    showProgressBar();
                    break;
                case MSG_HIDE_LOADING:
                    hideProgressBar();
                    break;
                case MSG_REMOVE_LOADING:
                    removeProgressBar();
                    break;
            }
            return false;
        }
    });

    @Override
    public void dismiss() {
        // Removal is queued after any pending show or hide. super.dismiss runs only while showing,
        // so a repeated dismiss does not call it again.
        removeLoading();
        hideInputKey();
        if (this.isShowing()) {
            super.dismiss();
        }
    }
    /**
     * Although it is declared last, this initializer runs before any constructor body, so the
     * value set by initActivityUiOptions is not overwritten.
     */
    private int activityUiOptions = 0;
}
