// Stand-in for the door-phone (vphone) server: /veltebex/vphone/login, /call, /login/info and /whitelist, with one account and one door unit.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VPhoneEndpoints {

    /** The app user: login account, its SDK token (sent as "password"), and the SIP account the server gives it. */
    public static final String ACCOUNT = "13800000000";
    public static final String TOKEN = "7f3a9c2e51d04b6a";
    public static final int ACCOUNT_TYPE_USER = 1;
    public static final String ACCOUNT_VOIP = "6001";
    static final String ACCOUNT_VOIP_PWD = "v6001-4d2c";

    /** The door unit: called by its serial with account type 2. */
    public static final String DOOR_SN = "DM00010001";
    public static final int ACCOUNT_TYPE_DOOR = 2;
    public static final String DOOR_VOIP = "8001";
    public static final String DOOR_NAME = "Front door";
    static final int DOOR_TYPE = 1;
    static final String COMMUNITY_CODE = "C0001";

    /** account -> {platform, token} of the last push token bound to it */
    private static final Map<String, String[]> pushTokens = new HashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/veltebex/vphone/login", new JsonHandler() {
            @Override
            JsonObject answer(JsonObject req) {
                if (!validUser(req)) {
                    return result(1, "token error");
                }
                JsonObject res = result(0, "ok");
                res.addProperty("voip_account", ACCOUNT_VOIP);
                res.addProperty("voip_pwd", ACCOUNT_VOIP_PWD);
                return res;
            }
        });
        server.createContext("/veltebex/vphone/call", new JsonHandler() {
            @Override
            JsonObject answer(JsonObject req) {
                String voip = voipOf(str(req, "account"), req.has("account_type") ? req.get("account_type").getAsInt() : 0);
                if (voip == null) {
                    return result(1, "account not exist");
                }
                JsonObject res = result(0, "ok");
                res.addProperty("voip_account", voip);
                return res;
            }
        });
        server.createContext("/veltebex/vphone/login/info", new JsonHandler() {
            @Override
            JsonObject answer(JsonObject req) {
                if (!ACCOUNT.equals(str(req, "account")) || str(req, "token").isEmpty()) {
                    return result(1, "account not exist");
                }
                synchronized (pushTokens) {
                    pushTokens.put(ACCOUNT, new String[]{str(req, "phone"), str(req, "token")});
                }
                return result(0, "ok");
            }
        });
        server.createContext("/veltebex/vphone/whitelist", new JsonHandler() {
            @Override
            JsonObject answer(JsonObject req) {
                if (!validUser(req)) {
                    return result(1, "token error");
                }
                JsonObject door = new JsonObject();
                door.addProperty("dev_type", DOOR_TYPE);
                door.addProperty("dev_name", DOOR_NAME);
                door.addProperty("dev_voip_account", DOOR_VOIP);
                door.addProperty("community_code", COMMUNITY_CODE);
                door.addProperty("dev_sn", DOOR_SN);
                JsonArray data = new JsonArray();
                data.add(door);
                JsonObject res = result(0, "ok");
                res.add("data", data);
                return res;
            }
        });
    }

    /** The push platform and token last bound to the account, or null. */
    public static String[] pushTokenOf(String account) {
        synchronized (pushTokens) {
            return pushTokens.get(account);
        }
    }

    private static boolean validUser(JsonObject req) {
        return ACCOUNT.equals(str(req, "account")) && TOKEN.equals(str(req, "password"))
                && req.has("account_type") && req.get("account_type").getAsInt() == ACCOUNT_TYPE_USER;
    }

    private static String voipOf(String account, int type) {
        if (type == ACCOUNT_TYPE_DOOR && DOOR_SN.equals(account)) {
            return DOOR_VOIP;
        }
        if (type == ACCOUNT_TYPE_USER && ACCOUNT.equals(account)) {
            return ACCOUNT_VOIP;
        }
        return null;
    }

    private static String str(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static JsonObject result(int ret, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("ret", ret);
        res.addProperty("msg", msg);
        return res;
    }

    /** POSTs a JSON body (sent as text/plain) and answers JSON. */
    private abstract static class JsonHandler implements HttpHandler {
        abstract JsonObject answer(JsonObject request);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                JsonObject request;
                try {
                    request = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
                } catch (RuntimeException e) {
                    exchange.sendResponseHeaders(400, -1);
                    return;
                }
                byte[] body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                exchange.close();
            }
        }

        private static String readBody(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }
}
