/*
 * Full-screen share sheet listing the platforms from ShareSdk as an icon grid, with an extra
 * copy-link cell for URL shares. The static shareImage, shareText and shareURL methods pack their
 * arguments into a Builder tagged with a share type and show a new dialog. Tapping a cell either
 * copies the URL or passes the Builder fields for that type to ShareSdk with the caller's
 * callback, then dismisses. Tapping the main view or pressing back dismisses and reports onCancel.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lh.cn.r.SdkR;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.entity.Share;
import com.nd.share.core.manager.ShareSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdShareDialog extends BaseDialog {

    /**
     * Upper bound on grid columns; further cells wrap onto new rows.
     */
    private static final int MAX_SIZE = 6;

    private ShareCallback callback;

    private Builder builder;

    private Context mContext;

    private List<Share> shareList;

    private NdShareDialog(Context context, Builder builder, ShareCallback callback) {
        // Full-screen style; initWindowFeature additionally stretches the window to match its
        // parent.
        super(context, SdkR.style.nd_my_style_dialog_full);
        this.callback = callback;
        this.mContext = context;
        this.builder = builder;
    }

    /**
     * 复制到剪贴板.
     */
    private void copyToClipboard() {
        // Only the two URL types have a link to copy; for other types nothing is copied and no
        // toast is shown.
        if (builder.type == Builder.TYPE_URL_WITH_BITMAP
                || builder.type == Builder.TYPE_URL_WITH_URI) {
            // Before Honeycomb, only the older text-only clipboard service is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivityContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(builder.url);
                }
            } else {
                ClipboardManager clipboard = (ClipboardManager) getActivityContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(null, builder.url);
                    clipboard.setPrimaryClip(clip);
                }
            }
            Toast.makeText(getActivityContext(), SdkR.string.nduni_share_copy_link, Toast.LENGTH_SHORT).show();
        }
    }

    private void initWindowFeature() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.FILL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 分享图片，需要传递Bitmap.
     *
     * @param context  activity.
     * @param bitmap   bitmap.
     * @param callback 回调接口.
     */
    public static void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        Builder builder = new Builder(Builder.TYPE_IMAGE_WITH_BITMAP);
        builder.setShareImage(bitmap);
        NdShareDialog dialog = new NdShareDialog(context, builder, callback);
        dialog.show();
    }

    /**
     * 分享图片.
     *
     * @param context  activity.
     * @param image    图片Uri.
     * @param callback 回调接口.
     */
    public static void shareImage(Context context, Uri image, ShareCallback callback) {
        Builder builder = new Builder(Builder.TYPE_IMAGE_WITH_URI);
        builder.setShareImage(image);
        NdShareDialog dialog = new NdShareDialog(context, builder, callback);
        dialog.show();
    }

    /**
     * 分享文字.
     *
     * @param context  activity.
     * @param text     文字以及链接.
     * @param callback 回调接口.
     */
    public static void shareText(Context context, String text, ShareCallback callback) {
        Builder builder = new Builder(Builder.TYPE_TEXT);
        builder.setShareText(text);
        NdShareDialog dialog = new NdShareDialog(context, builder, callback);
        dialog.show();
    }

    /**
     * 进行分享到平台.
     */
    private void shareToPlatform(int position) {
        // position is below shareList.size() here, because for URL shares the last index is routed
        // to copyToClipboard.
        Share share = shareList.get(position);
        switch (builder.type) {
            case Builder.TYPE_TEXT:
                // Text shares keep their text in the title field, where setShareText stored it.
                ShareSdk.shareText(mContext, share, builder.title, callback);
                break;
            case Builder.TYPE_IMAGE_WITH_URI:
                ShareSdk.shareImage(mContext, share, builder.imageUri, callback);
                break;
            case Builder.TYPE_IMAGE_WITH_BITMAP:
                ShareSdk.shareImage(mContext, share, builder.bitmap, callback);
                break;
            case Builder.TYPE_URL_WITH_URI:
                ShareSdk.shareURL(mContext, share, builder.title, builder.summary, builder.imageUri, builder.url, callback);
                break;
            case Builder.TYPE_URL_WITH_BITMAP:
                ShareSdk.shareURL(mContext, share, builder.title, builder.summary, builder.bitmap, builder.url, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 分享网址，需要传递Bitmap.
     *
     * @param context  activity.
     * @param title    分享标题.
     * @param summary  分享描述.
     * @param bitmap   bitmap.
     * @param url      分享链接.
     * @param callback 回调接口.
     */
    public static void shareURL(Context context, String title, String summary, Bitmap bitmap, String url, ShareCallback callback) {
        Builder builder = new Builder(Builder.TYPE_URL_WITH_BITMAP);
        builder.setShareImage(bitmap);
        builder.setShareUrl(title, summary, url);
        NdShareDialog dialog = new NdShareDialog(context, builder, callback);
        dialog.show();
    }

    /**
     * 分享网址.
     *
     * @param context  activity.
     * @param title    分享标题.
     * @param summary  分享描述.
     * @param image    图片Uri.
     * @param url      分享链接.
     * @param callback 回调接口.
     */
    public static void shareURL(Context context, String title, String summary, Uri image, String url, ShareCallback callback) {
        Builder builder = new Builder(Builder.TYPE_URL_WITH_URI);
        builder.setShareImage(image);
        builder.setShareUrl(title, summary, url);
        NdShareDialog dialog = new NdShareDialog(context, builder, callback);
        dialog.show();
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    protected void initView() {
        // shareList is assigned here and read by both the adapter and the click handler, so it
        // must be set before the adapter is attached.
        shareList = ShareSdk.getShareList();

        ShareAdapter adapter = new ShareAdapter();
        // Fills the platform-to-drawable-name map that getView resolves icons from.
        adapter.init();

        // A tap on this main view dismisses and counts as a cancel.
        View rlMainView = findViewById(SdkR.id.rl_dialog_main);
        rlMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callback.onCancel();
            }
        });

        GridView gvShare = findViewById(SdkR.id.gv_share);
        int size;
        // URL shares get one extra cell for the link: 5 platforms give 6 columns, while 7
        // platforms plus the link are capped at 6 columns over two rows.
        if (builder.type == Builder.TYPE_URL_WITH_BITMAP
                || builder.type == Builder.TYPE_URL_WITH_URI) {
            size = shareList.size() + 1;
        } else {
            size = shareList.size();
        }
        gvShare.setNumColumns(Math.min(MAX_SIZE, size));
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index shareList.size() exists only for URL shares, where it is the copy-link
                // cell.
                if (i == shareList.size()) {
                    copyToClipboard();
                } else {
                    shareToPlatform(i);
                }
                // Dismissing here does not call onCancel, unlike the main-view tap and back press.
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the cancel after the default back handling has run.
        callback.onCancel();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_share_dialog);
        initWindowFeature();
    }

    /**
     * Holds the share arguments; which fields are read depends on type, as switched in
     * shareToPlatform.
     */
    private static class Builder {

        static final int TYPE_IMAGE_WITH_BITMAP = 21;
        static final int TYPE_IMAGE_WITH_URI = 1;
        static final int TYPE_TEXT = 0;
        static final int TYPE_URL_WITH_BITMAP = 4;
        static final int TYPE_URL_WITH_URI = 3;

        Bitmap bitmap;
        Uri imageUri;
        String summary;
        String title;
        int type;
        String url;

        Builder(int type) {
            this.type = type;
        }

        private void setShareImage(Uri imageUri) {
            this.imageUri = imageUri;
        }

        private void setShareImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setShareText(String text) {
            this.title = text;
        }

        private void setShareUrl(String title, String summary, String url) {
            this.title = title;
            this.summary = summary;
            this.url = url;
        }
    }

    private class ShareAdapter extends BaseAdapter {

        /**
         * Resolved when the adapter is created, from the dialog's activity context.
         */
        private Resources resources = getActivityContext().getResources();

        private String pkgName = getActivityContext().getPackageName();

        private Map<Share, String> iconMap = new HashMap<>();


        @Override
        public int getCount() {
            if (builder.type == Builder.TYPE_URL_WITH_BITMAP
                    || builder.type == Builder.TYPE_URL_WITH_URI
                    ) {
                // The +1 is the copy-link cell, counted even when the platform list is null.
                return shareList == null ? 1 : shareList.size() + 1;
            }
            return shareList == null ? 0 : shareList.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range indexes, including the copy-link cell, yield null.
            return shareList != null && i >= 0 && i < shareList.size() ? shareList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View ret;
            ViewHolder viewHolder;
            // Each cell is a bare ImageView; recycled cells reuse the ViewHolder stored as their
            // tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                ret = new ImageView(getActivityContext());
                ret.setTag(viewHolder);
                viewHolder.icon = (ImageView) ret;
            } else {
                ret = view;
                viewHolder = (ViewHolder) view.getTag();
            }

            if (i == shareList.size()) {
                viewHolder.icon.setImageDrawable(resources.getDrawable(SdkR.drawable.nd_icon_share_link));
            } else {
                Share share = shareList.get(i);
                // Looks up the drawable at runtime by the name stored in iconMap, within the app's
                // own package.
                viewHolder.icon.setImageDrawable(resources.
                        getDrawable(resources.getIdentifier(iconMap.get(share), "drawable", pkgName)));
            }

            return ret;
        }

        /**
         * Must run before getView; only these five platforms have icon names.
         */
        void init() {
            iconMap.put(Share.WX_SESSION, "nd_icon_share_wechat");
            iconMap.put(Share.WX_TIMELINE, "nd_icon_share_wxcircle");
            iconMap.put(Share.QQ, "nd_icon_share_qq");
            iconMap.put(Share.QQ_ZONE, "nd_icon_share_qzone");
            iconMap.put(Share.WEIBO, "nd_icon_share_sina");
        }

        class ViewHolder {

            ImageView icon;
        }
    }
}
