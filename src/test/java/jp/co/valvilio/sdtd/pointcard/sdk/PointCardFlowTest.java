package jp.co.valvilio.sdtd.pointcard.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stubserver.PointCardServer;
import stubserver.StubServer;
import tw.com.valvilio.point.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointCardFlowTest {
    private static int users;
    private Application app;
    private String token;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        token = "pc-token-" + (++users);
        RPCManager.instance = new RPCManager();
        SmsAuthManager.instance = new SmsAuthManager();
        RPCManager.builder(app).setApiKey("https://api.example").setClientCredentials("otb-id", "otb-key").build();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Opens the point card as the app does, and returns the started router screen. */
    private RPCInitActivity openPointCard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RPCManager.instance.executeTask(host, "taro", token, results::add, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RPCInitActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RPCInitActivity.class, started).setup().get();
    }

    private ShadowActivity.IntentForResult next(Activity a, Class<?> expected) throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
        assertEquals(expected.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    @Test
    public void sdkStartBuildsSmsAuthOnce() {
        assertEquals("jp.co.valvilio.pointpartner.sms_auth.SmsAuthManagerImpl", SmsAuthManager.instance.getClass().getName());
        try {
            RPCManager.builder(app).build();
            fail("second build");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void startUpFlowInOrder() throws Exception {
        PointCardServer.instance.addMember(token, 1200, 300, 3);
        RPCInitActivity init = openPointCard();
        assertEquals(RPCUtils.md5("taro"), RPCPreferences.getHashedUsername(app));

        ShadowActivity.IntentForResult guide = next(init, UserGuideActivity.class);
        assertEquals(3, RPCPreferences.getRank(app));
        shadowOf(init).receiveResult(guide.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult terms = next(init, WebViewActivity.class);
        assertTrue(RPCPreferences.getUserInfoChecked(app));
        RPCPreferences.setRegisterPermission(init, true);
        shadowOf(init).receiveResult(terms.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult barcode = next(init, RPCBarcodeActivity.class);
        assertEquals(1, PointCardServer.instance.member(token).mailMagazines.size());
        shadowOf(init).receiveResult(barcode.intent, Activity.RESULT_OK, null);
        assertTrue(init.isFinishing());
        init.finish();
        assertEquals(List.of(true), results);
    }

    @Test
    public void cancelInRouterGivesFalse() throws Exception {
        PointCardServer.instance.addMember(token, 100, 0, 1);
        RPCInitActivity init = openPointCard();
        ShadowActivity.IntentForResult guide = next(init, UserGuideActivity.class);
        shadowOf(init).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(init.isFinishing());
        assertEquals(List.of(false), results);
    }

    @Test
    public void loginWebViewCatchesItsRedirect() throws Exception {
        PointCardServer.instance.addMember(token, 100, 0, 1).profile.put("tel", "");
        RPCPreferences.setHashedUsername(app, RPCUtils.md5("taro"));
        RPCPreferences.setUserGuideShown(app, true);
        RPCInitActivity init = openPointCard();
        ShadowActivity.IntentForResult login = next(init, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login.intent).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://links.example/h3Dn2S?code=abc"));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    @Test
    public void userGuidePagesSkipAndDone() {
        RPCPreferences.setHashedUsername(app, RPCUtils.md5("taro"));
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.pager);
        TextView button = guide.findViewById(R.id.btnSkip);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.rpcsdk_button_skip), button.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(guide.getString(R.string.rpcsdk_button_done), button.getText().toString());
        button.performClick();
        assertTrue(RPCPreferences.getUserGuideShown(guide));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    private RPCBarcodeActivity openBarcodeScreen() {
        RPCManager.instance.executeTask(Robolectric.buildActivity(Activity.class).setup().get(), "hanako", token, results::add, true);
        RPCPreferences.setOverlayShown(app, true);
        RPCPreferences.setRank(app, 1);
        return Robolectric.buildActivity(RPCBarcodeActivity.class).setup().get();
    }

    @Test
    public void barcodeShownAndRefreshedAtExpiry() throws Exception {
        PointCardServer.Member member = PointCardServer.instance.addMember(token, 1500, 200, 1);
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView number = screen.findViewById(R.id.barcodeNumber);
        waitFor(() -> member.barcodes.size() == 1 && number.getText().length() > 0);
        assertEquals(RPCUtils.formatCardNumber(member.barcodes.get(0)), number.getText().toString());
        TextView total = screen.findViewById(R.id.textTotal);
        waitFor(() -> total.getText().toString().equals(RPCUtils.formatNumber(1700)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> member.barcodes.size() == 2
                && number.getText().toString().equals(RPCUtils.formatCardNumber(member.barcodes.get(1))));
        assertNotEquals(member.barcodes.get(0), member.barcodes.get(1));
    }

    @Test
    public void failedPointsRequestShowsUpdate() throws Exception {
        // no member with this token: the server answers 401
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView total = screen.findViewById(R.id.textTotal);
        waitFor(() -> screen.getString(R.string.rpcsdk_label_update).equals(total.getText().toString()));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("barcode"));
    }
}
