// Stand-in for the web pages that the login, terms and registration screens open: the legal and terms
// pages, the password-reset page, and the web ("Omni") sign-up, which registers the member with the member
// server and then redirects to the redirect_uri it was given.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Map;

final class LoginPagesServer {
    static final String[] PAGE_HOSTS = {"terms.example", "point.portal.example", "portal.example",
            "login.account.portal.example", "point.shop.example"};
    static final String SIGN_UP_HOST = "login.account.shop.example";

    private LoginPagesServer() {
    }

    static void register(StubServer server) {
        for (String host : PAGE_HOSTS) {
            server.handle(host, exchange -> page(exchange, host));
        }
        server.handle(SIGN_UP_HOST, LoginPagesServer::signUp);
    }

    /** A page titled by its host and path. */
    private static void page(HttpExchange exchange, String host) throws IOException {
        String title = host + StubServer.path(exchange, host);
        StubServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    /** GET /sso/register: the sign-up form; POST: creates the member and redirects to redirect_uri. */
    private static void signUp(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, SIGN_UP_HOST);
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (!"/sso/register".equals(path) || redirect == null) {
            StubServer.send(exchange, 404, "text/plain", "not found");
        } else if ("GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><form method=\"post\">"
                    + "<input name=\"email\"><input name=\"password\" type=\"password\"><button>Sign up</button>"
                    + "</form></body></html>");
        } else {
            Map<String, String> form = StubServer.form(StubServer.body(exchange));
            String email = form.get("email");
            String password = form.get("password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()
                    || MemberServer.instance.members.containsKey(email)) {
                StubServer.send(exchange, 400, "text/html; charset=utf-8", "<html><body>Sign-up refused</body></html>");
                return;
            }
            MemberServer.instance.addMember(email, password);
            exchange.getResponseHeaders().set("Location", redirect);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        }
    }
}
