/*
 * Drives KSGameSdk.share the way a game would after init, and checks the code and message each
 * platform reports on a Robolectric device with no share clients installed. setUp starts the local
 * HTTP server, builds an activity, sets a config that carries only WeChat and Weibo keys, and runs
 * init, which every share call here follows. The share helper clears the shared result field and
 * passes a callback that writes either "success" or "code message" into it. It then runs the main
 * looper through settle until that field is set.
 */
package com.obdetix.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInRuns.settle;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KSOptConfig;
import com.obdetix.sdk.config.KSShareConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** KSGameSdk.share as ShareUtils calls it, after the SDK's init (which registers WeChat and Weibo). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class KsShareJobsTest {
    private Activity game;
    /**
     * Written by the share callback and polled by settle; volatile so each poll reads the latest
     * value the callback stored.
     */
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only WeChat and Weibo get keys, and the first test expects exactly those two platforms
        // to answer 100001 while QQ and SYSTEM answer 100002.
        KSShareConfig share = new KSShareConfig();
        share.setWxAppId("YOUR_WX_APP_ID");
        share.setWeiboAppKey("YOUR_WEIBO_APP_KEY");
        KSGameSdk.getInstance().setConfig(new KSOptConfig.Builder("10001", "YOUR_APP_KEY")
                .setTKIOEnabled(true).setTKIOAppKey("YOUR_TKIO_KEY").setShareConfig(share).build());
        // The init result is ignored, and the tests call share whatever it was.
        KSGameSdk.getInstance().init(game, (code, msg) -> { });
    }

    @Test
    public void eachPlatformAnswersWhatThisMachineHas() throws Exception {
        ShareParam link = new ShareParam("标题", "描述", "http://127.0.0.1:18080/share", null);
        // With no clients on the device, the registered platforms ask for their client to be
        // installed (100001). The others are rejected as an incorrect platform (100002).
        assertEquals("100001 请先安装微信客户端", share(SharePlatForm.WX_SESSION, link));
        assertEquals("100001 请先安装微博客户端", share(SharePlatForm.WEIBO, link));
        assertEquals("100002 platForm is not correct", share(SharePlatForm.QQ, link));
        assertEquals("100002 platForm is not correct", share(SharePlatForm.SYSTEM, link));
    }

    @Test
    public void screenshotIsSavedThroughTheFileProviderBeforeSharing() throws Exception {
        // A SCREENSHOT param starts with no image URL. The share call is expected to capture the
        // screen, save it and store a content URI back into shot, which is read after the call.
        ShareParam shot = new ShareParam("标题", "描述", ShareImageType.SCREENSHOT, null);
        assertEquals("100001 请先安装微信客户端", share(SharePlatForm.WX_TIMELINE, shot));
        Uri uri = Uri.parse(shot.getImageUrl());
        assertEquals("content", uri.getScheme());
        assertEquals(game.getPackageName() + ".KS_FILE_PROVIDER", uri.getAuthority());
        // Querying the provider shows the saved file is there: the first row must exist and its
        // OpenableColumns.SIZE must be above zero, so a missing or empty file fails.
        try (Cursor c = game.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    private String share(SharePlatForm platForm, ShareParam param) throws Exception {
        // Reset before each call so settle waits for this share's answer and not the previous one.
        result = null;
        KSGameSdk.getInstance().share(game, platForm, param, new ShareCallback() {
            public void onSuccess() { result = "success"; }
            public void onFailure(int errorCode, String desc) { result = errorCode + " " + desc; }
        });
        // settle fails with "timed out" if no callback arrives within 10 seconds.
        settle(() -> result != null);
        return result;
    }
}
