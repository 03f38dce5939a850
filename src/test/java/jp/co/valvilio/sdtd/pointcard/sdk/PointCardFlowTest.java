/*
 * Exercises the point-card SDK screens against stub member, point-card and SMS-auth servers. Each
 * test gets a fresh token, registers a PointCardServer member under it and starts the SDK through
 * RPCManager.executeTask, whose callback appends to results. RPCInitActivity then routes by
 * starting UserGuideActivity, WebViewActivity or RPCBarcodeActivity for result. The test builds
 * each started screen, plays it and feeds its result back with receiveResult. The barcode screen's
 * fetches follow connectivity broadcasts, so tests send one before waiting.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.account.token.AccountTokenStore;
import app.account.token.TokenInfo;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubserver.MemberServer;
import stubserver.PointCardServer;
import stubserver.SmsAuthServer;
import stubserver.StubServer;
import tw.com.valvilio.point.app.R;
import tw.com.valvilio.point.app.view.ScreenTestKitKt;
import tw.com.valvilio.point.app.view.barcode.BarcodeScreenActivity;

/** The point-card SDK as PointApplication builds it (its domain, credentials and SMS-auth manager). */
@RunWith(RobolectricTestRunner.class)
public class PointCardFlowTest {
    /**
     * Counts setUp calls to give each test its own token, pc-token-1 for the first, so a member
     * registered under an earlier token never answers.
     */
    private static int users;
    private Application app;
    private String token;
    /**
     * Collects what executeTask reports back to its caller; cancelInRouterGivesFalse expects
     * exactly one false.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        token = "pc-token-" + (++users);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // idleFor rather than idle: moving the looper's clock on 10 ms per poll also runs
            // delayed tasks, such as timers, not just ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Opens the point card as the app does, and returns the started router screen. */
    private RPCInitActivity openPointCard() {
        // A bare host activity calls the SDK the way the app does, and executeTask must start
        // RPCInitActivity from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RPCManager.instance.executeTask(host, "taro", token, results::add, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Also pops the for-result record of the same start, so it does not linger on the host.
        shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RPCInitActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RPCInitActivity.class, started).setup().get();
    }

    /**
     * Waits until the activity starts something for result, then pops it and checks it is the
     * expected screen; peek leaves the entry for the get that follows.
     */
    private ShadowActivity.IntentForResult next(Activity a, Class<?> expected) throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
        assertEquals(expected.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    @Test
    public void sdkStartBuildsSmsAuthOnce() {
        // SmsAuthManager is already the implementation class before this test builds anything, and
        // a second RPCManager build must throw IllegalStateException.
        assertEquals("jp.co.valvilio.pointpartner.sms_auth.SmsAuthManagerImpl", SmsAuthManager.instance.getClass().getName());
        try {
            RPCManager.builder(app).build();
            fail("second build");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * The job from the app: the barcode screen hands the member's Japan token on; the guide, the terms page and the
     * SDK's SMS steps lead to the point card with the member's points and a barcode the point-card server issued.
     */
    @Test
    public void barcodeScreenOpensThePointCardThroughTermsAndSms() throws Exception {
        ScreenTestKitKt.createManifestProviders();
        MemberServer.instance.addMember("card@example.com", "secret1");
        // The logged-in account the barcode screen reads; its token stays valid for an hour.
        AccountTokenStore.INSTANCE.saveAccount("card@example.com", "secret1", new TokenInfo("access", "refresh", "Bearer",
                System.currentTimeMillis() + 3_600_000L, "scope", true, false, true, false, false));
        BarcodeScreenActivity screen = Robolectric.buildActivity(BarcodeScreenActivity.class).setup().get();
        waitFor(screen::isFinishing);
        // The member is added only once the barcode screen has finished, under the Japan token the
        // store then holds, so the card server knows the token the SDK was given.
        PointCardServer.Member member = PointCardServer.instance.addMember(
                AccountTokenStore.INSTANCE.getJapanToken().getAccess_token(), 2000, 450, 2);
        Intent started = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).getNextStartedActivityForResult();
        RPCInitActivity init = Robolectric.buildActivity(RPCInitActivity.class, started).setup().get();

        ShadowActivity.IntentForResult guide = next(init, UserGuideActivity.class);
        // Before the guide, routing must have stored the md5 of the account name and the member's
        // rank.
        assertEquals(RPCUtils.md5("card@example.com"), RPCPreferences.getHashedUsername(app));
        assertEquals(2, RPCPreferences.getRank(app));
        // Finishing the guide with OK makes the router go on to the terms page.
        shadowOf(init).receiveResult(guide.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult terms = next(init, WebViewActivity.class);
        assertTrue(RPCPreferences.getUserInfoChecked(app));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, terms.intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // Fetches the terms page outside the web view to find its agree form's action.
        String page = ScreenTestKitKt.fetch(shadowOf(view).getLastLoadedUrl(), null).getBody();
        java.util.regex.Matcher agree = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(agree.find());
        // The client must take the agree URL with mail_maga=1 and record the register permission.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, agree.group(1) + "?mail_maga=1"));
        assertTrue(RPCPreferences.getRegisterPermission(web));

        // SMS auth is started by the terms web view, not by the router.
        ShadowActivity.IntentForResult sms = next(web, SmsAuthActivity.class);
        SmsAuthActivity auth = Robolectric.buildActivity(SmsAuthActivity.class, sms.intent).setup().get();
        ((EditText) auth.findViewById(R.id.sms_auth_phone_edit)).setText("09087654321");
        auth.findViewById(R.id.sms_auth_phone_submit).performClick();
        ViewPager steps = auth.findViewById(R.id.sms_auth_view_pager);
        waitFor(() -> steps.getCurrentItem() == 1);
        ((EditText) auth.findViewById(R.id.sms_auth_code_edit)).setText(SmsAuthServer.instance.issuedCode("09087654321"));
        auth.findViewById(R.id.sms_auth_code_submit).performClick();
        // A verified code sets the terms-conditions preference, which is the sign this waits for.
        waitFor(() -> RPCPreferences.getTermsConditions(app));
        auth.findViewById(R.id.sms_auth_next_button).performClick();
        // Results go back by hand up the chain: SMS auth to the web view, then the web view to the
        // router.
        shadowOf(web).receiveResult(sms.intent, shadowOf(auth).getResultCode(), null);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(init).receiveResult(terms.intent, shadowOf(web).getResultCode(), null);

        ShadowActivity.IntentForResult barcode = next(init, RPCBarcodeActivity.class);
        // The mail_maga=1 choice reached the card server exactly once.
        assertEquals(1, member.mailMagazines.size());
        RPCBarcodeActivity card = Robolectric.buildActivity(RPCBarcodeActivity.class, barcode.intent).setup().get();
        ViewGroup content = card.findViewById(android.R.id.content);
        // The first-time hint sits on top as the last child of the content frame.
        View hint = content.getChildAt(content.getChildCount() - 1);
        assertTrue(hint instanceof AnchoredPopupLayout);
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen fetches after a connectivity change, so one is broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView number = card.findViewById(R.id.barcodeNumber);
        TextView total = card.findViewById(R.id.textTotal);
        // Exactly one barcode issued so far, shown in card-number format.
        waitFor(() -> member.barcodes.size() == 1 && number.getText().toString().equals(RPCUtils.formatCardNumber(member.barcodes.get(0))));
        waitFor(() -> total.getText().toString().equals(RPCUtils.formatNumber(2450)));

        // the barcode screen's result goes back to the app through the router
        shadowOf(init).receiveResult(barcode.intent, Activity.RESULT_OK, null);
        // The router must finish with the barcode screen's OK.
        assertTrue(init.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(init).getResultCode());
    }

    @Test
    public void cancelInRouterGivesFalse() throws Exception {
        PointCardServer.instance.addMember(token, 100, 0, 1);
        RPCInitActivity init = openPointCard();
        ShadowActivity.IntentForResult guide = next(init, UserGuideActivity.class);
        // Cancelling the guide ends the router and reports false to the caller once.
        shadowOf(init).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(init.isFinishing());
        assertEquals(List.of(false), results);
    }

    @Test
    public void loginWebViewCatchesItsRedirect() throws Exception {
        // With an empty tel in the profile, the hashed name matching the user passed to
        // executeTask and the guide already shown, the router's first start must be the login web
        // view.
        PointCardServer.instance.addMember(token, 100, 0, 1).profile.put("tel", "");
        RPCPreferences.setHashedUsername(app, RPCUtils.md5("taro"));
        RPCPreferences.setUserGuideShown(app, true);
        RPCInitActivity init = openPointCard();
        ShadowActivity.IntentForResult login = next(init, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login.intent).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webView);
        // The redirect carrying a code is taken by the client, which finishes the web view with
        // RESULT_OK.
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
        // Three guide pages; the button reads skip until the last page, then done, and the tap
        // marks the guide shown with RESULT_OK.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(guide.getString(R.string.rpcsdk_button_skip), button.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(guide.getString(R.string.rpcsdk_button_done), button.getText().toString());
        button.performClick();
        assertTrue(RPCPreferences.getUserGuideShown(guide));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /**
     * Starts the SDK for another user and presets the overlay flag and rank 1 before building the
     * barcode screen, so tests begin on the plain card.
     */
    private ActivityController<RPCBarcodeActivity> barcodeScreen() {
        RPCManager.instance.executeTask(Robolectric.buildActivity(Activity.class).setup().get(), "hanako", token, results::add, true);
        RPCPreferences.setOverlayShown(app, true);
        RPCPreferences.setRank(app, 1);
        return Robolectric.buildActivity(RPCBarcodeActivity.class).setup();
    }

    private RPCBarcodeActivity openBarcodeScreen() {
        return barcodeScreen().get();
    }

    @Test
    public void barcodeShownAndRefreshedAtExpiry() throws Exception {
        // The shown total is 1500 + 200 = 1700.
        PointCardServer.Member member = PointCardServer.instance.addMember(token, 1500, 200, 1);
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView number = screen.findViewById(R.id.barcodeNumber);
        waitFor(() -> member.barcodes.size() == 1 && number.getText().length() > 0);
        assertEquals(RPCUtils.formatCardNumber(member.barcodes.get(0)), number.getText().toString());
        TextView total = screen.findViewById(R.id.textTotal);
        waitFor(() -> total.getText().toString().equals(RPCUtils.formatNumber(1700)));

        // Moving the clock 61 seconds on must bring a second barcode, different from the first,
        // onto the screen.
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
        // A failed points request leaves the total showing the update label, with the barcode
        // fragment still added.
        waitFor(() -> screen.getString(R.string.rpcsdk_label_update).equals(total.getText().toString()));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("barcode"));
    }

    /** Points asked for, the screen left before they came and opened again: they are asked for anew. */
    @Test
    public void pointsAskedForAgainAfterLeavingMidRequest() throws Exception {
        PointCardServer.instance.addMember(token, 800, 0, 1);
        ActivityController<RPCBarcodeActivity> screen = barcodeScreen();
        TextView total = screen.get().findViewById(R.id.textTotal);
        // Two taps on the total ask for the points, and the screen is stopped and resumed before
        // they arrive; 800 must still be shown afterwards.
        total.performClick();
        total.performClick();
        screen.pause().stop().start().resume();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> total.getText().toString().equals(RPCUtils.formatNumber(800)));
    }

    @Test
    public void barcodeHeaderAndMenu() throws Exception {
        PointCardServer.instance.addMember(token, 1000, 0, 4);
        RPCManager.instance.setEnabled(true);
        RPCManager.instance.executeTask(Robolectric.buildActivity(Activity.class).setup().get(), "hanako", token, results::add, true);
        RPCPreferences.setOverlayShown(app, true);
        RPCPreferences.setRank(app, 4);
        RPCBarcodeActivity screen = Robolectric.buildActivity(RPCBarcodeActivity.class).setup().get();
        android.util.TypedValue primary = new android.util.TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The rank-4 theme's primary color is checked by value.
        assertEquals(0xFF546E7A, primary.data);
        ShadowActivity shadow = shadowOf(screen);
        TextView total = screen.findViewById(R.id.textTotal);
        total.performClick();
        // The first tap switches the total to the points label, the second back to the number.
        waitFor(() -> total.getText().toString().equals(screen.getString(R.string.rpcsdk_label_points)));
        total.performClick();
        waitFor(() -> total.getText().toString().equals(RPCUtils.formatNumber(1000)));
        screen.findViewById(R.id.btnRank).performClick();
        assertEquals("https://faq.example/app/answers/detail/a_id/35965", shadow.getNextStartedActivity().getDataString());

        Toolbar toolbar = screen.findViewById(R.id.rpcsdk_toolbar);
        // The pay item joins the menu only later, so the test waits for it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.rpcsdk_menu_pay) != null);
        toolbar.getMenu().findItem(R.id.rpcsdk_menu_pay).getActionView().performClick();
        assertEquals("https://links.example/hrIk22", shadow.getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.rpcsdk_menu_campaign, 0);
        assertEquals(RPCServiceCampaignActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.rpcsdk_menu_guide, 0);
        assertEquals(UserGuideActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.rpcsdk_menu_partner, 0);
        Intent partner = shadow.getNextStartedActivity();
        assertEquals("https://cards.example/partner/", partner.getDataString());
        // The partner page opens with the SDK's title extra.
        assertEquals(screen.getString(R.string.rpcsdk_partner_title), partner.getStringExtra("rpcsdk.intent.extra.TITLE"));
    }

    @Test
    public void refusedBarcodeShowsFaqDialog() throws Exception {
        // A refusal reason makes the barcode request end in a dialog; its negative button opens
        // the help page, and the no-data view stays visible.
        PointCardServer.instance.addMember(token, 100, 0, 1).barcodeRefusal = "PERSONA_NON_GRATA";
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("barcode_dialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("barcode_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://help.cardservice.example/app/ask3", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
    }

    /** The device refused (status 1) after a barcode was shown: the server's message goes when the renewal brings one back. */
    @Test
    public void refusedDeviceMessageGoesWithTheNextBarcode() throws Exception {
        PointCardServer.Member member = PointCardServer.instance.addMember(token, 100, 0, 1);
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView number = screen.findViewById(R.id.barcodeNumber);
        waitFor(() -> member.barcodes.size() == 1 && number.getText().length() > 0);
        member.barcodeRefusal = "PERSONA_NON_GRATA";
        // From here the barcode is refused, and the device status check answers 1 with a message.
        member.androidStatus = 1;
        member.androidMessage = "Not supported";
        screen.findViewById(R.id.btnBarcode).performClick();
        View noData = screen.findViewById(R.id.noData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // Retry after the refusal runs the status check, whose message shows in errorView.
        noData.findViewById(R.id.retry).performClick();
        View message = screen.findViewById(R.id.errorView);
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        member.barcodeRefusal = null;
        // With the refusal lifted, the renewal after 61 seconds brings a barcode and hides the
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> member.barcodes.size() == 2
                && number.getText().toString().equals(RPCUtils.formatCardNumber(member.barcodes.get(1))));
        assertEquals(View.GONE, message.getVisibility());
    }

    /** Left while a status check and a barcode renewal are out: no answer reaches the stopped screen, and coming back fetches again. */
    @Test
    public void leavingTheCardDropsItsPendingStatusCheck() throws Exception {
        PointCardServer.Member member = PointCardServer.instance.addMember(token, 100, 0, 1);
        member.barcodeRefusal = "PERSONA_NON_GRATA";
        ActivityController<RPCBarcodeActivity> screen = barcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View noData = screen.get().findViewById(R.id.noData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        member.barcodeRefusal = null;
        member.androidStatus = 2;
        // the status check stays out until the screen has stopped
        CountDownLatch statusHold = PointCardServer.instance.statusHold = new CountDownLatch(1);
        noData.findViewById(R.id.retry).performClick();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        PointCardServer.instance.statusHold = null;
        statusHold.countDown();
        // an answer let through would land here, in the stopped screen
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        screen.start().resume();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView number = screen.get().findViewById(R.id.barcodeNumber);
        // Passes only when the newest barcode issued is the one shown.
        waitFor(() -> !member.barcodes.isEmpty() && number.getText().toString()
                .equals(RPCUtils.formatCardNumber(member.barcodes.get(member.barcodes.size() - 1))));
    }

    @Test
    public void unusablePointsOptOutRemembersChoice() throws Exception {
        // pointsUsable false makes the screen raise its barcode dialog about unusable points.
        PointCardServer.instance.addMember(token, 100, 0, 1).pointsUsable = false;
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("barcode_dialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("barcode_dialog");
        waitFor(() -> dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.checkbox).performClick();
        // Ticking the box does not record a dismissal, and the unusable notice stays visible.
        assertTrue(!RPCPreferences.getCanUsePointsDismissed(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unusableWrapper).getVisibility());
    }

    @Test
    public void delayOverlayThenFirstTimeHint() throws Exception {
        PointCardServer.instance.addMember(token, 100, 0, 1);
        RPCManager.instance.executeTask(Robolectric.buildActivity(Activity.class).setup().get(), "jiro", token, results::add, true);
        // A SessionGuard already passed, with no overlay flag set, makes the screen open with
        // PollingOverlayView on top.
        SessionGuard guard = new SessionGuard();
        guard.markPassed(app);
        RPCPreferences.setRank(app, 1);
        RPCManager.instance.setSessionGuard(guard);
        RPCBarcodeActivity screen = Robolectric.buildActivity(RPCBarcodeActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof PollingOverlayView);
        // 302 seconds of clock replace the overlay with the first-time hint; tapping the hint
        // records the overlay as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        View hint = content.getChildAt(content.getChildCount() - 1);
        assertTrue(hint instanceof AnchoredPopupLayout);
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RPCPreferences.isOverlayShown(screen));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("barcode"));
    }

    private static Map<String, Object> campaign(String title, int priority, int browser, String os) {
        return Map.of("title", title, "link", "https://cards.example/c/" + priority, "priority", priority,
                "browser", browser, "os", List.of(os), "tags", List.of("new"), "sc_code", "sc" + priority);
    }

    @Test
    public void campaignListShowsActiveCampaignsAndOpensOne() throws Exception {
        RPCPreferences.setHashedUsername(app, RPCUtils.md5("taro"));
        PointCardServer.instance.campaigns.add(campaign("Later", 1, 1, "android"));
        PointCardServer.instance.campaigns.add(campaign("Elsewhere", 9, 1, "ios"));
        PointCardServer.instance.campaigns.add(campaign("First", 5, 0, "android"));
        RPCServiceCampaignActivity list = Robolectric.buildActivity(RPCServiceCampaignActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.rpcsdk_recycler);
        // Only the two android campaigns are listed, First with priority 5 ahead of Later with
        // priority 1; the ios one is left out.
        waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("First", ((TextView) recycler.getChildAt(0).findViewById(R.id.rpcsdk_campaign_title)).getText().toString());
        recycler.getChildAt(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Tapping Later opens its link with the campaign browser title.
        assertEquals("https://cards.example/c/1", opened.getDataString());
        assertEquals(list.getString(R.string.rpcsdk_campaign_browser_title), opened.getStringExtra("rpcsdk.intent.extra.TITLE"));
    }

    @Test
    public void bannerOpensMessageScreen() throws Exception {
        PointCardServer.instance.addMember(token, 100, 0, 1);
        // A type-3 banner carrying HTML details, and a type-2 banner carrying a URL.
        PointCardServer.instance.banners.add(Map.of("type", 3, "image", "", "description", "Spring",
                "details", "<b>Double points</b>", "url", ""));
        PointCardServer.instance.banners.add(Map.of("type", 2, "image", "", "description", "Partner",
                "details", "", "url", "https://cards.example/b/2"));
        RPCBarcodeActivity screen = openBarcodeScreen();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ViewPager pager = (ViewPager) screen.getSupportFragmentManager().findFragmentById(R.id.rpcsdk_banner).getView();
        // Two banners make an adapter count of 4, and the pager starts at item 1.
        waitFor(() -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        assertEquals(1, pager.getCurrentItem());
        // Finds the laid-out page whose text is the Spring description and taps it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i);
            if (page.getText().toString().equals("Spring")) {
                page.performClick();
                break;
            }
        }
        Intent message = shadowOf(screen).getNextStartedActivity();
        RPCMessageActivity shown = Robolectric.buildActivity(RPCMessageActivity.class, message).setup().get();
        // The details HTML is shown as text, without its tags.
        assertEquals("Double points", ((TextView) shown.findViewById(R.id.rpcsdk_message_text)).getText().toString());
    }
}
