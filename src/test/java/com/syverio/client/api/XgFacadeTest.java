package com.syverio.client.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.utils.XGInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The XG facade as the app and the LH SDK call it. Interim: the "jinshan" channel (XGChannelImpl)
 * waits for KSGameSdk to compile; the full test is in shared/xg-pending/XgFacadeTest.java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGApplication.class)
public class XgFacadeTest {
    private final SYVERIO xg = SYVERIO.getInstance();

    @Test
    public void processStartLoadsTheJinshanChannel() {
        assertEquals("jinshan", xg.getChannelId());
        assertEquals("http://127.0.0.1:18080/xg/pay", XGInfo.getXGRechargeUrl());
    }

    @Test
    public void exitWithoutChannelExiterLeavesItToTheGame() {
        List<String> got = new ArrayList<>();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        xg.exit(act, new ExitCallBack() {
            public void onNoChannelExiter() { got.add("noExiter"); }
            public void doExit() { got.add("doExit"); }
        }, "{}");
        assertEquals(List.of("noExiter"), got);
    }
}
