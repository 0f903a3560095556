// Stand-in for the vendor's cloud servers (accounts, gateways, visitors, floors, TV box): a local HTTP server that the JVM's http proxy setting sends every request to.
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Listens on 127.0.0.1:18090. With -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18090 the app's requests
 * to its hard-coded hosts arrive here in proxy form (absolute URI); they are routed by path, on the
 * endpoint name (the last path segment, so tools/Config.java's paths reach the same endpoint). Request
 * bodies are JSON or form fields; replies are JSON.
 * Run standalone with main(); other areas add their endpoints with one XxxEndpoints.register line in start().
 */
public final class CloudStubServer {

    public static final String HOST = "127.0.0.1";
    /** The port that the JVM's http proxy setting names (18090 when it names none). */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18090);
    private static final String LAST_CODE_PATH = "/cloudstub/lastCode";
    private static final String RESET_PATH = "/cloudstub/reset";
    private static final Gson GSON = new Gson();
    private static boolean started;

    private CloudStubServer() {
    }

    /** Starts the server once; a port already taken (an earlier start from another class loader) counts as started. */
    public static synchronized void start() {
        if (started) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            final AtomicReference<CloudStore> store = new AtomicReference<>(new CloudStore());
            server.createContext("/", exchange -> answer(exchange, store.get()));
            server.createContext(LAST_CODE_PATH, exchange -> {
                String query = exchange.getRequestURI().getQuery();
                String code = store.get().lastCode(query == null ? "" : query.replace("phone=", ""));
                send(exchange, code == null ? 404 : 200, code == null ? "" : code);
            });
            server.createContext(RESET_PATH, exchange -> {
                store.set(new CloudStore());
                send(exchange, 200, "");
            });
            DoorAccessEndpoints.register(server);
            VPhoneEndpoints.register(server);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloudstub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // the earlier server keeps answering
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    /** The last SMS code the running server sent to phone (null if none), for tests that register users. */
    public static String lastCode(String phone) {
        try {
            HttpURLConnection c = local(LAST_CODE_PATH + "?phone=" + phone);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the running server's data back to its seed (for tests, as a new run of the program finds it). */
    public static void reset() {
        try {
            local(RESET_PATH).getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A direct connection to path on the running server (started if need be). */
    private static HttpURLConnection local(String path) throws IOException {
        start();
        return (HttpURLConnection) new URL("http://" + HOST + ":" + PORT + path).openConnection(Proxy.NO_PROXY);
    }

    public static void main(String[] args) {
        start();
        System.out.println("[cloudstub] listening on " + HOST + ":" + PORT + "; seeded user "
                + CloudStore.SEED_USER + "/" + CloudStore.SEED_PASSWORD + " owning gateway " + CloudStore.SEED_GW);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void answer(HttpExchange exchange, CloudStore store) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> request;
        try (InputStream in = exchange.getRequestBody()) {
            request = fields(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        } catch (RuntimeException e) {
            send(exchange, 400, "bad request body: " + e.getMessage());
            return;
        }
        Map<String, Object> reply = store.handle(name, request);
        if (reply == null) {
            send(exchange, 404, "no endpoint " + path);
        } else {
            send(exchange, 200, GSON.toJson(reply));
        }
    }

    /** The request's fields: a JSON object, or form fields (okPost). */
    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<>();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                fields.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
