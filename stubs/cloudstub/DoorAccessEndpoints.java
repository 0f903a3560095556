// Stand-in for the door-access server's login and device-list calls, served by the cloud stub server.
package cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /door/login {username, password} gives {ret:0, data:{client_id}}; POST /door/device/list {client_id}
 * gives {ret:0, data:[{dev_sn, dev_mac, dev_name, dev_type, ekey}]} for the logged-in account.
 */
public class DoorAccessEndpoints {

    static final int RET_OK = 0;
    static final int RET_BAD_LOGIN = 1001;
    static final int RET_NOT_LOGGED_IN = 1002;

    /** Account name to password. */
    private static final Map<String, String> PASSWORDS = new LinkedHashMap<String, String>();
    /** Account name to its doors. */
    private static final Map<String, JSONArray> DOORS = new LinkedHashMap<String, JSONArray>();
    /** Issued client_id to account name. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

    static {
        PASSWORDS.put("10000000000", "PASSWORD_PLACEHOLDER");
        JSONArray doors = new JSONArray();
        doors.add(door("DM0003C", "D0:4A:00:00:00:03", "Back Door", 1, "2b6e0f8a41c7d953"));
        doors.add(door("DM0001A", "D0:4A:00:00:00:01", "Front Gate", 2, "5f1c9a2e7b3d4c60"));
        doors.add(door("DM0002B", "D0:4A:00:00:00:02", "Garage", 4, "a83e61d09c4b2f17"));
        DOORS.put("10000000000", doors);
    }

    private static JSONObject door(String sn, String mac, String name, int type, String ekey) {
        JSONObject door = new JSONObject(true);
        door.put("dev_sn", sn);
        door.put("dev_mac", mac);
        door.put("dev_name", name);
        door.put("dev_type", type);
        door.put("ekey", ekey);
        return door;
    }

    public static void register(HttpServer server) {
        server.createContext("/door/login", new JsonHandler() {
            JSONObject answer(JSONObject body) {
                String account = body.getString("username");
                String password = PASSWORDS.get(account);
                if (password == null || !password.equals(body.getString("password"))) {
                    return result(RET_BAD_LOGIN, null);
                }
                String clientId = UUID.randomUUID().toString().replace("-", "");
                SESSIONS.put(clientId, account);
                JSONObject data = new JSONObject();
                data.put("client_id", clientId);
                return result(RET_OK, data);
            }
        });
        server.createContext("/door/device/list", new JsonHandler() {
            JSONObject answer(JSONObject body) {
                String clientId = body.getString("client_id");
                String account = clientId == null ? null : SESSIONS.get(clientId);
                if (account == null) {
                    return result(RET_NOT_LOGGED_IN, null);
                }
                return result(RET_OK, DOORS.containsKey(account) ? DOORS.get(account) : new JSONArray());
            }
        });
    }

    private static JSONObject result(int ret, Object data) {
        JSONObject result = new JSONObject();
        result.put("ret", ret);
        result.put("data", data);
        return result;
    }

    /** Reads a JSON body from a POST and writes the JSON answer. */
    private abstract static class JsonHandler implements HttpHandler {

        abstract JSONObject answer(JSONObject body);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] reply;
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = new byte[0];
            } else {
                JSONObject body;
                try {
                    body = JSONObject.parseObject(read(exchange.getRequestBody()));
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body == null) {
                    status = 400;
                    reply = new byte[0];
                } else {
                    reply = answer(body).toJSONString().getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
