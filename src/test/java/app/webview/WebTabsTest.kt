/*
 * Drives MainActivity's web tabs end to end, with the test standing in for the browser engine. tab
 * builds the activity and selects a bottom-navigation item. browse fetches what the web view was
 * asked to load with OkHttp, asking the app's web view client about each redirect. page replays
 * the client's page callbacks and carries out the app's evaluated script by hand. Cookies live
 * only in the platform CookieManager, which browse reads and writes, so login state carries across
 * calls while the stub servers' session maps back the assertions.
 */
package app.webview

import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.account.token.AccountTokenStore
import app.account.token.TokenInfo
import app.util.AppUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import point.campaign.PointCampaignFragment
import secondary.SecondaryFragment
import stubserver.MemberServer
import stubserver.StubServer
import stubserver.WebServer
import tw.com.valvilio.point.app.R
import tw.com.valvilio.point.app.ServerSettings
import tw.com.valvilio.point.app.view.createManifestProviders
import tw.com.valvilio.point.app.view.idleUntil
import tw.com.valvilio.point.app.view.main.MainActivity

/** The web tabs, the test acting as the browser: it loads what the web view was asked to, asks the app's client on redirects. */
@RunWith(RobolectricTestRunner::class)
class WebTabsTest {
    /**
     * The rewards home as the app loads it; secureLogin waits until the web view is sent here.
     */
    private val home = "https://rewards.example/?hideheaderandfooter=true"

    @Before
    fun loggedIn() {
        StubServer.start()
        createManifestProviders()
        // Starts each test with no web cookies, since browse only sends what CookieManager holds
        // for a URL.
        CookieManager.getInstance().removeAllCookies(null)
        MemberServer.instance.addMember("web@example.com", "pw1")
        logIn("pw1")
    }

    /**
     * Stores the account with a token valid for an hour, so the app sees a logged-in member;
     * failedWebLoginTellsThePasswordIsWrong calls it again with a password the member server does
     * not know.
     */
    private fun logIn(password: String) = AccountTokenStore.saveAccount("web@example.com", password,
        TokenInfo("web-token", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, "scope", is_login = true, is_point_term_confirm = true))

    private lateinit var main: MainActivity
    /**
     * Redirects are not followed, so browse can hand each Location to the app's client before
     * going on.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build() // no cookie jar: only the web view's cookies

    private fun tab(item: Int): WebView {
        // Builds a new activity on every call and keeps it in main, so tests can read its dialogs,
        // fragments and strings.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        return main.findViewById(R.id.wv_point)
    }

    /** Browses: the page the web view was asked for, a link tapped (the client asked first) or a form posted. */
    private fun browse(web: WebView, link: String? = null, post: String? = null): String {
        // With post, the form at link is posted; otherwise browsing starts from the web view's
        // last loaded URL, and link, if given, is first treated as a tapped link.
        val client = shadowOf(web).webViewClient
        var url = if (post != null) link!! else shadowOf(web).lastLoadedUrl
        var next = if (post != null) null else link
        var body = post
        while (true) {
            if (next != null) {
                // If the client lets the navigation through, it is followed. If the client took it
                // but loaded a matching URL itself, that URL is fetched. Otherwise browse stops
                // and returns the link the app kept.
                if (!client.shouldOverrideUrlLoading(web, next)) url = next
                else if (AppUtils.urlMatches(shadowOf(web).lastLoadedUrl, next)) url = shadowOf(web).lastLoadedUrl
                else return next // the app took this navigation over
                next = null
            }
            // ServerSettings.url decides where the request for this URL is actually sent.
            val request = Request.Builder().url(ServerSettings.url(url))
            CookieManager.getInstance().getCookie(url)?.let { request.header("Cookie", it) }
            body?.let { request.post(it.toRequestBody("application/x-www-form-urlencoded".toMediaType())) }
            // The form body goes with the first request only, so any redirect after a post is
            // fetched with GET.
            body = null
            val response = http.newCall(request.build()).execute()
            // Cookies set on any hop, redirects included, are stored under that hop's URL, as a
            // browser would store them.
            response.headers("Set-Cookie").forEach { CookieManager.getInstance().setCookie(url, it) }
            val html = response.use { it.body!!.string() }
            // A Location header loops again through the client check; a response without one ends
            // browsing, is shown through page, and its URL is returned.
            next = response.header("Location") ?: return url.also { page(web, url, html) }
        }
    }

    /**
     * Callback of the last script page acted on, so an evaluated script left unchanged by a later
     * page is not run twice.
     */
    private var scriptRun: Any? = null

    /** Shows the page: the client's callbacks, then the script the app evaluated on it (login-page check, or fill and submit). */
    private fun page(web: WebView, url: String, html: String) {
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        shadowOf(Looper.getMainLooper()).idle()
        client.onPageCommitVisible(web, url)
        client.onPageFinished(web, url)
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(web).lastEvaluatedJavascript
        // No newly evaluated script means the page leaves nothing for the test to act on.
        if (script == null || shadowOf(web).lastEvaluatedJavascriptCallback === scriptRun) return
        scriptRun = shadowOf(web).lastEvaluatedJavascriptCallback
        // Answers the login-page check through the app's JavaScript interface: the page counts as
        // a login page when its HTML has an element with id email.
        if (script.contains("setIsLoginPage")) (shadowOf(web).getJavascriptInterface("CheckLoginJSInterface")
            as PointCampaignFragment.LoginPageBridge).setIsLoginPage(html.contains("id=\"email\""))
        // Pulls each value assignment out of a fill script. For example,
        // getElementById('email').value='a@b' and getElementById('password').value='x' give
        // email=a@b&password=x.
        val fields = Regex("getElementById\\('(\\w+)'\\)\\.value=['\"]([^'\"]*)").findAll(script)
            .joinToString("&") { it.groupValues[1] + "=" + it.groupValues[2] }
        // A fill script means submit: the fields are posted to the page form's action, which
        // recurses through browse and page.
        if (fields.isNotEmpty()) browse(web, Regex("action=\"([^\"]*)").find(html)!!.groupValues[1], fields)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun secureLogin(): WebView {
        // Turns the secure login path on through a remote config default before the activity is
        // built.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("isSecureLoginAvailable" to true))
        // The stub web server checks the secure login with these two secrets.
        WebServer.instance.hmacSecret = "yZMNRWt+QkFNjcdCWbyYQcmUkRxMfhS4TDOBqiVbLTZTzrJz5uR8xPgkiuz81bYVLKxEzezgJaV6ZIHDPJ00sUwO0xj11jiJT7RwTR4FfbEVHUsBsW9Cn2KDebTPIcTHPKx3UIeSAVLvx38jY532Lx=="
        WebServer.instance.aesSecret = "dr0n/6wia9QFQ17ggGt9X5YERY0Yt3Bsn5/w9VJ3Ox3FnuiQUzfqEuxwFRrfBkiv"
        val web = tab(R.id.navigation_rakuten_point)
        // Logged out of the web, the home redirects to the rewards login page.
        assertEquals("https://rewards.example/login?hideheaderandfooter=true", browse(web))
        // the login page's button goes to the sign-on; the app logs in on GPP instead
        browse(web, "https://login.account.shop.example/sso/authorize?client_id=rewards")
        // The app loads the home itself once its secure login is done, and not at once, so the
        // test idles until then.
        idleUntil { shadowOf(web).lastLoadedUrl == home }
        return web
    }

    @Test
    fun homeLogsInSecurelyWithTheSessionCookie() {
        val web = secureLogin()
        assertEquals(home, browse(web))
        assertTrue(WebServer.instance.sessions.containsValue("web@example.com"))
    }

    @Test
    fun expiredCookieShowsDialogThenReloads() {
        val web = secureLogin()
        // Dropping every server session makes the session cookie held by the web view unknown on
        // the next load.
        WebServer.instance.sessions.clear()
        browse(web)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.desc_cookie_expired), shadowOf(dialog).message.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the dialog must reload the page exactly once and leave AppUtils enabled.
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertTrue(AppUtils.isEnabled())
    }

    private fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.frame_layout)

    @Test
    fun campaignLogsInOnItsLoginPage() {
        val web = tab(R.id.navigation_serial_number)
        // The campaign tab ends on its login page after the app's fill script has posted the login
        // form, which creates a shop session for the member.
        assertEquals("https://secure.shop.example/pointcampaign/invest/login?hideheaderandfooter=true", browse(web))
        assertTrue(WebServer.instance.shopSessions.containsValue("web@example.com"))
        idleUntil { main.page() is PointCampaignFragment }
        assertTrue(main.page() is PointCampaignFragment)
        assertEquals(android.view.View.GONE, main.findViewById<android.view.View>(R.id.progress_bar).visibility)
    }

    @Test
    fun exchangeLogsInAndOpensTheProduct() {
        val web = tab(R.id.navigation_local_exchange)
        assertEquals("https://www.store.example/pointcenter/exchange/?hideheaderandfooter=true", browse(web))
        browse(web, "https://pointexchange.store.example/exchange/exchangeInfo?productId=7")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://pointexchange.store.example/exchange/exchangeInfo?productId=7"))
        assertTrue(WebServer.instance.shopSessions.containsValue("web@example.com"))
        idleUntil { main.page() is exchange.PointExchangeFragment }
        assertTrue(main.page() is exchange.PointExchangeFragment)
    }

    @Test
    fun failedWebLoginTellsThePasswordIsWrong() {
        // Replaces the stored password with one the member server refuses, so the web login the
        // app fills in fails.
        logIn("stale-password")
        val web = tab(R.id.navigation_local_exchange)
        browse(web, "https://pointexchange.store.example/exchange/exchangeInfo?productId=7")
        assertEquals(main.getString(R.string.desc_account_password_incorrect),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun lotteryLogsInOnTheSignOnPageThenPlays() {
        val web = tab(R.id.navigation_lottery)
        assertTrue(browse(web).startsWith("https://login.account.mall.example/sso/authorize"))
        idleUntil { shadowOf(web).lastLoadedUrl == main.getString(R.string.tw_lottery_play_url) }
        assertEquals(main.getString(R.string.tw_lottery_play_url), shadowOf(web).lastLoadedUrl)
        assertTrue(MemberServer.instance.webSessions.containsValue("web@example.com"))
        assertTrue(CookieManager.getInstance().getCookie("https://login.account.mall.example/").contains("session="))
    }

    @Test
    fun lotteryWithNoStoredAccountShowsTheExpiredDialog() {
        val web = tab(R.id.navigation_lottery)
        // Dropping the account after the tab has opened leaves the app nothing to log in with when
        // the page loads.
        AccountTokenStore.logoutAccount()
        browse(web)
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(main.getString(R.string.desc_cookie_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    /** The history link opens the secondary page over the rewards tab; the web view, asked either way, leaves it. */
    @Test
    fun historyLinkOpensTheSecondaryPageInstead() {
        val web = tab(R.id.navigation_rakuten_point)
        val history = "https://rewards-jp.example/history"
        // Both shouldOverrideUrlLoading overloads, the string one and the WebResourceRequest one,
        // must take the history link over.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, history))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(history)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        idleUntil { main.page() is SecondaryFragment }
        assertTrue(main.page() is SecondaryFragment)
    }

    /** Links with no path, a mail link tapped and the web view's blank page, leave the tab as it is. */
    @Test
    fun mailLinkAndBlankPageKeepTheTab() {
        val web = tab(R.id.navigation_rakuten_point)
        assertEquals("mailto:help@example.com", browse(web, "mailto:help@example.com"))
        // about:blank with empty HTML goes through the same callbacks as any page; the screen
        // title must still match the web view's.
        page(web, "about:blank", "")
        assertEquals(web.title, main.getTitleText())
    }

    /** The lottery tab's override: a link to the mall's home opens the game. */
    @Test
    fun mallLinkInTheLotteryTabOpensTheGame() {
        val web = tab(R.id.navigation_lottery)
        // The client takes the mall link over and has the web view load the lottery URL instead.
        browse(web, main.getString(R.string.tw_mall_url))
        assertEquals(main.getString(R.string.tw_lottery_url), shadowOf(web).lastLoadedUrl)
    }
}
