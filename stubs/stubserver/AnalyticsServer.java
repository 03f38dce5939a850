// Stand-in for the RAT analytics endpoint (events, SDK install events, the "rp" cookie): issues rp
// cookies and keeps every event posted to it, with the cookie it came with, for tests to read back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AnalyticsServer {
    static final String HOST = "rat.example";

    public static AnalyticsServer instance;

    /** One posted event and the rp cookie its request carried (null without one). */
    public static final class Received {
        public final JsonObject event;
        public final String rpCookie;
        public final int batchSize;

        Received(JsonObject event, String rpCookie, int batchSize) {
            this.event = event;
            this.rpCookie = rpCookie;
            this.batchSize = batchSize;
        }
    }

    public final List<Received> events = new CopyOnWriteArrayList<>();
    public final Set<String> issuedCookies = ConcurrentHashMap.newKeySet();
    /** Answer status for posts; a test may set it to refuse deliveries. */
    public volatile int postStatus = 200;
    /** While set, a cookie request waits until it opens and then goes unanswered (the connection drops). */
    public volatile CountDownLatch cookieRefusal;

    static void register(StubServer server) {
        instance = new AnalyticsServer();
        server.handle(HOST, instance::handle);
    }

    /** The events received so far with this etype. */
    public List<JsonObject> events(String etype) {
        List<JsonObject> list = new CopyOnWriteArrayList<>();
        for (Received r : events) {
            JsonElement e = r.event.get("etype");
            if (e != null && etype.equals(e.getAsString())) list.add(r.event);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            CountDownLatch refusal = cookieRefusal;
            if (refusal != null) {
                try {
                    refusal.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
                return;
            }
            String rp = UUID.randomUUID().toString().replace("-", "");
            issuedCookies.add(rp);
            exchange.getResponseHeaders().add("Set-Cookie", "rp=" + rp + "; Path=/; Max-Age=31536000");
            StubServer.send(exchange, 200, "text/plain", "");
            return;
        }
        String body = StubServer.body(exchange);
        if (!body.startsWith("cpkg_none=")) {
            StubServer.send(exchange, 400, "text/plain", "missing cpkg_none");
            return;
        }
        JsonArray batch;
        try {
            batch = JsonParser.parseString(body.substring("cpkg_none=".length())).getAsJsonArray();
        } catch (RuntimeException e) {
            StubServer.send(exchange, 400, "text/plain", "bad payload");
            return;
        }
        if (postStatus / 100 == 2) {
            String rp = rpCookie(exchange.getRequestHeaders().getFirst("Cookie"));
            for (JsonElement e : batch) events.add(new Received(e.getAsJsonObject(), rp, batch.size()));
        }
        StubServer.send(exchange, postStatus, "text/plain", "");
    }

    private static String rpCookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase("rp")) return kv[1];
        }
        return null;
    }
}
