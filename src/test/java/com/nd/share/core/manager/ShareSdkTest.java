/*
 * Tests ShareSdk's static entry points as the app's share dialog and UI call them. Platforms are
 * configured either directly through ShareManager.getInstance().init with ShareConfig entries (a
 * platform code and an implementation class name) or by the shipped raw/third_config.
 * RecordingShare, created from its class name, appends each call it receives to the static calls
 * list, and the callback collects errors as code:message. Because ShareManager's instance and
 * ShareSdk's configRead flag are static, reset clears them and the call log before and after every
 * test.
 */
package com.nd.share.core.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.nd.share.core.mode.ShareConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ShareSdk as NdShareDialog and NdlhUi call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // no SDK start-up
public class ShareSdkTest {
    /**
     * Static because RecordingShare is a static nested class built from its class name and has no
     * reference to the test instance.
     */
    static final List<String> calls = new ArrayList<>();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(int code, String msg) {
            errors.add(code + ":" + msg);
        }
    };

    /** A platform implementation that records what reaches it. */
    public static class RecordingShare implements IShare {
        public void init(Context ctx) { calls.add("init"); }
        public void onActivityResult(Activity a, int req, int res, Intent data) { calls.add("result " + req); }
        public void onPause(Activity a) { calls.add("pause"); }
        public void onResume(Activity a) { calls.add("resume"); }
        public void onStart(Activity a) { calls.add("start"); }
        public void onStop(Activity a) { calls.add("stop"); }
        public void shareImage(Context c, Bitmap b, ShareCallback cb) { }
        public void shareImage(Context c, Uri u, ShareCallback cb) { calls.add("image " + u); }
        /**
         * Reports the error with a null message; the expected entry at the end of the last test
         * has a text instead, so the message is filled in on the way back to the callback.
         */
        public void shareText(Context c, String text, ShareCallback cb) { cb.onError(ShareError.QQ_NO_SHARE_TEXT, null); }
        public void shareURL(Context c, String title, String url, Bitmap thumb, String summary, ShareCallback cb) { }
        public void shareURL(Context c, String title, String url, Uri image, String summary, ShareCallback cb) {
            calls.add("url " + title + "|" + url + "|" + image + "|" + summary);
        }
    }

    /** Before and after: the next test reads the shipped raw/third_config again. */
    @Before
    @After
    public void reset() throws Exception {
        calls.clear();
        // Reflection sets the private static ShareManager instance to null and configRead to
        // false, so the next call builds the manager and reads the configuration again.
        Field instance = ShareManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field read = ShareSdk.class.getDeclaredField("configRead");
        read.setAccessible(true);
        read.set(null, false);
    }

    private static ShareConfig config(int code, String className) {
        ShareConfig c = new ShareConfig();
        c.setShare(code);
        c.setShareClassName(className);
        return c;
    }

    @Test
    public void configuredPlatformsAreListedSortedAndUnknownClassesDropped() {
        // Codes 4, 3 and 2 are given out of order, and the class for 3 does not exist. The list
        // comes back sorted with code 3 dropped, giving QQ for 2 and WEIBO for 4.
        ShareManager.getInstance().init(Arrays.asList(config(4, RecordingShare.class.getName()),
                config(3, "no.such.ShareImpl"), config(2, RecordingShare.class.getName())));
        assertEquals(Arrays.asList(Share.QQ, Share.WEIBO), ShareSdk.getShareList());
    }

    @Test
    public void unsupportedPlatformAndMissingPlatformAnswerWithTheErrorText() {
        ShareSdk.shareText(ctx, Share.QQ, "hi", callback); // raw/third_config names no QQ
        // A null platform with an image URI is answered with the parameter error rather than the
        // unsupported-platform error that an unconfigured platform gets.
        ShareSdk.shareImage(ctx, null, Uri.parse("file:///a.png"), callback);
        assertEquals(Arrays.asList(ShareError.PLATFORM_NO_SUPPORT + ":平台不支持",
                ShareError.SHARE_ERROR_PARAMS + ":分享参数有误"), errors);
    }

    @Test
    public void sharesReachThePlatformInItsArgumentOrderAndLifecycleFollows() {
        ShareManager.getInstance().init(Arrays.asList(config(2, RecordingShare.class.getName())));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // ShareSdk takes title, summary, image, url; the recorded line shows the platform
        // receiving title, url, image, summary.
        ShareSdk.shareURL(activity, Share.QQ, "title", "summary", Uri.parse("http://h/i.png"), "http://h/page", callback);
        ShareSdk.shareText(activity, Share.QQ, "plain", callback);
        ShareSdk.onStart(activity);
        ShareSdk.onResume(activity);
        ShareSdk.onPause(activity);
        ShareSdk.onStop(activity);
        ShareSdk.onActivityResult(activity, 7, 0, null);
        // init is recorded twice, once before the URL share and again before the lifecycle calls,
        // so the platform is initialised anew between them. onActivityResult passes the request
        // code, 7, through.
        assertEquals(Arrays.asList("init", "url title|http://h/page|http://h/i.png|summary", "init",
                "start", "resume", "pause", "stop", "result 7"), calls);
        assertEquals(Arrays.asList(ShareError.QQ_NO_SHARE_TEXT + ":QQ不支持分享纯文本"), errors);
    }
}
