/*
 * Static helpers for hex and MD5 formatting, dotted version comparison, app version and signature
 * lookup, APK install intents, asset listing and reading, and extraction of a zip asset into a
 * directory. The hashing helpers share one output form, two lowercase hex digits per byte, and
 * getFileMD5 reuses bytesToHexString for it. unZip calls deleteDir to remove a partial tree on
 * failure. Most failures are printed and turned into null, an empty string or false rather than
 * thrown.
 */
package com.nd.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.nd.common.utils.io.StreamUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtils {
    /**
     * LogTimeStamp and PrintLogTimeStamp have empty bodies, so calls to them do nothing.
     */
    public static void LogTimeStamp(String msg) {
    }

    public static void PrintLogTimeStamp() {
    }

    public static String sLogTag = "myh5";
    public static List<String> logTimeStampList = new ArrayList<>();

    /**
     * Returns null for null or empty input. Otherwise each byte becomes two lowercase hex digits,
     * e.g. {0x0A, 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] data) {
        if (null == data || data.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns negative bytes into 0-255, so 0xFF prints as ff rather than
            // as a negative value.
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Returns 1, -1 or 0 for dotted numeric versions, and an empty second tag or identical strings
     * count as equal. Shared parts are compared as integers, then leftover parts decide only if
     * one of them is above zero: "1.2.0" vs "1.2" is 0, "1.2.1" vs "1.2" is 1, "1.10" vs "1.9" is
     * 1. A part that is not an integer throws NumberFormatException.
     */
    public static int compareVersion(String verTag1, String verTag2) {
        if (verTag2.isEmpty() || verTag1.equals(verTag2)) {
            return 0;
        }

        String[] verTbn1 = verTag1.split("\\.");
        String[] verTbn2 = verTag2.split("\\.");

        int ret = 0;
        int nMinLen = Math.min(verTbn1.length, verTbn2.length);

        Logger.d("verTag2=2222="+verTbn1[0]);

        int i;
        for (i = 0; i < nMinLen; ++i) {
            //数字
            int vt1 = Integer.parseInt(verTbn1[i]);
            int vt2 = Integer.parseInt(verTbn2[i]);
            // Only the sign of this difference matters, since it is reduced to 1 or -1 below.
            ret = vt1 - vt2;
            if (ret != 0) {
                break;
            }
        }
        if (ret != 0) {
            ret = ret > 0 ? 1 : -1;
            Logger.d(String.format("compareVersion, ret: %d", ret));
            return ret;
        }

        // i equals nMinLen here, because the loop ran to its end without finding a difference.
        for (int j = i; j < verTbn1.length; ++j) {
            if (Integer.parseInt(verTbn1[j]) > 0) {
                Logger.d(String.format("compareVersion, greater, pos 1"));
                return 1;
            }
        }
        for (int j = i; j < verTbn2.length; ++j) {
            if (Integer.parseInt(verTbn2[j]) > 0) {
                Logger.d(String.format("compareVersion, less, pos 1"));
                return -1;
            }
        }

        Logger.d(String.format("compareVersion, equal, pos 1"));
        return 0;
    }

    /**
     * Same hex form as bytesToHexString, but returns an empty string when MD5 is unavailable.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Returns the versionName of the activity's own package, or an empty string when the package
     * lookup fails.
     */
    public static String getAppVersion(Activity activity){
        String pkName = activity.getPackageName();
        String versionName = "";
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Returns null for anything that is not a regular file and on any read or digest error.
     * Otherwise it hashes the file in 1024-byte chunks and renders the digest with
     * bytesToHexString.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) return null;

        String valueStr = null;
        MessageDigest digest;
        FileInputStream fin = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            fin = new FileInputStream(file);
            while ((len = fin.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            fin.close();

            byte[] bytes = digest.digest();
            valueStr = bytesToHexString(bytes);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream in every outcome, including an exception thrown before the close
            // above.
            StreamUtils.close(fin);
        }
        return valueStr;
    }

    public static String getSignMd5Str(Context context) {
        String md5Str = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first entry of the signatures array is hashed.
            md5Str = encryptionMD5(signatures[0].toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * Opens the given file with ACTION_VIEW in a new task. From API 24 the file is shared through
     * a FileProvider content URI with read permission granted, and on earlier versions as a file
     * URI.
     */
    public static void installApk(Context context, String apkFilePath, String fileType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);//"android.intent.action.VIEW"
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkFilePath);
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, "com.xsj.mycs.xsj.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // This second call replaces the data and type just set, so fileType is the MIME type
            // the intent carries.
            intent.setDataAndType(apkUri, fileType);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setDataAndType(Uri.fromFile(apkFile), fileType);
        }
        context.startActivity(intent);
    }

    /**
     * Looks only at the root of the assets, comparing each name with the trimmed fileName. A name
     * with subdirectories never matches, and a listing error yields false.
     */
    public static boolean isFileExists(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        boolean fileExist = false;
        String dir = "";
        try {
            String[] files = assetManager.list(dir);
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(fileName.trim())) {
                    fileExist = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileExist;
    }

    public static String readAssets(Context context, String name) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(name);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // on an IOException an empty string is returned.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts only when unZipPath does not exist yet. An existing directory skips everything,
     * whatever overwrite is. Inside a fresh extraction, overwrite decides whether existing entries
     * are rewritten. Errors are printed and swallowed, and a partial extraction is removed so that
     * the next call extracts again.
     */
    public static void unZip(Context context, String zipFileName, String unZipPath, boolean overwrite) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File dir = new File(unZipPath);
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                return;
            }

            //get the zip file content
            InputStream inputStream = context.getAssets().open(zipFileName);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            File file = null;
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    // Entry names are joined under unZipPath with the separator, so a directory
                    // entry "img/" becomes unZipPath/img/.
                    String tp = unZipPath + File.separator + zipEntry.getName();
                    file = new File(tp);
                    if (overwrite || !file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    file = new File(unZipPath + File.separator + zipEntry.getName());
                    if (overwrite || !file.exists()) {
                        String str = file.getPath();
                        // The parent directory comes from the last '/'. For unZipPath /data/x and
                        // entry a/b.txt the file is /data/x/a/b.txt, and /data/x/a is created
                        // first in case the entry arrives before its directory entry or without
                        // one.
                        String str1 = str.substring(0, str.lastIndexOf("/"));
                        File fDir = new File(str1);
                        fDir.mkdirs();
                        file.createNewFile();
                        fileOutputStream = new FileOutputStream(file);
                        int len;
                        // The zip stream reads only up to the end of the current entry, so this
                        // loop copies exactly one entry's bytes.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the tree matters because an existing directory makes the next call return
            // at once.
            deleteDir(new File(unZipPath));
        } finally {
            StreamUtils.close(fileOutputStream);
            StreamUtils.close(zipInputStream);
        }
    }

    /**
     * Works depth first, deleting children before their directory because File.delete fails on a
     * non-empty directory. For a plain file listFiles returns null, so only the file itself is
     * deleted.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}
