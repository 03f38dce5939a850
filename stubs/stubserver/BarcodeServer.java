// Stand-in for the convenience (RAE) server's Japan token and member id calls, and the point (GPP) server's
// user info: Japan tokens for the members MemberServer knows, one member id per member, and the point cards
// a test gives members; the user info call must carry a valid GPP signature over the URL the app signs.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BarcodeServer {
    static final String RAE_HOST = "app.convenience-service.example";
    static final String GPP_HOST = "api.points-service.example";
    /** The URL the app signs for the user info call (its own GPP address differs, see Repository). */
    static final String SIGNED_URL = "https://api.loyalty.example/userinfo/%s/TWD";
    static final String GPP_API_ID = "YOUR_RK_API_ID";
    static final String GPP_SECRET = "YOUR_GPP_SECRET";

    public static BarcodeServer instance;

    /** Japan access token -> user name. */
    public final Map<String, String> japanTokens = new ConcurrentHashMap<>();
    /** user name -> member id. */
    private final Map<String, String> memberIds = new ConcurrentHashMap<>();
    /** member id -> point card locked or not. */
    private final Map<String, Boolean> pointCards = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100001);

    static void register(StubServer server) {
        instance = new BarcodeServer();
        server.handle(RAE_HOST, instance::rae);
        server.handle(GPP_HOST, instance::gpp);
    }

    public String memberIdOf(String username) {
        return memberIds.computeIfAbsent(username, u -> String.valueOf(nextId.getAndIncrement()));
    }

    public void addPointCard(String memberId, boolean locked) {
        pointCards.put(memberId, locked);
    }

    private void rae(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, RAE_HOST);
        if (path.equals("/engine/token") && exchange.getRequestMethod().equals("POST")) {
            japanToken(exchange, StubServer.form(StubServer.body(exchange)));
        } else if (path.equals("/engine/api/MemberInformation/GetMemberId")) {
            MemberServer.Member member = MemberServer.instance.memberOf(exchange);
            if (member == null) {
                MemberServer.error(exchange, 401, "invalid_token", "The access token is not valid.");
                return;
            }
            JsonObject json = new JsonObject();
            json.addProperty("memberId", memberIdOf(member.fields.get("username")));
            StubServer.json(exchange, 200, json.toString());
        } else {
            MemberServer.error(exchange, 404, "not_found", path);
        }
    }

    private void japanToken(HttpExchange exchange, Map<String, String> form) throws IOException {
        MemberServer.instance.passwordGrant(exchange, form, japanTokens);
    }

    private void gpp(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, GPP_HOST);
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("userinfo") || !parts[3].equals("TWD")) {
            MemberServer.error(exchange, 404, "not_found", path);
            return;
        }
        String memberId = parts[2];
        if (!signatureValid(exchange.getRequestHeaders().getFirst("Authorization"), String.format(SIGNED_URL, memberId))) {
            MemberServer.error(exchange, 401, "invalid_signature", "The signature does not match.");
            return;
        }
        JsonObject json = new JsonObject();
        Boolean locked = pointCards.get(memberId);
        json.addProperty("status", locked == null ? "NO_ACCOUNT" : "ACTIVE");
        if (locked != null) json.addProperty("lockAt", locked);
        StubServer.json(exchange, 200, json.toString());
    }

    /** "Signature base64(apiId;base64(HMAC-SHA256(secret, url + timestamp));timestamp)" for an empty body. */
    static boolean signatureValid(String header, String url) {
        if (header == null || !header.startsWith("Signature ")) return false;
        try {
            String raw = new String(java.util.Base64.getDecoder().decode(header.substring(10)), StandardCharsets.UTF_8);
            String[] fields = raw.split(";", 3);
            if (fields.length != 3 || !fields[0].equals(GPP_API_ID)) return false;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(GPP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = java.util.Base64.getEncoder().encodeToString(
                    mac.doFinal((url + fields[2]).getBytes(StandardCharsets.UTF_8)));
            return expected.equals(fields[1]);
        } catch (Exception e) {
            return false;
        }
    }
}
