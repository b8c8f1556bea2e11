/*
 * Turns numeric server error codes into localized messages. getError asks getResStr for the string
 * resource of a code and loads it through the given Context. Codes without a case get -1 from
 * getResStr and an empty string from getError, and in that case the Context is never read. To give
 * a new code a message, declare its constant, add a case and define the matching string resource;
 * a constant with no case yields an empty string.
 */
package com.lh.cn.net;

import android.content.Context;

import com.lh.cn.r.SdkR;

public class ConstantErrorCode {

    public static final int INNER_CODE_10001 = 10001;
    public static final int INNER_CODE_10003 = 10003;
    public static final int INNER_CODE_11007 = 11007;
    public static final int INNER_CODE_11009 = 11009;
    public static final int INNER_CODE_11010 = 11010;


    public static final int INNER_CODE_20004 = 20004;
    public static final int INNER_CODE_20005 = 20005;
    public static final int INNER_CODE_20006 = 20006;
    public static final int INNER_CODE_20007 = 20007;

    public static final int INNER_CODE_20051 = 20051;
    public static final int INNER_CODE_20052 = 20052;
    public static final int INNER_CODE_20053 = 20053;
    public static final int INNER_CODE_20054 = 20054;

    /**
     * 20082 has a case in getResStr, but 20080 does not, so getError returns an empty string for
     * 20080.
     */
    public static final int INNER_CODE_20080 = 20080;
    public static final int INNER_CODE_20082 = 20082;

    public static final int INNER_CODE_20089 = 20089;
    public static final int INNER_CODE_20090 = 20090;
    public static final int INNER_CODE_20091 = 20091;
    public static final int INNER_CODE_20092 = 20092;
    public static final int INNER_CODE_20093 = 20093;
    public static final int INNER_CODE_20095 = 20095;
    public static final int INNER_CODE_20096 = 20096;
    public static final int INNER_CODE_20097 = 20097;
    public static final int INNER_CODE_20098 = 20098;
    public static final int INNER_CODE_20099 = 20099;


    public static final int INNER_CODE_20101 = 20101;
    public static final int INNER_CODE_20102 = 20102;
    public static final int INNER_CODE_20103 = 20103;
    public static final int INNER_CODE_20104 = 20104;
    public static final int INNER_CODE_20105 = 20105;

    /**
     * Only 20183 and 20185 in this group have cases; 20182 and 20184 map to an empty string.
     */
    public static final int INNER_CODE_20182 = 20182;
    public static final int INNER_CODE_20183 = 20183;
    public static final int INNER_CODE_20184 = 20184;
    public static final int INNER_CODE_20185 = 20185;

    public static final int INNER_CODE_20240 = 20240;
    public static final int INNER_CODE_20241 = 20241;

    /**
     * Has no case in getResStr, so getError(context, 0) returns an empty string.
     */
    public static final int RESPONSE_CODE_0 = 0;

    /**
     * Example: getError(context, 20004) resolves nd_my_str_inner_req_error_20004 and returns its
     * text in the context's current locale. getError(context, 12345) returns an empty string
     * without calling getString, so callers get an empty string rather than null for codes that
     * aren't listed.
     */
    public static String getError(Context context, int errorCode){
        int resId = getResStr(errorCode);
        // unknown codes have no message
        if (resId == -1) {
            return "";
        }
        return context.getString(resId);
    }

    private static int getResStr(int errorCode) {
        // The switch overwrites the server code in the same variable with a resource id. Case
        // order has no effect because every label is distinct, which is why 11009 and 11010 still
        // work near the end.
        switch (errorCode){
            case INNER_CODE_10001:
                errorCode = SdkR.string.nd_my_str_inner_req_error_10001;
                break;
            case INNER_CODE_10003:
                errorCode = SdkR.string.nd_my_str_inner_req_error_10003;
                break;
            case INNER_CODE_11007:
                errorCode = SdkR.string.nd_my_str_inner_req_error_11007;
                break;
            case INNER_CODE_20004:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20004;
                break;
            case INNER_CODE_20005:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20005;
                break;
            case INNER_CODE_20006:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20006;
                break;
            case INNER_CODE_20007:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20007;
                break;

            case INNER_CODE_20051:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20051;
                break;
            case INNER_CODE_20052:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20052;
                break;
            case INNER_CODE_20053:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20053;
                break;
            case INNER_CODE_20054:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20054;
                break;
            case INNER_CODE_20082:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20082;
                break;

            case INNER_CODE_20089:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20089;
                break;
            case INNER_CODE_20090:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20090;
                break;
            case INNER_CODE_20091:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20091;
                break;
            case INNER_CODE_20092:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20092;
                break;
            case INNER_CODE_20093:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20093;
                break;
            case INNER_CODE_20095:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20095;
                break;
            case INNER_CODE_20096:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20096;
                break;
            case INNER_CODE_20097:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20097;
                break;
            case INNER_CODE_20098:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20098;
                break;
            case INNER_CODE_20099:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20099;
                break;


            case INNER_CODE_20101:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20101;
                break;
            case INNER_CODE_20102:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20102;
                break;
            case INNER_CODE_20103:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20103;
                break;
            case INNER_CODE_20104:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20104;
                break;
            case INNER_CODE_20105:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20105;
                break;
            case INNER_CODE_20183:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20183;
                break;

            case INNER_CODE_20185:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20185;
                break;
            case INNER_CODE_11009:
                errorCode = SdkR.string.nd_my_str_inner_req_error_11009;
                break;
            case INNER_CODE_11010:
                errorCode = SdkR.string.nd_my_str_inner_req_error_11010;
                break;
            case INNER_CODE_20240:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20240;
                break;
            case INNER_CODE_20241:
                errorCode = SdkR.string.nd_my_str_inner_req_error_20241;
                break;
            default:
                // Any code without a case ends up here, including declared ones such as 20080,
                // 20182, 20184 and 0.
                errorCode = -1;
        }
        return errorCode;
    }

}
