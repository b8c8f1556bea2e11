/*
 * STAND-IN SERVER (not a real service). One small HTTP server on the loopback address that answers
 * the paths the app's clients call: appdb.json, the channel server, the account server (/v3/*), the
 * order servers and analytics. Every answer is computed from the requests it has seen (accounts it
 * registered, codes it "sent", orders it made); nothing is canned. Each area registers its own paths
 * in its own class (ShellPaths, AnalyticsPaths, KsPaths, KsPayPaths, XgPaths, LhPaths, LhDialogPaths).
 * Started by the tests and by the start command (README); `main` runs it on its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port that the shipped settings (manifest meta-data, assets) name. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        ShellPaths.register(s);
        AnalyticsPaths.register(s);
        KsPaths.register(s);
        KsPayPaths.register(s);
        XgPaths.register(s);
        LhPaths.register(s);
        LhDialogPaths.register(s);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + BASE);
    }

    /** The request body as bytes. */
    public static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    /** The query string's parameters, then those of a form body (a form value wins). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/json")) {
            decodeForm(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    public static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers 200 with a JSON text (an org.json object's toString(), or any JSON string). */
    public static void json(HttpExchange ex, Object json) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }
}
