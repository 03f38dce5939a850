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
        if (host.equals("rewards.example") && path.equals("/") && !hasSession(cookies)) {
            exchange.getResponseHeaders().set("Location", "https://rewards.example/login");
            StubServer.send(exchange, 302, "text/html", "");
            return;
        }
        StubServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>" + host + path + "</title></head><body>" + host + path + "</body></html>");
    }

    private boolean hasSession(String cookies) {
        for (String cookie : cookies.split(";\\s*")) {
            if (cookie.startsWith("apc=") && sessions.containsKey(cookie.substring(4))) return true;
        }
        return false;
    }
}
