/*
 * Fills static int fields of a holder class with Android resource ids by reflection. The holder's
 * simple name gives the resource type, and each field name, with an optional theme prefix, gives
 * the resource name. getIdentifier then looks both up in the app's own package, and initResource
 * returns this so holder classes can be chained.
 */
package com.lh.cn.r;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 资源管理器
 */

public class ResourceManager {
    private Resources resources;
    private String packageName;
    /**
     * Optional name prefix; the one-argument constructor leaves it null, so no prefix is added.
     */
    private String theme;

    ResourceManager(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    ResourceManager(Context context, String theme) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.theme = theme;
    }

    int getIdentifier(String type, String name) {
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Only int fields still 0 are looked up, so a resource that isn't found leaves 0 and a later
     * call tries again. Fields are read and written with a null receiver, so they must be static.
     * Example: theme "dark", class layout and field nd_bind_phone look up layout
     * "dark_nd_bind_phone".
     */
    ResourceManager initResource(Class clazz) {
        Field[] fields = clazz.getDeclaredFields();
        if (fields.length > 0) {
            String className = clazz.getSimpleName();
            int index = className.indexOf("$");
            if (index >= 0 && className.length() - index >= 1) {
                className = className.substring(index + 1);
            }
            String prefix = "";
            if (!TextUtils.isEmpty(theme)) {
                prefix = theme + "_";
            }
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getType() == int.class) {
                    try {
                        int value = field.getInt(null);
                        if (value == 0) {
                            field.set(null, getIdentifier(className, prefix + field.getName()));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return this;
    }
}
