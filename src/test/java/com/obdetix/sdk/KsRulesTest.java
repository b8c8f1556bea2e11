/*
 * Checks the SDK's input rules directly: account, password and email formats through StringUtil,
 * and identity-card checksum, date, name and age through IdcardUtil, each shown with strings that
 * must pass and strings that must fail.
 */
package com.obdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obdetix.sdk.utils.IdcardUtil;
import com.obdetix.sdk.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The input rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.syverio.client.api.XGApplication.class)
public class KsRulesTest {

    @Test
    public void accountPasswordAndEmailRules() {
        // isAccountRegular and isPasswordRegular both take a Context, so the test runs under
        // Robolectric and uses the configured application as that Context.
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(StringUtil.isAccountRegular(c, "player_01@mail.com"));
        // Too short to be an account; the next line fails the account rule because of its
        // characters instead.
        assertFalse(StringUtil.isAccountRegular(c, "abc"));
        assertFalse(StringUtil.isAccountRegular(c, "含中文的账号"));
        assertTrue(StringUtil.isPasswordRegular(c, "Abc#1234"));
        assertFalse(StringUtil.isPasswordRegular(c, "12345"));
        // Length and digits are enough here, so the embedded space alone is what makes it fail.
        assertFalse(StringUtil.isPasswordRegular(c, "has space1"));
        assertTrue(StringUtil.isEmail("a.b@example.com"));
        // Without a suffix after the last dot, the address must fail.
        assertFalse(StringUtil.isEmail("a.b@example"));
    }

    @Test
    public void idCardChecksumDateAndAge() throws Exception {
        assertTrue(IdcardUtil.isIdCard("11010519491231002X"));
        assertTrue(IdcardUtil.isIdCard("11010519491231002x"));
        assertFalse(IdcardUtil.isIdCard("110105194912310021"));   // wrong check digit
        assertFalse(IdcardUtil.isIdCard("110105194902300021"));   // 30 February
        assertTrue(IdcardUtil.isChinese("张三"));
        assertFalse(IdcardUtil.isChinese("Zhang San"));
        // The card below gives 1 January 1949 as the birth date, so the birthday has already
        // passed on any day of the current year and the expected age is simply the current year
        // minus 1949.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 1949;
        assertEquals(years, IdcardUtil.getAgeByIdCard("110105194901010021"));
    }
}
