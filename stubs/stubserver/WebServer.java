// Stand-in for the GPP secure-login server (service-host.example) and the web tabs' sites: issues the "apc"
// session cookie to members MemberServer knows, and serves the pages, the rewards site only with that cookie.
package stubserver;

import com.nimbusds.jwt.JWTClaimsSet;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.SecretKey;
import jwt.TokenFactory;
import jwt.TokenSigner;

public final class WebServer {
    static final String GPP_HOST = "service-host.example";
    static final String[] PAGE_HOSTS = {"rewards.example", "secure.shop.example", "www.store.example",
            "pointexchange.store.example", "www.mall.example", "legal.example"};

    public static WebServer instance;

    /** The secrets the app signs and encrypts its login token with; the server is told them. */
    public volatile String hmacSecret, aesSecret;
    /** apc cookie value -> member user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, Integer> pageHits = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        instance = new WebServer();
        server.handle(GPP_HOST, instance::gppLogin);
        for (String host : PAGE_HOSTS) server.handle(host, exchange -> instance.page(exchange, host));
    }

    private void gppLogin(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        String userAgent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
        if (!"/login".equals(StubServer.path(exchange, GPP_HOST)) || hmacSecret == null) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        TokenSigner signer = new TokenSigner(Calendar.getInstance());
        byte[] hmac = signer.createEncryptionKey(userAgent, hmacSecret);
        SecretKey aes = signer.createAesKey(userAgent, aesSecret);
        TokenFactory factory = new TokenFactory();
        JWTClaimsSet claims = factory.decryptToken(String.valueOf(query.get("token")), aes, hmac);
        if (claims == null) {
            StubServer.send(exchange, 401, "text/plain", "token does not open");
            return;
        }
        Object user = claims.getClaim("username");
        MemberServer.Member member = user == null ? null : MemberServer.instance.members.get(user.toString());
        if (member == null || !member.fields.get("password").equals(claims.getClaim("password"))) {
            StubServer.send(exchange, 403, "text/plain", "wrong user name or password");
            return;
        }
        String apc = UUID.randomUUID().toString();
        sessions.put(apc, user.toString());
        String reply = factory.createToken(factory.createClaims(Collections.singletonMap("apc", apc), hmac,
                GPP_HOST), aes).serialize();
        StubServer.send(exchange, 200, "text/plain", reply);
    }

    private void page(HttpExchange exchange, String host) throws IOException {
        String path = StubServer.path(exchange, host);
        pageHits.merge(host + path, 1, Integer::sum);
        String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String here = "https://" + host + exchange.getRequestURI().getRawPath().substring(host.length() + 1)
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        if (host.equals("rewards.example") && path.equals("/") && !hasSession(cookies)) {
            redirect(exchange, "https://rewards.example/login");
            return;
        }
        // The campaign site: its login form posts to the input page, which shows the form again on a wrong password.
        if (host.equals("secure.shop.example") && path.startsWith("/pointcampaign")) {
            boolean in = shopSession(cookies) || exchange.getRequestMethod().equals("POST")
                    && shopLogin(exchange, "email", "password");
            if (path.equals("/pointcampaign") || path.equals("/pointcampaign/invest/input") && !in && !isPost(exchange)) {
                redirect(exchange, "https://secure.shop.example/pointcampaign/invest/" + (in ? "input" : "login"));
                return;
            }
            if (!in) {
                loginForm(exchange, "https://secure.shop.example/pointcampaign/invest/input", "email", "password");
                return;
            }
        }
        // The exchange site: product pages need its session; the login form posts to itself and goes back.
        if (host.equals("pointexchange.store.example")) {
            String back = StubServer.form(exchange.getRequestURI().getRawQuery()).get("returnUrl");
            if (path.equals("/exchange/login") && isPost(exchange)) {
                boolean in = shopLogin(exchange, "InputID", "InputPsw");
                redirect(exchange, in && back != null ? back : here);
                return;
            }
            if (path.equals("/exchange/login")) {
                loginForm(exchange, here, "InputID", "InputPsw");
                return;
            }
            if (!shopSession(cookies)) {
                redirect(exchange, "https://pointexchange.store.example/exchange/login?returnUrl=" + encode(here));
                return;
            }
        }
        // The mall's game: without the web login's session, to the sign-on page.
        if (host.equals("www.mall.example") && path.startsWith("/game") && !hasCookie(cookies, "session",
                MemberServer.instance.webSessions)) {
            redirect(exchange, "https://login.account.mall.example/sso/authorize?redirect_uri=" + encode(here));
            return;
        }
        StubServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>" + host + path + "</title></head><body>" + host + path + "</body></html>");
    }

    /** Shop sites' session cookie value -> member user name. */
    public final Map<String, String> shopSessions = new ConcurrentHashMap<>();

    private boolean shopLogin(HttpExchange exchange, String userField, String passwordField) throws IOException {
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        MemberServer.Member member = MemberServer.instance.members.get(String.valueOf(form.get(userField)));
        if (member == null || !member.fields.get("password").equals(form.get(passwordField))) return false;
        String session = UUID.randomUUID().toString();
        shopSessions.put(session, form.get(userField));
        exchange.getResponseHeaders().add("Set-Cookie", "shop=" + session + "; Path=/");
        return true;
    }

    private boolean shopSession(String cookies) {
        return hasCookie(cookies, "shop", shopSessions);
    }

    private static boolean isPost(HttpExchange exchange) {
        return exchange.getRequestMethod().equals("POST");
    }

    private static void loginForm(HttpExchange exchange, String action, String userField, String passwordField)
            throws IOException {
        StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><form method=\"post\" action=\""
                + action + "\"><input id=\"" + userField + "\" name=\"" + userField + "\"><input id=\""
                + passwordField + "\" name=\"" + passwordField + "\" type=\"password\"></form></body></html>");
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        StubServer.send(exchange, 302, "text/html", "");
    }

    private static String encode(String value) {
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    private boolean hasSession(String cookies) {
        return hasCookie(cookies, "apc", sessions);
    }

    private static boolean hasCookie(String cookies, String name, Map<String, String> known) {
        for (String cookie : cookies.split(";\\s*")) {
            if (cookie.startsWith(name + "=") && known.containsKey(cookie.substring(name.length() + 1))) return true;
        }
        return false;
    }
}
