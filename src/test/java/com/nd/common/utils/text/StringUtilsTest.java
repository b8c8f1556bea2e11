package com.nd.common.utils.text;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The analytics requests are signed over getSignParam's text: sorted keys, "sign" and nulls left out. */
public class StringUtilsTest {
    @Test
    public void signParamSortsKeysAndLeavesOutSignAndNulls() {
        Map<String, Object> data = new HashMap<>();
        data.put("b", 2);
        data.put("a", "x");
        data.put("d", null);
        data.put("sign", "old");
        data.put("c", 3);
        assertEquals("a=x&b=2&c=3", StringUtils.getSignParam(data, true));
        assertEquals("x23", StringUtils.getSignParam(data, false));
    }
}
