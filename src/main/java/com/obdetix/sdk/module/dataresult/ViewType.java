package com.obdetix.sdk.module.dataresult;

/**
 * Where the current screen flow started. View type: 0 plain, 110 real-name from the security
 * centre or doIdentify, 120 login after a password reset. Bind mode: 0 none, 1002 bind an existing
 * passport, 1003 register and bind.
 */
public class ViewType {
    private static int viewType = 0;
    private static int bind = 0;

    public static int getViewType() {
        return viewType;
    }

    public static void setViewType(int type) {
        viewType = type;
    }

    public static int isBind() {
        return bind;
    }

    public static void setBind(int type) {
        bind = type;
    }
}
