/*
 * Downloads an APK through the system DownloadManager and installs it once done. onStartCommand
 * reads the URL, save path, expected MD5 and byte size from the intent extras and enqueues the
 * download. A background thread then polls the task and pushes percentages to the shared progress
 * dialog. On success it checks the MD5 before launching the installer. The service stops itself
 * when that thread finishes, whether the download succeeded or not.
 */
package com.nd.mycs.helper;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.nd.common.CommonUtils;
import com.nd.common.DownloadProgressDialog;
import com.orhanobut.logger.Logger;

import java.io.File;

public class DownloadService extends Service {
    private static final String MIME_TYPE = "application/vnd.android.package-archive";
    private static final int ERROR_DOWNLOAD_FAIL = 1;
    private static final int ERROR_MD5_NOT_MATCH = 2;

    private BroadcastReceiver receiver;
    private String downloadURL;
    private String savePath;
    private String fileMD5;
    /**
     * Expected byte count from the caller; it is the divisor for progress and the target that
     * marks completion.
     */
    private long totalSize;

    /**
     * Id of the enqueued task; every progress query filters on it.
     */
    private long taskID;
    private DownloadManager dm;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service after killing it, so
        // there is nothing to download and it stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadURL = (String) intent.getExtras().get("downloadURL");
        savePath    = (String) intent.getExtras().get("savePath");
        fileMD5     = (String) intent.getExtras().get("fileMD5");
        // The extras must hold all four keys with these types; UpdateHelper builds them under the
        // same names.
        totalSize   = (long) intent.getExtras().get("totalSize");
        startDownload(downloadURL, savePath);
        return START_STICKY;
    }

    private void startDownload(String url, String path) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setMimeType(MIME_TYPE);
        // The destination is the raw save path as a file URI, so checkMD5 and the installer read
        // the same file.
        req.setDestinationUri(Uri.parse("file://" + path));
        taskID = dm.enqueue(req);

        queryDownloadProgress();
    }

    /**
     * Returns the bytes written so far, or totalSize once the task reports success. It returns -1
     * when the task failed, the cursor is null or no row matches the id, and the poller treats
     * that as failure.
     */
    private long getDownloadedSize() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskID);
        Cursor cursor = dm.query(query);
        long downloadedSize = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    downloadedSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Replaced with totalSize so the poller's equality test marks the download
                        // complete.
                        downloadedSize = totalSize;

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        downloadedSize = -1;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return downloadedSize;
    }

    private void queryDownloadProgress() {
        new Thread(new Runnable() {
            int progress = 0;
            long downloadedSize = 0;
            boolean isCompleted = false;

            @Override
            public void run() {
                // 首次等待500ms，之后每1000ms查询一次
                long interval = 500;
                // isCompleted is checked after the sleep, so once 100 is shown the loop waits one
                // more second before leaving.
                while (true) {
                    sleep(interval);
                    interval = 1000;
                    if (isCompleted) {
                        break;
                    }
                    downloadedSize = getDownloadedSize();
                    if (downloadedSize == -1) {
                        Logger.d("下载新版本失败");
                        DownloadProgressDialog.getInstance().setNoticeTextWithThreadSafe("下载新版本失败");
                        break;
                    }
                    if (totalSize == downloadedSize) {
                        isCompleted = true;
                        progress = 100;
                    } else {
                        // Computed in float so large byte counts do not overflow int arithmetic;
                        // for example 512 of 2048 bytes gives 25.
                        progress = (int) (((float)downloadedSize * 100.0f )/ (float)totalSize);
                    }
                    Logger.d(String.format("downloadedSize: %d, totalSize: %d, progress: %d", downloadedSize, totalSize, progress));
                    DownloadProgressDialog.getInstance().updateProgressWithThreadSafe(progress);
                }

                // Extra pause before the file is verified.
                sleep(1000);

                // Skipped after a failure, where downloadedSize is -1, so only a finished download
                // is checked and installed.
                if (downloadedSize > 0) {
                    if (checkMD5()) {
                        DownloadProgressDialog.getInstance().hideWithThreadSafe();
                        CommonUtils.installApk(DownloadService.this, savePath, MIME_TYPE);
                    } else {
                        DownloadProgressDialog.getInstance().setNoticeTextWithThreadSafe("文件md5不正确");
                    }
                }

                // Runs on both the success and the failure paths.
                DownloadService.this.stopSelf();
            }
        }).start();
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty expected MD5 disables the check. Otherwise the file at savePath must exist and its
     * digest must equal the expected string exactly, including case.
     */
    private boolean checkMD5() {
        if (fileMD5.isEmpty()) {
            return true;
        }
        File file = new File(savePath);
        if (file.exists() && file.isFile()) {
            String fileMD5 = CommonUtils.getFileMD5(file);
            Logger.d(String.format("checkMD5 filePath:%s, download: %s, expected: %s", savePath, fileMD5, this.fileMD5));
            return this.fileMD5.equals(fileMD5);
        }
        return false;
    }
}
