/*
 * Bridges a web page to native code: the page calls close to dismiss the view's dialog, and
 * onRegister with a JSON registration result. onRegister parses the result and checks that
 * accountId and accountName are present. It then recomputes an MD5 signature over those fields
 * plus a fixed key and compares it with the page's sign. On a match it offers to save a screenshot
 * of the view's dialog to the gallery, and either button then reports the account name and id
 * through the BindAccountCallback. Every failure is reported only as a toast.
 */
package com.lh.cn.mvp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.iview.IBaseView;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.r.SdkR;
import com.lh.cn.utils.ScreenShotUtil;
import com.lh.cn.utils.ToastUtils;
import com.lh.cn.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NdJavaScriptInterface {

    private static final String TAG = NdJavaScriptInterface.class.getSimpleName();
    private BindAccountCallback mCallback;
    private Context mContext;
    private IBaseView mView;

    public NdJavaScriptInterface(Context context, IBaseView view, BindAccountCallback callback) {
        this.mContext = context;
        this.mView = view;
        this.mCallback = callback;
    }

    /**
     * Callable from page script; closing is left entirely to the view passed in the constructor.
     */
    @JavascriptInterface
    public void close() {
        mView.closeDialog();
    }

    @JavascriptInterface
    public void onRegister(String json) {
        Log.d(TAG, "onRegister->json=" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // Only code 200 is handled; any other code returns with no toast. A missing code key
            // makes getInt throw JSONException, which lands in the catch below.
            if (jsonObject.getInt("code") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String fAccountId, fAccountName, sign;
                if (data != null) {
                    fAccountId = data.getString("accountId");
                    fAccountName = data.getString("accountName");
                    sign = data.getString("sign");

                    // Empty ids and names are rejected before signing, so the signature is never
                    // compared over empty fields.
                    if (TextUtils.isEmpty(fAccountId)) {
                        ToastUtils.showToast(mContext, SdkR.string.nd_bind_xg_account_account_id_null);
                        return;
                    }

                    if (TextUtils.isEmpty(fAccountName)) {
                        ToastUtils.showToast(mContext, SdkR.string.nd_bind_xg_account_account_name_null);
                        return;
                    }
                    // Field order is fixed: accountId, then accountName, then the key, so for id 7
                    // and name bob the string starts accountId=7&accountName=bob&key= followed by
                    // the key. The page must build its sign the same way. The hex digest is
                    // lowercased and compared case-sensitively, so sign must also be lowercase
                    // hex.
                    String str = "accountId=" + fAccountId + "&accountName=" + fAccountName + "&key=YOUR_SIGN_KEY";
                    String signVal = CipherUtil.md5Encrypt(str).toLowerCase();
                    Log.d(TAG, "onRegister->signVal=" + signVal);

                    // 校验
                    if (!signVal.equals(sign)) {
                        ToastUtils.showToast(mContext, SdkR.string.nd_bind_xg_account_account_sign_error);
                        return;
                    }

                    // 校验成功，提示截图
                    AlertDialog.Builder builder = new AlertDialog.Builder(mView.getActivityContext());
                    builder.setTitle(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_tip));
                    builder.setMessage(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_tip_content));
                    builder.setPositiveButton(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Captures the view's dialog as a bitmap and saves it; an
                                    // empty path means saving failed. The callback fires whatever
                                    // the outcome, so a failed screenshot does not block the bind.
                                    String path = ScreenShotUtil.saveImageToGallery(mView.getActivityContext(),
                                            ViewUtils.takeScreenShot(mView.getDialog()));

                                    if (!TextUtils.isEmpty(path)) {
                                        ToastUtils.showToast(mView.getActivityContext(), mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_success) + path);
                                    } else {
                                        ToastUtils.showToast(mView.getActivityContext(), mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_failed));
                                    }
                                    mCallback.response(fAccountName, fAccountId);
                                }
                            });

                    builder.setNegativeButton(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the screenshot still completes the bind with the
                                    // same name and id.
                                    mCallback.response(fAccountName, fAccountId);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ToastUtils.showToast(mContext, SdkR.string.nd_bind_xg_account_register_failed);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or any missing key ends here with a generic parse-failure toast.
            ToastUtils.showToast(mContext, SdkR.string.nd_bind_xg_account_data_parsed_failed);
        }
    }
}
