package com.nd.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nd.common.utils.data.AESCoder;
import com.nd.common.utils.data.MD5;
import com.nd.common.utils.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The encrypted preferences the analytics first-open flag and the lh protocol flag live in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until XGApplication is in the build
public class SPSecuredUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackPerFileAndAreStoredEncrypted() {
        assertTrue(SPSecuredUtils.getBoolean(ctx, "nd_analytics_shared", "first_open", true, true));
        SPSecuredUtils.putBoolean(ctx, "nd_analytics_shared", "first_open", false);
        SPSecuredUtils.putString(ctx, "deviceInfo", "unique_id", "id-1");
        assertFalse(SPSecuredUtils.getBoolean(ctx, "nd_analytics_shared", "first_open", true, true));
        assertEquals("id-1", SPSecuredUtils.getString(ctx, "deviceInfo", "unique_id", null, true));
        assertEquals(5L, SPSecuredUtils.getLong(ctx, "nd_analytics_shared", "last_time", 5L, true));
        String stored = FileUtils.readFile(new File(ctx.getFilesDir(), "deviceInfo"));
        assertFalse(stored.isEmpty() || stored.contains("id-1"));
    }

    @Test
    public void aesRoundTripsOnlyWithItsPasswordAndMd5IsLowerHexOfUtf8() throws Exception {
        String secret = AESCoder.encrypt("pwd", "{\"k\":\"值\"}");
        assertEquals("{\"k\":\"值\"}", AESCoder.decrypt("pwd", secret));
        assertFalse(secret.equals(AESCoder.encrypt("other", "{\"k\":\"值\"}")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMd5String("abc"));
        assertEquals("fe7509e0ed085b86f07e3e9975cc5b3d", MD5.getMd5String("值"));
    }
}
