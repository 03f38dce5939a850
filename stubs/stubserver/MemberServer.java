// Stand-in for the member API server and the point web site's login: keeps the members it is told of
// (registered through the API, or added by a test), issues tokens for them and session cookies.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import tw.com.valvilio.point.app.Secrets;

public final class MemberServer {
    static final String API_HOST = "api.member-service.example";
    static final String WEB_LOGIN_HOST = "login.account.mall.example";

    public static MemberServer instance;

    /** A member: the registration form's fields, keyed as the API sends them. */
    public static final class Member {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public boolean newsletter;
    }

    public final Map<String, Member> members = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> webSessions = new ConcurrentHashMap<>();
    /** While set, the member API answers with this status and an empty body. */
    public volatile int downStatus;
    private final Gson gson = new Gson();

    static void register(StubServer server) {
        instance = new MemberServer();
        server.handle(API_HOST, instance::api);
        server.handle(WEB_LOGIN_HOST, instance::webLogin);
    }

    public Member addMember(String username, String password) {
        Member member = new Member();
        member.fields.put("username", username);
        member.fields.put("password", password);
        member.fields.put("pr_email", username);
        members.put(username, member);
        return member;
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, API_HOST);
        String body = StubServer.body(exchange);
        if (downStatus != 0) {
            StubServer.send(exchange, downStatus, "text/plain", "");
            return;
        }
        switch (path) {
            case "/oauth/token":
                token(exchange, StubServer.form(body));
                break;
            case "/member/account":
                account(exchange);
                break;
            case "/member/create":
                create(exchange, StubServer.form(body));
                break;
            case "/newsletter/subscribe":
                subscribe(exchange, body);
                break;
            default:
                error(exchange, 404, "not_found", path);
        }
    }

    private boolean knownClient(Map<String, String> form) {
        return Secrets.getClientId().equals(form.get("client_id"))
                && Secrets.getClientSecret().equals(form.get("client_secret"))
                && Secrets.getMallId().equals(form.get("mall_id"));
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        passwordGrant(exchange, form, tokens);
    }

    /** The password grant for this app's client: a member it knows gets a new token, recorded in issued. */
    void passwordGrant(HttpExchange exchange, Map<String, String> form, Map<String, String> issued) throws IOException {
        if (!knownClient(form)) {
            error(exchange, 401, "invalid_client", "Unknown client.");
            return;
        }
        if (!"password".equals(form.get("grant_type"))) {
            error(exchange, 400, "unsupported_grant_type", "Only the password grant is served.");
            return;
        }
        Member member = members.get(String.valueOf(form.get("username")));
        if (member == null || !member.fields.get("password").equals(form.get("password"))) {
            error(exchange, 400, "invalid_grant", "The user name or password is incorrect.");
            return;
        }
        String token = UUID.randomUUID().toString();
        issued.put(token, member.fields.get("username"));
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token);
        json.addProperty("refresh_token", UUID.randomUUID().toString());
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", 3600);
        json.addProperty("scope", form.get("scope"));
        json.addProperty("is_first_time", "false");
        StubServer.json(exchange, 200, json.toString());
    }

    /** The member that the request's Authorization header names by its token, or null. */
    public Member memberOf(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String username = token == null ? null : tokens.get(token.replaceFirst("^(OAuth2|Bearer) ", ""));
        return username == null ? null : members.get(username);
    }

    private void account(HttpExchange exchange) throws IOException {
        Member member = memberOf(exchange);
        if (member == null) {
            error(exchange, 401, "invalid_token", "The access token is not valid.");
            return;
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("username", member.fields.get("username"));
        JsonObject profile = new JsonObject();
        profile.addProperty("email", member.fields.get("pr_email"));
        profile.addProperty("firstName", member.fields.get("pr_first_name"));
        profile.addProperty("lastName", member.fields.get("pr_last_name"));
        profile.addProperty("nickname", member.fields.get("pr_nickname"));
        JsonObject json = new JsonObject();
        json.add("auth", auth);
        json.add("profile", profile);
        StubServer.json(exchange, 200, json.toString());
    }

    private void create(HttpExchange exchange, Map<String, String> form) throws IOException {
        String username = form.get("username");
        if (!Secrets.getMallId().equals(form.get("mall_id"))) {
            error(exchange, 400, "wrong_parameter", "Parameter <mall_id> is not valid.");
        } else if (username == null || username.isEmpty() || form.get("password") == null) {
            error(exchange, 400, "wrong_parameter", "Parameter <username> is required.");
        } else if (members.containsKey(username)) {
            error(exchange, 400, "wrong_parameter", "The email is already registered.");
        } else if (!validDate(form.get("pr_dob_yyyy"), form.get("pr_dob_mm"), form.get("pr_dob_dd"))) {
            error(exchange, 400, "wrong_parameter", "Parameter <pr_dob> contains invalid characters.");
        } else {
            Member member = new Member();
            member.fields.putAll(form);
            members.put(username, member);
            JsonObject json = new JsonObject();
            json.addProperty("result", "success");
            StubServer.json(exchange, 200, json.toString());
        }
    }

    private static boolean validDate(String year, String month, String day) {
        if (year == null && month == null && day == null) return true;
        try {
            java.time.LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void subscribe(HttpExchange exchange, String body) throws IOException {
        Member member = memberOf(exchange);
        if (member == null) {
            error(exchange, 401, "invalid_token", "The access token is not valid.");
            return;
        }
        JsonObject request = gson.fromJson(body, JsonObject.class);
        member.newsletter = "subscribe".equals(request.get("subscribeStatus").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("status", 200);
        json.addProperty("message", member.newsletter ? "subscribed" : "unsubscribed");
        json.addProperty("subscriberId", member.fields.get("username"));
        json.addProperty("subscriptionId", UUID.nameUUIDFromBytes(body.getBytes()).toString());
        StubServer.json(exchange, 200, json.toString());
    }

    /** The web login form: a known member gets a session cookie for the whole site. */
    private void webLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(StubServer.body(exchange));
        Member member = members.get(String.valueOf(form.get("username")));
        if (!"/sso/login".equals(StubServer.path(exchange, WEB_LOGIN_HOST)) || member == null
                || !member.fields.get("password").equals(form.get("password"))) {
            StubServer.send(exchange, 401, "text/html", "<html><body>Login failed</body></html>");
            return;
        }
        String session = UUID.randomUUID().toString();
        webSessions.put(session, member.fields.get("username"));
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Domain=mall.example; Path=/");
        StubServer.send(exchange, 200, "text/html", "<html><body>Logged in</body></html>");
    }

    static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        StubServer.json(exchange, status, json.toString());
    }
}
