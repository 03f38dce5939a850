// Stand-in for the point-card servers: the dynamic config host, the member and point-partner API (GetPoint,
// GetUserInfoForOTB, MailMagazinePermission, CompatibilityCheck, OneTimeBarcode; on the API hosts shared with
// SmsAuthServer), the banner and campaign JSON host, and the terms pages the SDK's web view opens. Members are
// registered by access token; every answer is made from the member's state and what the request sends.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PointCardServer {
    public static PointCardServer instance;

    /** One member, known by its access token. */
    public static final class Member {
        public int fixedPoints;
        public int limitedPoints;
        public int rank = 1;
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final List<String> mailMagazines = new ArrayList<>();
        public final List<String> barcodes = new ArrayList<>();
        public boolean pointsUsable = true;
        /** Set to refuse the one-time barcode, e.g. PERSONA_NON_GRATA. */
        public String barcodeRefusal;
        /** The compatibility check's answer for an Android device: 0 supported, 1 not supported, 2 a warning. */
        public int androidStatus;
        public String androidMessage = "";
    }

    private final Map<String, Member> members = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /** Dynamic config: barcode delay (seconds) and points threshold. */
    public int barcodeDelayTimeSDK = 300;
    public int barcodeDelayPointsSDK = 9000;
    /** While set, a compatibility check waits until it opens before it is answered. */
    public volatile CountDownLatch statusHold;
    /** Lifetime of a one-time barcode, in seconds. */
    public int barcodeLifetimeSeconds = 60;
    /** The banner and campaign lists served as JSON, each {"data": [...]}. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> campaigns = new ArrayList<>();

    static void register(StubServer s) {
        instance = new PointCardServer();
        SmsAuthServer.otherPaths = exchange -> instance.api(exchange);
        s.handle("properties.example", exchange -> instance.config(exchange));
        s.handle("cards.example", exchange -> instance.content(exchange, "cards.example"));
        s.handle("config-dev.example", exchange -> instance.content(exchange, "config-dev.example"));
        s.handle("www.cardservice.example", exchange -> instance.termsPage(exchange));
    }

    /** Registers a member with a complete profile. */
    public Member addMember(String accessToken, int fixedPoints, int limitedPoints, int rank) {
        Member m = new Member();
        m.fixedPoints = fixedPoints;
        m.limitedPoints = limitedPoints;
        m.rank = rank;
        String[][] profile = {{"emailAddress", "member@example.com"}, {"userId", "member-" + members.size()},
                {"name", "Member"}, {"nameKataKana", "Member"}, {"birthDay", "1990-01-01"}, {"zip", "100-0001"},
                {"prefecture", "Tokyo"}, {"city", "Chiyoda"}, {"fullAddress", "1-1 Chiyoda"}, {"tel", "0312345678"}};
        for (String[] kv : profile) m.profile.put(kv[0], kv[1]);
        m.profile.put("sex", 0);
        members.put(accessToken, m);
        return m;
    }

    public Member member(String accessToken) {
        return members.get(accessToken);
    }

    private void config(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, "properties.example");
        if (!path.equals("/config/production") && !path.equals("/config/staging")) {
            StubServer.json(exchange, 404, "{}");
            return;
        }
        StubServer.json(exchange, 200, "{\"barcodeDelayTimeSDK\":" + barcodeDelayTimeSDK
                + ",\"barcodeDelayPointsSDK\":" + barcodeDelayPointsSDK + "}");
    }

    private void content(HttpExchange exchange, String host) throws IOException {
        String path = StubServer.path(exchange, host);
        List<Map<String, Object>> list = path.endsWith("partner_banner.json") ? banners
                : path.endsWith("partner_campaign.json") ? campaigns : null;
        if (list == null) {
            StubServer.json(exchange, 404, "{}");
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", list);
        StubServer.json(exchange, 200, gson.toJson(body));
    }

    /** The terms pages (production and staging): agreeing opens the completion link, mail_maga=1 with the box ticked. */
    private void termsPage(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, "www.cardservice.example");
        if (!path.equals("/sp/inc/app_sdk/tnc2/") && !path.equals("/sp/campaign/data/sdk/point2.html")) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Terms of use</h1>"
                + "<form method=\"get\" action=\"https://pointcard.example/sp/inc/app_sdk/tnc/complete\">"
                + "<label><input type=\"checkbox\" name=\"mail_maga\" value=\"1\" checked>Mail magazine</label>"
                + "<button>Agree</button></form></body></html>");
    }

    private static String error(String code, String description) {
        return "{\"error\":\"" + code + "\",\"error_description\":\"" + description + "\"}";
    }

    private static String result(String status, String detail) {
        return "\"result_status\":{\"value\":\"" + status + "\"},\"result_detail\":{\"value\":\"" + detail + "\"}";
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Member m = auth != null && auth.startsWith("OAuth2 ") ? members.get(auth.substring(7)) : null;
        if (m == null) {
            StubServer.json(exchange, 401, error("invalid_token", "The access token is not valid"));
            return;
        }
        String body = StubServer.body(exchange);
        synchronized (m) {
            if (path.endsWith("/MemberInformation/GetPoint/20160519")) {
                StubServer.json(exchange, 200, "{\"fixedPoint\":" + m.fixedPoints + ",\"temporaryPoint\":0,\"futurePoint\":0"
                        + ",\"limitedPoint\":" + m.limitedPoints + ",\"rank\":" + m.rank + ",\"cash\":0}");
            } else if (path.endsWith("/MemberInformation/GetUserInfoForOTB/20140701")) {
                StubServer.json(exchange, 200, gson.toJson(m.profile));
            } else if (path.endsWith("/PointPartner/MailMagazinePermission/20140701")) {
                String list = StubServer.form(body).get("mail_magazine_info_list");
                if (list == null || !list.contains("<magazine_id>")) {
                    StubServer.json(exchange, 200, "{" + result("INPUT_ERROR", "mail_magazine_info_list") + "}");
                } else {
                    m.mailMagazines.add(list);
                    StubServer.json(exchange, 200, "{" + result("SUCCESS", "") + "}");
                }
            } else if (path.endsWith("/PointPartner/CompatibilityCheck/20150525")) {
                CountDownLatch hold = statusHold;
                if (hold != null) {
                    try {
                        hold.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                JsonObject device = JsonParser.parseString(body).getAsJsonObject();
                boolean android = device.has("deviceType") && "android".equals(device.get("deviceType").getAsString());
                String entry = "{\"compatible\":\"" + (android ? m.androidStatus : 1) + "\",\"message\":\""
                        + (android ? m.androidMessage : "This device is not supported") + "\"}";
                StubServer.json(exchange, 200, "{\"result_status\":\"SUCCESS\",\"result_detail\":\"\",\"landscape\":["
                        + entry + "],\"portrait\":[" + entry + "]}");
            } else if (path.endsWith("/PointPartner/OneTimeBarcode/20170515")) {
                oneTimeBarcode(exchange, m, StubServer.form(body));
            } else {
                StubServer.json(exchange, 404, error("NOT_FOUND", path));
            }
        }
    }

    private void oneTimeBarcode(HttpExchange exchange, Member m, Map<String, String> form) throws IOException {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        String refusal = m.barcodeRefusal;
        try {
            long skew = Math.abs(iso.parse(form.get("client-clock")).getTime() - System.currentTimeMillis());
            if (skew > 5 * 60 * 1000) refusal = "CLIENT_CLOCK";
        } catch (Exception e) {
            refusal = "CLIENT_CLOCK";
        }
        if (form.get("app-id") == null || form.get("app-key") == null) refusal = "INVALID_APP";
        if (refusal != null) {
            StubServer.json(exchange, 200, "{" + result("ERROR", refusal) + "}");
            return;
        }
        StringBuilder number = new StringBuilder("9");
        while (number.length() < 16) number.append(random.nextInt(10));
        m.barcodes.add(number.toString());
        String renew = iso.format(new Date(System.currentTimeMillis() + barcodeLifetimeSeconds * 1000L));
        StubServer.json(exchange, 200, "{" + result("SUCCESS", "") + ",\"barcode_no\":\"" + number
                + "\",\"should_renew_after\":\"" + renew + "\",\"is_point_usable\":" + (m.pointsUsable ? 1 : 0) + "}");
    }
}
