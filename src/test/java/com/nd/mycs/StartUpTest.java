/*
 * Tests MainActivity's start-up branches as a fresh install meets them, with each test starting
 * the app through ShellRun, optionally under the default channel and after publishing a setting
 * string. The agreement and permission tests read the top dialog and press buttons found by
 * resource id name. The version tests wait for MainActivity's states with settleState and then
 * check the update offer, the download, the install, the later/forced choices and the review game
 * after a failed fetch. After each test the SDK answer state is reset and the packaged channel, if
 * ShellRun recorded one, is written back so a channel chosen by one test does not carry into the
 * next.
 */
package com.nd.mycs;

import static com.nd.mycs.ShellRun.exits;
import static com.nd.mycs.ShellRun.publish;
import static com.nd.mycs.ShellRun.settle;
import static com.nd.mycs.ShellRun.settleState;
import static com.nd.mycs.ShellRun.start;
import static com.nd.mycs.ShellRun.top;
import static com.nd.mycs.ShellRun.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.nd.common.AppPreferences;
import com.nd.mycs.helper.DownloadService;
import com.nd.states.StateMachineMgr;
import com.syverio.client.api.utils.XGSharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** MainActivity's start-up states as a fresh install meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @org.junit.After
    public void packagedChannel() throws Exception {
        ShellRun.sdkAnswered();
        if (ShellRun.packagedChannel != null) {
            com.syverio.client.api.utils.XGInfo.setChannelId(ShellRun.packagedChannel);
        }
    }


    /**
     * Casts the found view to TextView, so an id naming another view type fails with
     * ClassCastException.
     */
    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void agreementComesFirstItsLinksShowTheTextsAndDisagreeExits() throws Exception {
        start(false);
        Dialog d = top();
        TextView txt = (TextView) view(d, "txtDetail");
        // The agreement text carries clickable spans; the first two each open a text dialog whose
        // detailTextView is checked for a phrase from that text.
        ClickableSpan[] links = ((Spanned) txt.getText()).getSpans(0, txt.length(), ClickableSpan.class);
        links[0].onClick(txt);
        assertTrue(text(top(), "detailTextView").contains("本协议是您与游戏运营方"));
        // The first text dialog is closed before the second link is followed, so the second check
        // reads only the newly opened dialog.
        view(top(), "closeButton").performClick();
        links[1].onClick(txt);
        assertTrue(text(top(), "detailTextView").contains("未经您同意"));

        // d was taken before the link dialogs opened, so Disallow is pressed on the agreement
        // itself. exits() reports whether that press ended the app, and neither agreement flag is
        // stored.
        assertTrue(exits(() -> view(d, "btnDisallow").performClick()));
        assertFalse(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).isAgreeUserAgreement());
        assertFalse(XGSharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getBooleanValue("agreeXgPrivacy"));
    }

    @Test
    public void agreeIsRememberedAndThePermissionDialogAllowAsksTheSystem() throws Exception {
        // The packaged channel (jinshan) asks with a toast only; another channel shows the dialog.
        MainActivity a = start(false, "default");
        // Allow on the agreement stores consent in two places, AppPreferences and the
        // agreeXgPrivacy key of XGSharePreferenceUtils, and both are checked.
        view(top(), "btnAllow").performClick();
        assertTrue(AppPreferences.getInstance(a).isAgreeUserAgreement());
        assertTrue(XGSharePreferenceUtils.getInstance(a).getBooleanValue("agreeXgPrivacy"));

        // The dialog on top after agreeing is the phone-state explanation. Its Allow must issue
        // one system request with REQUEST_CODE_PERMISSIONS for READ_PHONE_STATE alone.
        Dialog p = top();
        assertEquals("游戏需要读取手机状态", text(p, "txtSummary"));
        view(p, "btnAllow").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CODE_PERMISSIONS, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
    }

    @Test
    public void disallowGoesOnAndIsRememberedForItsEntry() throws Exception {
        publish("channel=default&appbin=1.0.0");
        MainActivity a = start(false, "default");
        view(top(), "btnAllow").performClick();
        view(top(), "btnDisallow").performClick();
        // Disallow is remembered as startup_phone=true in the union_demo preferences, and start-up
        // still goes on to state 3.
        assertTrue(a.getSharedPreferences("union_demo", Context.MODE_PRIVATE).getBoolean("startup_phone", false));
        settleState(3);
    }

    @Test
    public void newerVersionOffersTheUpdateThatDownloadsChecksAndInstalls() throws Exception {
        publish("channel=default&appbin=9.9.9");
        // The release entry for the default channel is read from the server's appdb.json so the
        // expected size and md5 come from the same data the app fetches.
        JSONObject release = new JSONObject(new String(readAll(new URL(standin.StandInServer.BASE + "/az/appdb.json").openStream()), "UTF-8"))
                .getJSONObject("default");
        // As on a phone, the public Downloads folder lies under the external storage.
        java.nio.file.Path sd = java.nio.file.Files.createTempDirectory("sdcard");
        // External storage and its public directory both point at the temp folder, so the download
        // destination resolves to a writable path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sd);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        MainActivity a = start(true);
        // With package installs not allowed, Download now leads first to the settings page for
        // allowing them, and the download starts only when that page returns.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(false);
        settleState(4);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message formats the size in MiB as a float: a size of 5242880 bytes gives 5.0.
        assertEquals(String.format(a.getString(R.string.update_desc), release.getInt("size") / 1024f / 1024f),
                shadowOf(d).getMessage().toString());

        // Download now: the install-unknown-apps page first (778); its return starts the download.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK from the settings page is what lets the app start DownloadService.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Builds the service from the intent the app sent and runs onStartCommand with flags 0 and
        // start id 1, so it enqueues its DownloadManager request.
        DownloadService svc = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();

        // The test plays the system's DownloadManager: it fetches the file from the stand-in.
        java.lang.reflect.Field dmField = DownloadService.class.getDeclaredField("dm");
        java.lang.reflect.Field idField = DownloadService.class.getDeclaredField("taskID");
        dmField.setAccessible(true);
        idField.setAccessible(true);
        DownloadManager.Request req = shadowOf((DownloadManager) dmField.get(svc)).getRequest(idField.getLong(svc));
        ShadowDownloadManager.ShadowRequest shadowReq = org.robolectric.shadow.api.Shadow.extract(req);
        File dest = new File(shadowReq.getDestination().getPath());
        dest.getParentFile().mkdirs();
        // The file is fetched from the request's URI and written to its destination. Recording the
        // byte count and STATUS_SUCCESSFUL afterwards lets the service see the download as
        // complete.
        Files.write(dest.toPath(), readAll(new URL(shadowReq.getUri().toString()).openStream()));
        shadowReq.setBytesSoFar(dest.length());
        shadowReq.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must be an APK view, and the downloaded file's md5 must equal the
        // release's md5.
        assertEquals(release.getString("md5"), com.nd.common.CommonUtils.getFileMD5(dest));
    }

    @Test
    public void laterGoesOnToLoginButExitsWhenForced() throws Exception {
        publish("channel=default&appbin=9.9.9");
        start(true);
        settleState(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Later on an unforced update lets start-up reach state 3; sdkAnswered resets SDK state
        // before the app is started again.
        settleState(3);
        ShellRun.sdkAnswered();

        publish("channel=default&appbin=9.9.9&appfup=true");
        start(true);
        settleState(4);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // With appfup=true the same Later button must end the app. The looper is idled inside
        // exits() so the exit posted by the press runs while it is watched.
        assertTrue(exits(() -> {
            forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void failedVersionFetchGoesOnToLoginAndTheReviewGame() throws Exception {
        publish("withdraw=1");
        // The engine count is taken before the start so the wait below sees exactly one new
        // engine, whatever earlier tests created.
        int engines = org.egret.egretnativeandroid.EgretNativeAndroid.created().size();
        start(true);
        settleState(3);
        settle(() -> org.egret.egretnativeandroid.EgretNativeAndroid.created().size() == engines + 1);
        assertEquals("https://review.example/index.html", ShellRun.engine().getUrl());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
