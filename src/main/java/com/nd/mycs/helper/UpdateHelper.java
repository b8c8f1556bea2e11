/*
 * Starts the APK update. startDownloadService builds a save path in the public Downloads folder
 * from the configured URL. It hands the URL, path, MD5 and size to DownloadService, then shows the
 * progress dialog. A helper compares dotted version strings numerically.
 */
package com.nd.mycs.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.nd.common.DownloadProgressDialog;
import com.nd.mycs.AppDbBean;
import com.nd.mycs.MainActivity;
import com.orhanobut.logger.Logger;

public class UpdateHelper {
    /**
     * Compares only the segments both strings share, left to right. "1.2.3" against "1.10" gives
     * true since 2 < 10, while "1.2" against "1.2.1" gives false because the shared prefix
     * matches. A non-numeric segment makes parseInt throw NumberFormatException.
     */
    private static boolean isLocalVersionLessThanRemote(String local_version, String remote_version)
    {
        if(!local_version.equals(remote_version))
        {
            String[] localVersionSegment = local_version.split("\\.");
            String[] remoteVersionSegment = remote_version.split("\\.");
            int min_segment = Math.min(localVersionSegment.length, remoteVersionSegment.length);
            for(int i = 0; i < min_segment; ++i)
            {
                int localSegment = Integer.parseInt(localVersionSegment[i]);
                int remoteSegment = Integer.parseInt(remoteVersionSegment[i]);

                if(localSegment > remoteSegment)
                {
                    return false;
                }
                else if(localSegment < remoteSegment)
                {
                    return true;
                }
            }
        }
        return false;
    }
    public static void startDownloadService() {
        // DownloadService divides by this size for progress and compares against it for
        // completion, so a zero or negative size aborts here.
        if (AppDbBean.getAppFileSize() <= 0) {
            Logger.d("配置的下载更新文件大小为0，更新失败");
            return;
        }
        String url = AppDbBean.getDownloadUrl();
        // The file name is the text after the last slash. With no slash, lastIndexOf gives -1 and
        // the whole URL is used.
        String fileName = url.substring(url.lastIndexOf("/")+1);
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName;

        Bundle bundle = new Bundle();
        // These keys must match what DownloadService.onStartCommand reads.
        bundle.putString("downloadURL", url);
        bundle.putString("savePath", savePath);
        bundle.putString("fileMD5", AppDbBean.getAppFileMD5());
        bundle.putLong("totalSize", AppDbBean.getAppFileSize());

        Intent it = new Intent(MainActivity.getMainActivity(), DownloadService.class);
        it.putExtras(bundle);
        MainActivity.getMainActivity().startService(it);
        DownloadProgressDialog.getInstance().show();
    }
}
