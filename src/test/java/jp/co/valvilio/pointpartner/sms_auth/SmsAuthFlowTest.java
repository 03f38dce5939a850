/*
 * Runs SmsAuthActivity through its pages against the stub SMS-auth server. Each test gets a fresh
 * user id, asks SmsAuthManager for the current status, opens the activity with an intent built
 * from that status and drives its views. The view pager's current item marks the step: 0 for the
 * phone number, 1 for the code, 2 for completion. Lock states replace the pager with a fragment in
 * the container. Answers arrive asynchronously, so waitFor idles the main looper between polls.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import java.util.function.BooleanSupplier;

import lock.AuditLockFragment;
import lock.LockedFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.SmsAuthServer;
import stubserver.StubServer;

/** The SMS-auth SDK as the app's start builds it (through the point-card SDK, on its domain). */
@RunWith(RobolectricTestRunner.class)
public class SmsAuthFlowTest {
    /**
     * Counts setUp calls to name the user: the first test gets sms-user-1, the next sms-user-2, so
     * server state never carries over.
     */
    private static int users;
    private Application app;
    private String user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        user = "sms-user-" + (++users);
        SmsAuthManager.instance.setUserId(user);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
     * before each check so posted callbacks run; fails the test if the condition never holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private SmsAuthResponse checkStatus() throws InterruptedException {
        // A one-slot array, because the anonymous callback can only write through an effectively
        // final local.
        SmsAuthResponse[] result = new SmsAuthResponse[1];
        SmsAuthManager.instance.checkStatus(new SmsAuthApi.Callback() {
            @Override
            public void onSuccess(SmsAuthResponse response) {
                result[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                // Any network error fails the test from inside the callback.
                fail(error.toString());
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private SmsAuthActivity open(SmsAuthResponse status) {
        return Robolectric.buildActivity(SmsAuthActivity.class, SmsAuthUtils.createIntent(app, status)).setup().get();
    }

    private SmsAuthActivity openAtCodePage(String phone) throws InterruptedException {
        SmsAuthActivity a = open(checkStatus());
        ((EditText) a.findViewById(ViewIds.phoneEdit)).setText(phone);
        a.findViewById(ViewIds.submitButton).performClick();
        ViewPager pager = a.findViewById(ViewIds.viewPager);
        // Reaching page 1 shows the number was submitted and accepted.
        waitFor(() -> pager.getCurrentItem() == 1);
        return a;
    }

    @Test
    public void startAndStatusCheck() throws Exception {
        SmsAuthResponse status = checkStatus();
        assertTrue(SmsAuthUtils.isSuccess(status));
        assertEquals("NEED_AUTHENTICATION", status.getAuthStatus());
    }

    @Test
    public void phoneCodeAndCompletion() throws Exception {
        Intent[] broadcast = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent;
            }
        }, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        SmsAuthActivity a = open(checkStatus());
        EditText phone = a.findViewById(ViewIds.phoneEdit);
        phone.setText("09012345678");
        // The phone field formats as text is entered: 09012345678 becomes 090-1234-5678.
        assertEquals("090-1234-5678", phone.getText().toString());
        a.findViewById(ViewIds.submitButton).performClick();
        ViewPager pager = a.findViewById(ViewIds.viewPager);
        waitFor(() -> pager.getCurrentItem() == 1);

        ((EditText) a.findViewById(ViewIds.codeEdit)).setText(SmsAuthServer.instance.issuedCode("09012345678"));
        a.findViewById(ViewIds.codeSubmitButton).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        // The completion broadcast goes through LocalBroadcastManager, so the receiver registered
        // above sees it within this process.
        assertTrue(broadcast[0].getBooleanExtra("rakuten.intent.extra.AUTHENTICATED", false));
        assertEquals("AUTHENTICATED", SmsAuthServer.instance.state(user));

        // The completion page's button must finish the activity with RESULT_OK.
        a.findViewById(Ids.nextButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void invalidNumberSendsNothing() throws Exception {
        SmsAuthActivity a = open(checkStatus());
        ((EditText) a.findViewById(ViewIds.phoneEdit)).setText("0901234567");
        a.findViewById(ViewIds.submitButton).performClick();
        // A ten-digit number brings the error dialog once the looper idles, and the server state
        // staying NEED_AUTHENTICATION shows no request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ErrorPhoneNumberDialog"));
        assertEquals("NEED_AUTHENTICATION", SmsAuthServer.instance.state(user));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SmsAuthActivity a = openAtCodePage("08011112222");
        // The entered code is chosen to differ from the issued one: 222222 if the server issued
        // 111111, otherwise 111111.
        String issued = SmsAuthServer.instance.issuedCode("08011112222");
        ((EditText) a.findViewById(ViewIds.codeEdit)).setText("111111".equals(issued) ? "222222" : "111111");
        a.findViewById(ViewIds.codeSubmitButton).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ErrorPinCodeDialog") != null);
        // A wrong code keeps the pager on the code page, and the server still waits for
        // verification.
        assertEquals(1, ((ViewPager) a.findViewById(ViewIds.viewPager)).getCurrentItem());
        assertEquals("NEED_VERIFICATION", SmsAuthServer.instance.state(user));
    }

    @Test
    public void resendAndHelpLinksThenBack() throws Exception {
        SmsAuthActivity a = openAtCodePage("07033334444");
        TextView help = a.findViewById(ViewIds.helpText);
        Spanned text = (Spanned) help.getText();
        ClickableSpan resend = null;
        ClickableSpan helpLink = null;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The help text's two links are told apart by where they start: resend at character
            // 11, help at 21.
            if (text.getSpanStart(span) == 11) resend = span;
            if (text.getSpanStart(span) == 21) helpLink = span;
        }
        helpLink.onClick(help);
        assertEquals("https://help.example/app/answers/detail/a_id/41818",
                shadowOf(a).getNextStartedActivity().getDataString());
        resend.onClick(help);
        ViewPager pager = a.findViewById(ViewIds.viewPager);
        // Resend returns the pager to the phone page.
        assertEquals(0, pager.getCurrentItem());

        // Back from here must finish the activity with RESULT_CANCELED.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void auditLockNoticeAndRecheck() throws Exception {
        // An AUDIT_LOCK on the server makes the status check report a lock, which the activity
        // shows as AuditLockFragment and remembers in SmsAuthPreferences.
        SmsAuthServer.instance.lock(user, "AUDIT_LOCK");
        SmsAuthActivity a = open(checkStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(ViewIds.container) instanceof AuditLockFragment);
        assertTrue(SmsAuthPreferences.isAuditLocked(a));
        assertEquals(View.GONE, a.findViewById(ViewIds.viewPager).getVisibility());

        a.findViewById(tw.com.valvilio.point.app.R.id.sms_auth_notice_link).performClick();
        assertEquals("https://pointcard.example/info/app02_notice/?scid=wi_rpc_app02_notice_rs", shadowOf(a).getNextStartedActivity().getDataString());

        // Clearing the lock on the server and then rechecking must show the pager again, hide the
        // container and forget the audit lock.
        SmsAuthServer.instance.lock(user, null);
        a.findViewById(tw.com.valvilio.point.app.R.id.sms_auth_recheck_button).performClick();
        waitFor(() -> a.findViewById(ViewIds.viewPager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(ViewIds.container).getVisibility());
        assertTrue(!SmsAuthPreferences.isAuditLocked(a));
    }

    @Test
    public void plainLock() throws Exception {
        // Any other lock reason shows LockedFragment, hides the tabs and starts no other screen.
        SmsAuthServer.instance.lock(user, "TEMPORARY_LOCK");
        SmsAuthActivity a = open(checkStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(ViewIds.container) instanceof LockedFragment);
        assertEquals(View.GONE, a.findViewById(ViewIds.tabLayout).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
