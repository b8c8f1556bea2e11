/*
 * Defines integer codes for real-name verification states. It maps an age to one of the verified
 * codes, turns a code into display text, and packs a state with an age, or an access token, into a
 * JSON string.
 */
package com.lh.cn;

import org.json.JSONObject;

/**
 * 注释：用来定义标准的实名状态
 */

public class NdVerifiedState {
    public static final int UNREAL=1;//未实名
    public static final int REAL_BELOW_8=2;//已实名，8岁以下
    public static final int REAL_8_16=3;//已实名，8-16岁
    public static final int REAL_16_18=4;//已实名，16-18岁
    public static final int REAL_ADULT=5;//已实名，已成年
    public static final int REAL_CHECKING=6;//认证中
    public static final int GUEST=7;//游客身份
    public static final int UN_SUPPORT=8;//渠道自行实现防沉迷

    /**
     * The state is stored as a string, so getClientData(3, "15") gives {"state":"3","age":"15"};
     * with org.json a null age leaves the age key out.
     */
    public static String getClientData(int state,String age) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", String.valueOf(state));
            object.put("age", age);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getClientData(int state,String age,String pi) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", String.valueOf(state));
            object.put("age", age);
            object.put("pi", pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getClientData(String accessToken) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Each range includes its lower bound and excludes its upper one. Age 7 gives REAL_BELOW_8
     * (2), 8 and 15 give REAL_8_16 (3), 16 and 17 give REAL_16_18 (4), and 18 or more gives
     * REAL_ADULT (5); negative ages also fall in REAL_BELOW_8.
     */
    public static int getStateByAge(int age){
        int state=REAL_BELOW_8;
        if(age<8){
            state=REAL_BELOW_8;
        }else if(age>=8&&age<16){
            state=REAL_8_16;
        }else if(age>=16&&age<18){
            state=REAL_16_18;
        }else{
            state=REAL_ADULT;
        }
        return state;
    }

    /**
     * Codes 1 to 8 get a fixed Chinese text; any other value, such as 0 or 9, gets an
     * unknown-state text that includes the number.
     */
    public static String getStateDesc(int state){
        String desc="未知实名状态(state="+state+")";
        switch (state){
            case GUEST:
                desc="游客身份";
                break;
            case REAL_16_18:
                desc="已实名，16~18岁";
                break;
            case REAL_ADULT:
                desc="已实名，已成年";
                break;
            case REAL_8_16:
                desc="已实名，8~16岁";
                break;
            case REAL_BELOW_8:
                desc="已实名，8岁以下";
                break;
            case REAL_CHECKING:
                desc="认证中";
                break;
            case UN_SUPPORT:
                desc="渠道自行实现防沉迷";
                break;
            case UNREAL:
                desc="未实名";
                break;
            default:
                desc="未知实名状态(state="+state+")";
                break;
        }
        return desc;
    }

}
