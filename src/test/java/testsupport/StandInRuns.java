package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.KsPaths;

/** Waits on the UI thread and KS accounts made on the stand-in server, shared by the tests. */
public final class StandInRuns {
    private StandInRuns() {
    }

    /** Runs the UI thread until the condition holds (10 s at most). */
    public static void settle(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Like settle, but runs the UI thread once before each look (millis at most). */
    public static void idleUntil(long millis, BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Registers a new KS phone account through the SDK's calls (which leaves it logged in); returns the phone. */
    public static String registerKsPhone(String prefix, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterBean bean = new RegisterBean();
        String phone = prefix + (10000000 + (int) (Math.random() * 89999999));
        bean.setPhone(phone);
        bean.setPassportId(phone);
        bean.setPassword(password);
        String[] answer = {null};
        Http.RequestListener l = new Http.RequestListener() {
            public void onSuccess(String response) { answer[0] = response; }
            public void onFailure(int errorId) { answer[0] = "failure " + errorId; }
        };
        HttpMethod.sendMsgCall(app, bean, 1, l);
        settle(() -> answer[0] != null);
        bean.setVerifCode(KsPaths.sentCode(phone));
        answer[0] = null;
        HttpMethod.registerCall(app, bean, l);
        settle(() -> answer[0] != null);
        assertTrue(answer[0], KingSoftAccount.getInstance(app).isLogin());
        return phone;
    }
}
