package com.nd.share.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids pinned by the hand-written R resolve through the app's real resource table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsResolveThroughTheResourceTable() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(R.string.share_error_params,
                ctx.getResources().getIdentifier("share_error_params", "string", ctx.getPackageName()));
        assertEquals(R.raw.third_config,
                ctx.getResources().getIdentifier("third_config", "raw", ctx.getPackageName()));
        assertEquals("分享参数有误", ctx.getString(R.string.share_error_params));
        assertEquals(ctx.getString(R.string.share_error_not_installed_wx),
                ShareError.getErrorDesc(ctx, ShareError.NOT_INSTALLED_WX));
    }
}
