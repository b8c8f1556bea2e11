/*
 * Gives each app installation a lasting identifier: the first call writes a random UUID to a file
 * in the app's private files directory, and every later call, in this run or a later one, reads
 * that file back and caches the text in sID.
 */
package com.lh.cn;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationID{
    private static String sID = null;
     private static final String INSTALLATION = "uni_deviceId.txt";
     /**
      * Synchronized so that concurrent first callers cannot both write the file; once sID is set,
      * the file is not touched again in this process.
      */
     public synchronized static String id(Context context) {
        String did = "";
         try{
             if (sID == null) {
                 //得到应用的内部私有储存的文件目录
                File installation = new File(context.getFilesDir(), INSTALLATION);
                // A directory at this path would keep exists() true and block the write, so it is
                // removed first.
                if (installation.isDirectory()){
                	installation.delete();
                }
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        did += sID;
        return did;
    }

    /**
     * 读取文件
     */
     private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        } finally {
            f.close();
        }
    }

    /**
     * 写文件
     */
     private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        boolean done = false;
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
            done = true;
        } finally {
            // When the write fails, the half-written file is deleted, so the next call creates a
            // new id instead of reading a truncated one.
            if (!done) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }
}
