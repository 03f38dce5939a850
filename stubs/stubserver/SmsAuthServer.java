// Stand-in for the SMS-authentication API of the point-partner servers (CheckSMSAuthStatus, RequestSMSAuthCode,
// VerifySMSAuthCode). It sends no SMS: it issues a random code per phone number, keeps each user's state, and
// accepts only the code it issued. Other paths on the same API hosts go to PointCardServer's handler.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsAuthServer {
    /** The API hosts (RPCSDKClient's domains, the staging domains the point-card SDK names, the one PointApplication gives it). */
    static final String[] HOSTS = {"24x7.api.example", "api.example", "stg.24x7.api.example", "stg.api.example",
            "stg.24x7.app.example", "stg.app.example", "24x7.app.example"};
    public static SmsAuthServer instance;
    /** Serves the non-SMS paths of the API hosts, when set. */
    static HttpHandler otherPaths;

    private static final class Account {
        String state = "NEED_AUTHENTICATION";
        String phone;
        String lockType;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static void register(StubServer s) {
        instance = new SmsAuthServer();
        for (String host : HOSTS) {
            s.handle(host, exchange -> instance.serve(exchange, host));
        }
    }

    /** The code last issued for this phone number (11 digits), or null. */
    public String issuedCode(String phone) {
        return issuedCodes.get(phone);
    }

    /** Locks a user (lockType "AUDIT_LOCK" or another type); null unlocks and asks for authentication again. */
    public void lock(String userId, String lockType) {
        Account a = account(userId);
        a.lockType = lockType;
        a.state = lockType == null ? "NEED_AUTHENTICATION" : "LOCKED";
    }

    /** The authentication state of a user, such as NEED_AUTHENTICATION, NEED_VERIFICATION or AUTHENTICATED. */
    public String state(String userId) {
        return account(userId).state;
    }

    private Account account(String userId) {
        return accounts.computeIfAbsent(userId, k -> new Account());
    }

    private void serve(HttpExchange exchange, String host) throws IOException {
        String path = StubServer.path(exchange, host);
        String endpoint = path.endsWith("/PointPartner/CheckSMSAuthStatus/20181024") ? "check"
                : path.endsWith("/PointPartner/RequestSMSAuthCode/20181024") ? "request"
                : path.endsWith("/PointPartner/VerifySMSAuthCode/20181024") ? "verify" : null;
        if (endpoint == null) {
            if (otherPaths != null) otherPaths.handle(exchange);
            else StubServer.json(exchange, 404, "{\"error\":\"NOT_FOUND\",\"error_description\":\"" + path + "\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.json(exchange, 405, "{}");
            return;
        }
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (isEmpty(form.get("app_id")) || isEmpty(form.get("app_key")) || isEmpty(form.get("device_id"))
                || auth == null || !auth.startsWith("OAuth2 ")) {
            StubServer.json(exchange, 200, reply("INPUT_ERROR", "app_id, app_key, device_id and Authorization are required", null, null));
            return;
        }
        Account a = account(auth.substring(7));
        synchronized (a) {
            if ("LOCKED".equals(a.state)) {
                StubServer.json(exchange, 200, reply("SUCCESS", "", "LOCKED", a.lockType));
                return;
            }
            if ("check".equals(endpoint)) {
                StubServer.json(exchange, 200, reply("SUCCESS", "", a.state, null));
            } else if ("request".equals(endpoint)) {
                String phone = form.get("tel_no");
                if (phone == null || !phone.matches("0[0-9]{10}")) {
                    StubServer.json(exchange, 200, reply("SUCCESS", "", "INVALID_PHONE_NUMBER", null));
                } else if ("AUTHENTICATED".equals(a.state)) {
                    StubServer.json(exchange, 200, reply("SUCCESS", "", "AUTHENTICATED", null));
                } else {
                    issuedCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                    a.phone = phone;
                    a.state = "NEED_VERIFICATION";
                    StubServer.json(exchange, 200, reply("SUCCESS", "", a.state, null));
                }
            } else if (!"NEED_VERIFICATION".equals(a.state)) {
                StubServer.json(exchange, 200, reply("SUCCESS", "", a.state, null));
            } else if (form.get("code") != null && form.get("code").equals(issuedCodes.get(a.phone))) {
                issuedCodes.remove(a.phone);
                a.state = "AUTHENTICATED";
                StubServer.json(exchange, 200, reply("SUCCESS", "", "VERIFIED", null));
            } else {
                StubServer.json(exchange, 200, reply("SUCCESS", "", "WRONG_CODE", null));
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** auth_status and lock_type are left out rather than sent as null. */
    private static String reply(String status, String detail, String authStatus, String lockType) {
        StringBuilder b = new StringBuilder("{\"result_status\":{\"value\":\"").append(status)
                .append("\"},\"result_detail\":{\"value\":\"").append(detail).append("\"},\"lock_countdown\":0");
        if (authStatus != null) b.append(",\"auth_status\":\"").append(authStatus).append('"');
        if (lockType != null) b.append(",\"lock_type\":\"").append(lockType).append('"');
        return b.append('}').toString();
    }
}
