package com.nd.states;

import com.nd.common.CommonUtils;
import com.nd.common.HttpUtil;
import com.nd.common.StatisticsInventory;
import com.nd.mycs.AppDbBean;
import com.nd.mycs.MainActivity;
import com.nd.mycs.SdkModel;
import com.orhanobut.logger.Logger;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the step that fetches the remote version file appdb.json for the app's channel. onEntry
 * first reads the channel id into SdkModel, logs statistic "20001", and then downloads and parses
 * the file on a worker thread. parseAppDbInfo writes the version, force-upgrade flag, MD5, size
 * and download URL into the static AppDbBean. The thread then posts a move to state 4 on success
 * or state 3 on failure back to the UI thread. Leaving the state always calls performInitGame.
 */
public class GetAppDbState extends BaseState {
    private final static String sAppFupKey = "appfup";
    private final static String sAppbinKey = "appbin";
    private final static String sAppMd5Key = "md5";
    private final static String sAppSize = "size";
    private final static String sAppDownloadUrl = "download_url";
    /**
     * In the shown code, used only in the failure log message.
     */
    private final static String sDefualtAppbin = "0.0.0.0";

    public GetAppDbState(MainActivity activity)
    {
        super(activity);
    }

    public void onEvent(String event)
    {}

    /**
     * Must run before parseAppDbInfo, which reads SdkModel.XGChannelId. onEntry calls it first, on
     * the calling thread. Any exception is swallowed, so XGChannelId keeps whatever value it had
     * before.
     */
    private void getXGChannelInfo() {
        try {
            XGInfo.loadFromAssertConfig(mainActivity);
            SdkModel.XGChannelId = SYVERIO.getInstance().getChannelId();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the bean first, so any key missing from the channel's entry keeps these values:
     * version 999.999.999, no forced upgrade and an empty URL.
     */
    private void parseAppDbInfo(String appDbInfo) throws JSONException {
        // 先初始化成极端的值
        AppDbBean.setAppBinVer("999.999.999");
        AppDbBean.setForceUpgrade(false);
        AppDbBean.setDownloadUrl("");

        JSONObject jsonObject = new JSONObject(appDbInfo);
        // An empty channel id uses the default channel. An id with no entry in the file also falls
        // back to the default. For example, if XGChannelId is "" and the file has only the default
        // key, that entry is used.
        String appChannelId = (SdkModel.XGChannelId.length() > 0) ? SdkModel.XGChannelId : SdkModel.XGDefaultChannelId;
        if (!jsonObject.has(appChannelId)) {
            Logger.d(String.format("appdb.json没有指定渠道的版本配置信息, appChannelId: %s", appChannelId));
            appChannelId = SdkModel.XGDefaultChannelId;
        }
        // Throws JSONException if the default channel is missing too, and onEntry turns that into
        // a move to state 3.
        JSONObject channelJsonObject = jsonObject.getJSONObject(appChannelId);
        if (channelJsonObject == null) {
            return;
        }
        AppDbBean.setChannelId(appChannelId);
        if (channelJsonObject.has(sAppbinKey)) {
            AppDbBean.setAppBinVer(channelJsonObject.getString(sAppbinKey));
        }
        if (channelJsonObject.has(sAppFupKey)) {
            AppDbBean.setForceUpgrade(channelJsonObject.getBoolean(sAppFupKey));
        }
        if (channelJsonObject.has(sAppMd5Key)){
            AppDbBean.setAppFileMD5(channelJsonObject.getString(sAppMd5Key));
        }
        if (channelJsonObject.has(sAppSize)) {
            // getInt throws JSONException for a value that isn't numeric, which also ends in state
            // 3.
            AppDbBean.setAppFileSize(channelJsonObject.getInt(sAppSize));
        }
        if (channelJsonObject.has(sAppDownloadUrl)) {
            AppDbBean.setDownloadUrl(channelJsonObject.getString(sAppDownloadUrl));
        }
        Logger.d("get appdb.json success, appChannelId: %s, appBin: %s,  appFup: %s",
                appChannelId, AppDbBean.getAppBinVer(), AppDbBean.isForceUpgrade() ? "true" : "false");
    }

    @Override
    public void onEntry() {
        getXGChannelInfo();
        StatisticsInventory.addLog("20001");

        // The download runs off the main thread, because Android doesn't allow network calls on
        // the main thread. The state change is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String appDbFileUrl = "https://appdb-host.example/az/appdb.json";
                    // assets/appdb_url.txt, when present, names the appdb.json to fetch instead.
                    String appDbUrlSetting = CommonUtils.readAssets(mainActivity, "appdb_url.txt").trim();
                    // trim() strips the trailing newline or spaces from the asset, so a file
                    // holding only whitespace keeps the built-in URL.
                    if (!appDbUrlSetting.isEmpty()) appDbFileUrl = appDbUrlSetting;
                    String appDbInfo = HttpUtil.get(appDbFileUrl);
                    parseAppDbInfo(appDbInfo);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StateMachineMgr.getInstance().transitionTo(4);
                        }
                    });
                } catch (IOException | JSONException e){
                    // Both a failed download and a failed parse end here. AppDbBean keeps whatever
                    // values were written before the failure.
                    Logger.e("get appdb.json failed, use sDefualtAppbin: %s", sDefualtAppbin);
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StateMachineMgr.getInstance().transitionTo(3);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onExit() {
        // Runs on every exit, whichever of state 3 or state 4 comes next.
        mainActivity.performInitGame();
    }
}
