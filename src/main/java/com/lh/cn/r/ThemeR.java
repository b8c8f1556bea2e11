/*
 * Holds theme-specific resource ids and fills them once with a ResourceManager that prefixes every
 * name with the theme and an underscore. With theme "blue", layout.nd_bind_phone receives the id
 * of layout "blue_nd_bind_phone". An empty or null theme adds no prefix, so the plain names are
 * used.
 */
package com.lh.cn.r;

import android.content.Context;

public class ThemeR {

    /**
     * Set before the lookups start, so a second init with a different theme changes nothing.
     */
    private static boolean initialized = false;

    public static void init(Context context, String theme) {
        if (!initialized) {
            initialized = true;
            // Classes with no fields, such as anim and style below, are skipped by initResource's
            // length check.
            new ResourceManager(context, theme)
                    .initResource(anim.class)
                    .initResource(attr.class)
                    .initResource(color.class)
                    .initResource(dimen.class)
                    .initResource(drawable.class)
                    .initResource(id.class)
                    .initResource(integer.class)
                    .initResource(layout.class)
                    .initResource(raw.class)
                    .initResource(string.class)
                    .initResource(style.class);
        }
    }

    /**
     * These share field names with SdkR.drawable, but here they resolve to the theme-prefixed
     * resources.
     */
    public static final class drawable {
        //输入下线背景图
        public static int nd_input_base_line;
        //输入下线错误状态下的背景图
        public static int nd_input_base_line_error;
        //登陆输入框
        public static int nd_login_input_bg;
        //错误状态下的登陆输入框
        public static int nd_login_input_error_bg;
        //输入框的边框
        public static int nd_my_drawable_input_error_border;
        public static int nd_my_drawable_input_normal_border;
    }

    public static final class layout {
        public static int nd_alert_dialog;
        //绑定手机
        public static int nd_bind_phone;
        public static int nd_bind_phone_info;
        public static int nduni_protocol_dialog;
        public static int nduni_dialog_webview;
        //权限列表
        public static int nduni_permission_list_dialog;
        //推广返利
        public static int nd_extension_bind_code_dialog;
        //绑定91 帐号
        public static int nd_my_layout_bind_account_dialog;

    }

    public static final class style {

    }

    public static final class color {

    }

    public static final class anim {

    }

    public static final class attr {

    }

    public static final class dimen {

    }

    public static final class raw {

    }

    public static final class string {

    }

    public static final class id {

    }

    public static final class integer {
    }

}
