package testsupport;

import com.lh.cn.NdlhAPI;
import com.lh.cn.NdlhAPICreator;
import com.lh.cn.NdlhAPICreatorbase;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.database.HistoryAccountManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.lang.reflect.Field;

/** Puts the SDKs' process-wide statics back as at a fresh start (Robolectric keeps statics across tests). */
public final class SdkStatics {
    private SdkStatics() {
    }

    /** Sets a (private) static field. */
    public static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /** One LH SDK session per process: clears what a test leaves in its statics. */
    public static void endLhSession() throws Exception {
        set(NdlhAPICreatorbase.class, "s_NdlhAPIXML", null);
        set(NdlhAPICreatorbase.class, "s_login", false);
        set(NdlhAPICreatorbase.class, "paying", false);
        set(NdlhAPICreatorbase.class, "s_accountid", "");
        set(NdlhAPICreator.class, "s_init", false);
        set(NdlhAPI.class, "s_channelSdk", null);
        NdlhAPI.LoginType = NdlhAPI.LOGIN_NORMAL;
    }

    /** KS singletons that would hold a previous test's Application, database or preferences. */
    public static void dropKsSingletons() throws Exception {
        set(SdkPreference.class, "_sdkPref", null);
        set(KingSoftAccount.class, "ksAccount", null);
        set(KingSoftAccountData.class, "ksAccountData", null);
        DBManager.dbManager = null;
        HistoryAccountManager.dbManager = null;
    }

    /** The KS singletons, its pay request and click guard, as at process start. */
    public static void freshKs() throws Exception {
        dropKsSingletons();
        set(AndroidUtil.class, "lastClickTime", 0L);
        PayRequest.setPayRequest(null);
    }
}
