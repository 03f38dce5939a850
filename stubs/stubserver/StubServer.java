// Stand-in: one small local HTTP server for every server that the app and its SDKs call.
// Each area registers its handlers under the host that the code names (see ServerSettings).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import tw.com.valvilio.point.app.ServerSettings;

public final class StubServer {
    private static StubServer running;

    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        // One line an area: the hosts it serves and its handler.
        MemberServer.register(this);
        SmsAuthServer.register(this);
        PointCardServer.register(this);
        BarcodeServer.register(this);
        WebServer.register(this);
        LoginPagesServer.register(this);

        AnalyticsServer.register(this);
        PushServer.register(this);
        server.start();
    }

    /** Starts the server once, on a free port unless one is given, and points ServerSettings at it. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
            System.setProperty(ServerSettings.PROPERTY, running.baseUrl());
        }
        return running;
    }

    public static synchronized StubServer start() throws IOException {
        return start(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves every request to the named host (as the app's code names it). */
    public void handle(String host, HttpHandler handler) {
        server.createContext("/" + host + "/", handler);
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Parses a form body or a query string. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The request path after the host segment, such as "/oauth/token". */
    public static String path(HttpExchange exchange, String host) {
        return exchange.getRequestURI().getPath().substring(host.length() + 1);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body);
    }
}
