/*
 * The URL is rewritten at the moment it is read, so changing the system property affects every URL
 * built after the change.
 */
package tw.com.valvilio.point.app;

/**
 * The one setting through which every server base URL of the app and its SDKs is read.
 * With the system property {@code point.server} unset, a URL is used as the code names it. Set to a
 * local server such as {@code http://127.0.0.1:8089}, each URL goes to that server instead, with the
 * host it named as the first path segment: {@code https://a.example/x?y} becomes
 * {@code http://127.0.0.1:8089/a.example/x?y}.
 */
public final class ServerSettings {
    public static final String PROPERTY = "point.server";

    private ServerSettings() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        // Everything after the scheme separator is kept, so a port or query in the original URL
        // travels along into the path and query.
        return server + "/" + url.substring(start + 3);
    }
}
