/*
 * Hooks Robolectric's per-test lifecycle so that process-wide singletons from one test never reach
 * the next; only the after-test step does anything.
 */
package tw.com.valvilio.point.app;

import com.google.firebase.FirebaseApp;
import java.lang.reflect.Method;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthManager;
import jp.co.valvilio.sdtd.pointcard.sdk.RPCManager;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric runs this in place of PointApplication (its "Test" name). Each test builds a new
 * application in the one process, while Koin's context, the SDK managers and the Firebase apps are
 * process-wide: they are dropped after each test.
 */
public class TestPointApplication extends PointApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Stopped first, so the next test's application can start Koin again without finding a
        // context already running.
        GlobalContextExtKt.stopKoin();
        // Fresh SDK manager instances replace the old ones, dropping whatever state a test left in
        // them.
        RPCManager.instance = new RPCManager();
        SmsAuthManager.instance = new SmsAuthManager();
        FirebaseApp.clearInstancesForTest();
    }
}
