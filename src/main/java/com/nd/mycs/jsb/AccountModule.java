/*
 * Exposes account actions to the game's JavaScript under the module name "account": login and
 * logout, mobile binding and captcha sending, and reporting role events to the SYVERIO SDK. login
 * saves the JS callback in onLoginCallback. onLogin, the ILoginListener callback, later answers it
 * once with a result map and then clears it. If SdkModel already holds a logged-in account id,
 * login replays that cached result through onLogin at once. The role methods first copy the JS
 * role map into the shared SdkModel.roleInfo and payInfo, then build a fresh RoleInfo from
 * roleInfo for the SDK.
 */
package com.nd.mycs.jsb;

import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.apkfuns.jsbridge.module.WritableJBMap;
import com.lh.cn.NdlhAPI;
import com.nd.common.CommonUtils;
import com.nd.mycs.SdkModel;
import com.nd.sdkstuff.ILoginListener;
import com.nd.states.StateMachineMgr;
import com.orhanobut.logger.Logger;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.ResponseInfo;

import java.util.Date;

public class AccountModule extends JsModule implements ILoginListener {

    /**
     * Holds the callback of the latest unanswered login; a second login before onLogin replaces
     * the first, so only the latest caller is answered.
     */
    private JBCallback onLoginCallback = null;

    @JSBridgeMethod
    public void bindMobile(String mobile, String customParams, final JBCallback jbCallback) {
        BindMobileInfo bindMobileInfo = new BindMobileInfo();
        bindMobileInfo.setMobile(mobile);
        SYVERIO.getInstance().bindMobile(bindMobileInfo, customParams, new ActivityCallBack() {
            public void onBindMobileFinish(ResponseInfo responseInfo) {
                // The SDK result is dropped when JS passed no callback.
                if (null == jbCallback) {
                    return;
                }

                // Reports true only when the code is exactly the string "200"; any other code,
                // including null, reports false.
                jbCallback.apply("200".equals(responseInfo.getCode()));
            }

            public void onSendCaptchaFinish(ResponseInfo responseInfo) {
            }

            public void onExchangeGiftCodeFinish(ResponseInfo responseInfo) {
            }
        });
    }

    @Override
    public String getModuleName() {
        return "account";
    }

    @JSBridgeMethod
    public void login(final JBCallback jbCallback) {
        CommonUtils.LogTimeStamp("AccountModule.login");

        // save jsb callback
        onLoginCallback = jbCallback;

        Logger.d("NdlhAPI.Login");
        // A non-empty cached account id means a login already succeeded, so the stored code,
        // message, account and token are passed to onLogin and answer the callback saved above at
        // once.
        if(!SdkModel.loginAccountId.isEmpty())
        {
            //登录成功事件触发
            onLogin(SdkModel.loginCode, SdkModel.loginMsg, SdkModel.loginAccountId, SdkModel.loginToken);
        }
        else
        {
            // 如果未尝试过登录，则进行登录尝试
            if(StateMachineMgr.getInstance().getCurrentState() == 3){
                // A new SDK login is requested only in state 3; in any other state the callback
                // stays stored until onLogin runs.
                StateMachineMgr.getInstance().fireEvent("EVENT_REQ_SDK_LOGIN");
            }
        }
    }

    @JSBridgeMethod
    public void logout(final JBCallback code) {
        // Clears the cached login result so that the next login call does not replay the old
        // account.
        SdkModel.clearLoginRet();

        Logger.d("NdlhAPI.Logout");
        NdlhAPI.Logout();
    }

    @JSBridgeMethod
    public void onCreateRole(JBMap roleData) {
        // The role map must carry every key read by SetSyveRioModel, including a numeric
        // roleCreateTime, because getRoleInfo parses it.
        SetSyveRioModel(roleData);
        RoleInfo roleInfo = getRoleInfo();
        SYVERIO.getInstance().onCreateRole(roleInfo);
    }

    @Override
    public void onLogin(int loginRet, String loginMsg, String account, String session) {
        CommonUtils.PrintLogTimeStamp();

        // If no login call is waiting, the result is not delivered to JS.
        if (onLoginCallback == null){
            return;
        }

        WritableJBMap jbMap = new WritableJBMap.Create();
        // Codes 1 and 999 both count as success; for example, 999 gives "ok" and 0 gives "error".
        jbMap.putString("loginRet", ((loginRet == 1) || (loginRet == 999)) ? "ok" : "error");
        jbMap.putString("account", account);
        jbMap.putString("session", session);
        // uin carries the same value as account.
        jbMap.putString("uin", account);
        jbMap.putString("sdkAppId", "YOUR_SDK_APP_ID");
        jbMap.putString("xgChannelId", SYVERIO.getInstance().getChannelId());

        Logger.d(String.format("==login param: %s", jbMap.toString()));
        onLoginCallback.apply(jbMap);
        // Cleared so that each login call is answered at most once.
        onLoginCallback = null;
    }

    @JSBridgeMethod
    public void onRoleLevelUp(JBMap roleData) {
        SetSyveRioModel(roleData);
        RoleInfo roleInfo = getRoleInfo();
        SYVERIO.getInstance().onRoleLevelup(roleInfo);
    }

    @JSBridgeMethod
    public void sendCaptcha(String mobile, final JBCallback jbCallback) {
        BindMobileInfo bindMobileInfo = new BindMobileInfo();
        bindMobileInfo.setMobile(mobile);
        SYVERIO.getInstance().sendCaptcha(bindMobileInfo, new ActivityCallBack() {
            public void onBindMobileFinish(ResponseInfo responseInfo) {
            }

            public void onSendCaptchaFinish(ResponseInfo responseInfo) {
                if (null == jbCallback) {
                    return;
                }

                jbCallback.apply("200".equals(responseInfo.getCode()));
            }

            public void onExchangeGiftCodeFinish(ResponseInfo responseInfo) {
            }
        });
    }

    @JSBridgeMethod
    public void setGSLogined(String s) {
    }

    @JSBridgeMethod
    public void setRoleInfo(JBMap roleData) {
        SetSyveRioModel(roleData);
        RoleInfo roleInfo = getRoleInfo();
        // Reports that the role entered the game, using the data just copied into SdkModel.
        SYVERIO.getInstance().onEnterGame(roleInfo);
    }

    @JSBridgeMethod
    public void share(String title, JBCallback code) {

    }

    /**
     * Overwrites the 13 role fields of the shared SdkModel.roleInfo, then copies the first 8 of
     * them into payInfo so that a later pay sends matching role data.
     */
    private void SetSyveRioModel(JBMap roleData){
        SdkModel.roleInfo.uid = roleData.getString("uid");                     // 平台用户ID
        SdkModel.roleInfo.serverId = roleData.getString("serverId");           // 服ID
        SdkModel.roleInfo.roleId = roleData.getString("roleId");               // 游戏角色ID
        SdkModel.roleInfo.roleName = roleData.getString("roleName");           // 游戏角色名称
        SdkModel.roleInfo.zoneId = roleData.getString("zoneId");               // 区ID
        SdkModel.roleInfo.roleLevel = roleData.getString("roleLevel");         // 游戏角色等级
        SdkModel.roleInfo.roleVipLevel = roleData.getString("roleVipLevel");   // 游戏角色VIP等级
        SdkModel.roleInfo.partyName = roleData.getString("partyName");         // 游戏工会
        SdkModel.roleInfo.serverName = roleData.getString("serverName");
        SdkModel.roleInfo.zoneName = roleData.getString("zoneName");
        SdkModel.roleInfo.roleType = roleData.getString("roleType");           // 角色状态Type
        SdkModel.roleInfo.roleCreateTime = roleData.getString("roleCreateTime"); // 角色创建时间
        SdkModel.roleInfo.gender = roleData.getString("gender");               // 性别

        SdkModel.payInfo.uid = SdkModel.roleInfo.uid;                   // 平台用户ID
        SdkModel.payInfo.serverId = SdkModel.roleInfo.serverId;         // 服ID
        SdkModel.payInfo.roleId = SdkModel.roleInfo.roleId;             // 游戏角色ID
        SdkModel.payInfo.roleName = SdkModel.roleInfo.roleName;         // 游戏角色名称
        SdkModel.payInfo.zoneId = SdkModel.roleInfo.zoneId;             // 区ID
        SdkModel.payInfo.roleLevel = SdkModel.roleInfo.roleLevel;       // 游戏角色等级
        SdkModel.payInfo.roleVipLevel = SdkModel.roleInfo.roleVipLevel; // 游戏角色VIP等级
        SdkModel.payInfo.partyName = SdkModel.roleInfo.partyName;       // 游戏工会
    }

    /**
     * Reads only SdkModel.roleInfo, so SetSyveRioModel must run first to make the object reflect
     * the current role.
     */
    private RoleInfo getRoleInfo(){
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setUid(SdkModel.roleInfo.uid);
        roleInfo.setRoleId(SdkModel.roleInfo.roleId);
        roleInfo.setRoleName(SdkModel.roleInfo.roleName);
        roleInfo.setRoleType(SdkModel.roleInfo.roleType);
        // roleCreateTime is read as whole seconds and scaled to milliseconds, so "100" becomes
        // 100000 ms after the epoch; a null or non-numeric value makes parseLong throw
        // NumberFormatException.
        roleInfo.setRoleCreateTime(new Date(Long.parseLong(SdkModel.roleInfo.roleCreateTime) * 1000));
        roleInfo.setRoleLevel(SdkModel.roleInfo.roleLevel);
        roleInfo.setRoleVipLevel(SdkModel.roleInfo.roleVipLevel);
        roleInfo.setServerId(SdkModel.roleInfo.serverId);
        roleInfo.setZoneId(SdkModel.roleInfo.zoneId);
        roleInfo.setServerName(SdkModel.roleInfo.serverName);
        roleInfo.setZoneName(SdkModel.roleInfo.zoneName);
        roleInfo.setPartyName(SdkModel.roleInfo.partyName);
        roleInfo.setGender(SdkModel.roleInfo.gender);
        // The balance is always reported as "0".
        roleInfo.setBalance("0");

        return roleInfo;
    }
}
