/*
 * Two presence checks: isClassExist loads a class by name and reports false only on
 * ClassNotFoundException. isPkgInstalled asks the PackageManager for the application and returns
 * false for a null or empty name or an unknown package.
 */
package com.nd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ToolUtil {
    public static boolean isClassExist(String filepath) {
        boolean isexist = true;
        try {
            Class.forName(filepath);
        } catch (ClassNotFoundException e) {
            isexist = false;
        }
        return isexist;
    }

    public static boolean isPkgInstalled(Context context, String pkgName){
        boolean isexist = false;
        if (pkgName != null && !"".equals(pkgName)) {
            try {
                ApplicationInfo pi = context.getPackageManager().getApplicationInfo(
                        pkgName, 0);
                if(pi != null)
                    isexist = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return isexist;
    }
}
