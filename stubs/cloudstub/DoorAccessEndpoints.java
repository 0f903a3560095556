// Stand-in for the door-access server's login and device-list calls, served by the cloud stub server.
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * POST /door/login {username, password} gives {ret:0, data:{client_id}}; POST /door/device/list {client_id}
 * gives {ret:0, data:[{dev_sn, dev_mac, dev_name, dev_type, ekey}]}, the logged-in account's doors.
 */
public final class DoorAccessEndpoints {

    static final int RET_OK = 0;
    static final int RET_BAD_LOGIN = 1001;
    static final int RET_NOT_LOGGED_IN = 1002;

    private static final Gson GSON = new Gson();
    /** Account name to password. */
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    /** Account name to its doors. */
    private static final Map<String, List<Map<String, Object>>> DOORS = new HashMap<>();
    /** Issued client_id to account name. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    static {
        PASSWORDS.put("10000000000", "PASSWORD_PLACEHOLDER");
        List<Map<String, Object>> doors = new ArrayList<>();
        doors.add(door("DM0003C", "D0:4A:00:00:00:03", "Back Door", 1, "2b6e0f8a41c7d953"));
        doors.add(door("DM0001A", "D0:4A:00:00:00:01", "Front Gate", 2, "5f1c9a2e7b3d4c60"));
        doors.add(door("DM0002B", "D0:4A:00:00:00:02", "Garage", 4, "a83e61d09c4b2f17"));
        DOORS.put("10000000000", doors);
    }

    private DoorAccessEndpoints() {
    }

    private static Map<String, Object> door(String sn, String mac, String name, int type, String ekey) {
        Map<String, Object> door = new LinkedHashMap<>();
        door.put("dev_sn", sn);
        door.put("dev_mac", mac);
        door.put("dev_name", name);
        door.put("dev_type", type);
        door.put("ekey", ekey);
        return door;
    }

    public static void register(HttpServer server) {
        server.createContext("/door/login", json(body -> {
            String account = string(body, "username");
            String password = account == null ? null : PASSWORDS.get(account);
            if (password == null || !password.equals(string(body, "password"))) {
                return result(RET_BAD_LOGIN, null);
            }
            String clientId = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(clientId, account);
            Map<String, Object> data = new HashMap<>();
            data.put("client_id", clientId);
            return result(RET_OK, data);
        }));
        server.createContext("/door/device/list", json(body -> {
            String clientId = string(body, "client_id");
            String account = clientId == null ? null : SESSIONS.get(clientId);
            if (account == null) {
                return result(RET_NOT_LOGGED_IN, null);
            }
            return result(RET_OK, DOORS.getOrDefault(account, new ArrayList<>()));
        }));
    }

    private static String string(JsonObject body, String key) {
        JsonElement v = body.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static Map<String, Object> result(int ret, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ret", ret);
        result.put("data", data);
        return result;
    }

    /** A handler that reads a POSTed JSON object and writes the JSON answer. */
    private static HttpHandler json(Function<JsonObject, Map<String, Object>> answer) {
        return exchange -> {
            JsonObject body = null;
            try (InputStream in = exchange.getRequestBody()) {
                JsonElement parsed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                // answered as a bad request below
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
            } else if (body == null) {
                send(exchange, 400, "");
            } else {
                send(exchange, 200, GSON.toJson(answer.apply(body)));
            }
        };
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
