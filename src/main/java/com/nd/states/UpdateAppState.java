/*
 * Decides on entry whether the app binary must be updated, comparing the installed version with
 * the server version from AppDbBean. With no download URL it either blocks with a forced-update
 * dialog that exits the game or moves to state 3. With a URL it moves to state 3 when the app is
 * current, and otherwise offers to download now or later. Download now goes through
 * checkPermission, and if the permission page had to be opened, the download is started later by
 * EVENT_INSTALL_PERMISS_OK.
 */
package com.nd.states;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.nd.common.CommonUtils;
import com.nd.common.ResUtil;
import com.nd.mycs.AppDbBean;
import com.nd.mycs.MainActivity;
import com.nd.mycs.helper.UpdateHelper;
import com.orhanobut.logger.Logger;

public class UpdateAppState extends BaseState {
    public UpdateAppState(MainActivity activity) {
        super(activity);
    }

    /**
     * From Android 8.0 an app needs the per-app "install unknown apps" permission to install an
     * APK. Without it the settings page opens with request code 778 and the download starts on
     * EVENT_INSTALL_PERMISS_OK, which MainActivity fires when that page returns; with it the
     * download starts at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ! mainActivity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mainActivity.getPackageName()));
            mainActivity.startActivityForResult(intent, 778);
        } else {
            UpdateHelper.startDownloadService();
        }
    }

    @Override
    public void onEntry() {
        String appVersion = CommonUtils.getAppVersion(mainActivity);
        Logger.d("当前APP版本号：%s 服务器版本号：%s", appVersion, AppDbBean.getAppBinVer());
        if (AppDbBean.getDownloadUrl().isEmpty()) {
            // 服务器不下发下载地址时，如果强制更新且版本号小于服务器版本号时提示强制升级，否则进入下一状态
            if (AppDbBean.isForceUpgrade() && CommonUtils.compareVersion(appVersion, AppDbBean.getAppBinVer()) == -1) {
                // The dialog cannot be cancelled, so its only way out is the confirm button, which
                // exits the game.
                new AlertDialog.Builder(mainActivity)
                        .setMessage(ResUtil.getResString("force_update"))
                        .setPositiveButton(ResUtil.getResString("confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mainActivity.exitGame();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                StateMachineMgr.getInstance().transitionTo(3);
            }
        } else if (CommonUtils.compareVersion(appVersion, AppDbBean.getAppBinVer()) >= 0) {
            StateMachineMgr.getInstance().transitionTo(3);
        } else {
            // getAppFileSize is divided by 1024 twice to show megabytes, e.g. 52428800 bytes gives
            // 50.0, which is formatted into update_desc.
            new AlertDialog.Builder(mainActivity)
                    .setMessage(String.format(ResUtil.getResString("update_desc"), AppDbBean.getAppFileSize() / 1024f / 1024f))
                    .setPositiveButton(ResUtil.getResString("download_now"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            checkPermission();
                        }
                    })
                    .setNegativeButton(ResUtil.getResString("download_later"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining a forced upgrade shows a toast and exits the game;
                            // declining an optional one continues to state 3.
                            if (AppDbBean.isForceUpgrade()) {
                                Toast.makeText(MainActivity.getMainActivity(), ResUtil.getResString("force_update"), Toast.LENGTH_LONG).show();
                                mainActivity.exitGame();
                            } else {
                                StateMachineMgr.getInstance().transitionTo(3);
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onEvent(String event) {
        // No current-state check is made and the permission is not checked again, so this starts
        // the download whichever state is current when the event arrives.
        if ("EVENT_INSTALL_PERMISS_OK".equals(event)) {
            UpdateHelper.startDownloadService();
        }
    }

    @Override
    public void onExit() {
    }
}
