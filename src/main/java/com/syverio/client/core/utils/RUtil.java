/*
 * Turns a resource name and type into a numeric resource ID, looked up in the calling context's
 * own package. Each typed helper passes one fixed type string to getResIdentifier.
 */
package com.syverio.client.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class RUtil {

    public static int getResIdentifier(Context context, String name, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Resources.getIdentifier returns 0 when no resource matches, so callers get 0 rather than
        // an exception for a misspelled name or a wrong type.
        return resources.getIdentifier(name, type, packageName);
    }

    public static int getId(Context context, String name) {
        return getResIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {

        return getResIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return getResIdentifier(context, name, "string");
    }

    public static int getLayout(Context context, String name) {
        return getResIdentifier(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return getResIdentifier(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getResIdentifier(context, name, "color");
    }

    public static int getAnim(Context context, String name) {
        return getResIdentifier(context, name, "anim");
    }

}
