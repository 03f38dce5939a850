// Stand-in for the PNP push API (RAE, host app.example): registers devices (with their tags and previous
// device id) and keeps each member's pushed messages, for the history, the unread count and mark-read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
    static final String HOST = "app.example";

    public static PushServer instance;

    /** Registered devices by device id: the last registration's form fields. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** While set, the history answers with a server error. */
    public volatile boolean historyDown;
    /** Pushed messages by access token. */
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        instance = new PushServer();
        server.handle(HOST, instance::handle);
    }

    /** Pushes a message to the member of this access token; returns its request id. */
    public String addMessage(String accessToken, String data) {
        JsonObject record = new JsonObject();
        String id = UUID.randomUUID().toString();
        record.addProperty("requestId", id);
        record.addProperty("device", "android");
        record.addProperty("deviceName", "android");
        record.addProperty("registerDate", System.currentTimeMillis());
        record.addProperty("status", "unread");
        record.addProperty("data", data);
        messages.computeIfAbsent(accessToken, k -> new CopyOnWriteArrayList<>()).add(record);
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, HOST);
        Map<String, String> p = "POST".equals(exchange.getRequestMethod())
                ? StubServer.form(StubServer.body(exchange))
                : StubServer.form(exchange.getRequestURI().getRawQuery());
        String token = p.get("access_token");
        if (p.get("pnpClientId") == null || p.get("pnpClientSecret") == null || p.get("deviceId") == null
                || token == null || token.isEmpty() || "null".equals(token)) {
            StubServer.json(exchange, 401, "{\"error\":\"invalid_request\",\"error_description\":\"access token missing, invalid_token\"}");
            return;
        }
        List<JsonObject> own = messages.getOrDefault(token, List.of());
        JsonObject out = new JsonObject();
        switch (path) {
            case "/engine/api/PNPAndroid/RegisterDevice/20160301":
                devices.put(p.get("deviceId"), p);
                out.addProperty("status", "ok");
                break;
            case "/engine/api/PNP/GetPushedHistory/20181029": {
                if (historyDown) {
                    StubServer.json(exchange, 503, "{\"error\":\"server_error\",\"error_description\":\"history unavailable\"}");
                    return;
                }
                // registerDateStart (ISO-8601, UTC) keeps the messages registered from then on.
                List<JsonObject> dated = new ArrayList<>();
                try {
                    long from = p.containsKey("registerDateStart") ? Instant.parse(p.get("registerDateStart")).toEpochMilli() : Long.MIN_VALUE;
                    for (JsonObject r : own) if (r.get("registerDate").getAsLong() >= from) dated.add(r);
                } catch (DateTimeParseException e) {
                    StubServer.json(exchange, 400, "{\"error\":\"invalid_request\",\"error_description\":\"registerDateStart\"}");
                    return;
                }
                int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : dated.size();
                int page = p.containsKey("paging") ? Integer.parseInt(p.get("paging")) : 1;
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(dated.size(), page * limit); i++) {
                    JsonObject item = new JsonObject();
                    item.add("record", dated.get(i));
                    list.add(item);
                }
                out.add("historyData", list);
                break;
            }
            case "/engine/api/PNP/GetUnreadCount/20181029": {
                int n = 0;
                for (JsonObject r : own) if (!"read".equals(r.get("status").getAsString())) n++;
                out.addProperty("unreadCount", n);
                break;
            }
            case "/engine/api/PNP/SetHistoryStatusRead/20181029":
            case "/engine/api/PNP/SetHistoryStatusUnread/20181029":
                for (JsonObject r : own) {
                    if (r.get("requestId").getAsString().equals(p.get("requestId"))) {
                        r.addProperty("status", path.contains("Unread") ? "unread" : "read");
                    }
                }
                out.addProperty("status", "ok");
                break;
            default:
                StubServer.json(exchange, 404, "{\"error\":\"not_found\",\"error_description\":\"" + path + "\"}");
                return;
        }
        StubServer.json(exchange, 200, out.toString());
    }
}
