// Stand-in for the vendor cloud's data: users, SMS codes, tokens, gateway owners, visitors, floors and TV-box logins, kept in memory.
package cloudstub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Each endpoint is one method taking the request's fields and returning the reply's fields
 * (errorCode "10000" on success, anyunMsg the text the app shows).
 */
final class CloudStore {

    static final String OK = "10000";
    static final String FAIL = "10001";
    /** The SMS code cannot be sent: the screens re-enable their "get code" button on it. */
    static final String NO_SMS = "10002";
    static final String BAD_TOKEN = "10003";
    /** The gateway is bound to another user (BindGwActivity tells it apart). */
    static final String GW_TAKEN = "10012";

    static final String SEED_USER = "13800000000";
    static final String SEED_PASSWORD = "123456";
    static final String SEED_GW = "A1B2C3D4E5F6";
    static final String FIRST_FLOOR = "1楼";

    private final Random random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();          // login name -> password
    private final Map<String, String> registerCodes = new HashMap<>();      // phone -> code of sendPhoneCode
    private final Map<String, String> resetCodes = new HashMap<>();         // phone -> code of sendUpdatePWCode
    private final Map<String, String> lastCodes = new HashMap<>();          // phone -> last code sent
    private final Map<String, String> tokens = new HashMap<>();             // token -> login name
    private final Map<String, String> lastTokens = new HashMap<>();         // login name -> newest token
    private final Map<String, String> owners = new LinkedHashMap<>();       // gateway -> owner
    private final Map<String, String> defaults = new HashMap<>();           // owner -> default gateway
    private final Map<String, List<String>> visitors = new HashMap<>();     // gateway -> visitor names
    private final Map<String, Map<String, Object>> floors = new LinkedHashMap<>(); // floor id -> floor
    private final Map<String, Map<String, String>> boxLogins = new HashMap<>();    // box uuid -> login
    private int nextFloorId = 1;

    CloudStore() {
        passwords.put(SEED_USER, SEED_PASSWORD);
        bind(SEED_USER, SEED_GW);
        // The seeded gateway's rooms (those of the gateway stand-in's gateway.json) stand on its first floor.
        List<Map<String, Object>> areas = (List<Map<String, Object>>) floors.get("1").get("areaArray");
        String[][] rooms = {{"1", "客厅", "1"}, {"2", "卧室", "2"}, {"3", "厨房", "7"}};
        for (String[] room : rooms) {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("roomId", room[0]);
            area.put("roomName", room[1]);
            area.put("icon", room[2]);
            areas.add(area);
        }
    }

    /** Runs the endpoint called name; null when there is none. */
    synchronized Map<String, Object> handle(String name, Map<String, String> req) {
        switch (name) {
            case "sendPhoneCode": return sendPhoneCode(req.get("phone"));
            case "sendUpdatePWCode": return sendUpdatePWCode(req.get("phone"));
            case "wlUserRegistration": return register(req.get("loginName"), req.get("password"), req.get("code"));
            case "wlLogin": return login(req.get("loginName"), req.get("password"));
            case "findPassword": return findPassword(req.get("loginName"), req.get("password"), req.get("code"));
            case "updatePassword": return updatePassword(req.get("loginName"), req.get("password"), req.get("newPassword"));
            case "wlQueryGw": return queryGw(req.get("token"));
            case "wlBindingUser": return bindingUser(req.get("token"), req.get("gwId"));
            case "wlChooseGw": return chooseGw(req.get("token"), req.get("gwId"));
            case "findByOwner": return findByOwner(req.get("ownerName"), req.get("gwNum"));
            case "findByVisitor": return findByVisitor(req.get("visitorName"));
            case "addVisitor": return addVisitor(req.get("ownerName"), req.get("visitorName"), req.get("gwNum"));
            case "deleteVisitor": return deleteVisitor(req.get("ownerName"), req.get("visitorName"), req.get("gwNum"));
            case "addFloor": return addFloor(req.get("gwId"), req.get("floorName"));
            case "updateFloor": return updateFloor(req.get("gwId"), req.get("floorName"), req.get("floorId"));
            case "deleteFloor": return deleteFloor(req.get("floorId"));
            case "queryFloor": return queryFloor(req.get("gwId"));
            case "addBoxGwUser": return addBoxGwUser(req.get("token"), req.get("userName"), req.get("uuId"), req.get("gwId"), req.get("ysToken"));
            default: return null;
        }
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    // ---- users

    private Map<String, Object> sendPhoneCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return reply(NO_SMS, "请输入正确的手机号");
        if (passwords.containsKey(phone)) return reply(NO_SMS, "该手机号已注册");
        sendCode(phone, registerCodes);
        return reply(OK, "验证码已发送");
    }

    private Map<String, Object> sendUpdatePWCode(String phone) {
        if (phone == null || !passwords.containsKey(phone)) return reply(NO_SMS, "该手机号未注册");
        sendCode(phone, resetCodes);
        return reply(OK, "验证码已发送");
    }

    /** Makes a 4-digit code and "texts" it: printed on the server's console. */
    private void sendCode(String phone, Map<String, String> codes) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[cloudstub] SMS to " + phone + ": verification code " + code);
    }

    private Map<String, Object> register(String name, String password, String code) {
        if (name == null || passwords.containsKey(name)) return reply(FAIL, "该手机号已注册");
        if (code == null || !code.equals(registerCodes.get(name))) return reply(FAIL, "验证码错误");
        if (isEmpty(password)) return reply(FAIL, "密码不能为空");
        registerCodes.remove(name);
        passwords.put(name, password);
        return reply(OK, "注册成功");
    }

    private Map<String, Object> login(String name, String password) {
        if (name == null || password == null || !password.equals(passwords.get(name))) {
            return reply(FAIL, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, name);
        lastTokens.put(name, token);
        Map<String, Object> reply = reply(OK, "登录成功");
        reply.put("token", token);
        String gw = defaults.get(name);
        reply.put("gwId", gw == null ? "" : gw);
        return reply;
    }

    private Map<String, Object> findPassword(String name, String password, String code) {
        if (name == null || !passwords.containsKey(name)) return reply(FAIL, "该手机号未注册");
        if (code == null || !code.equals(resetCodes.get(name))) return reply(FAIL, "验证码错误");
        if (isEmpty(password)) return reply(FAIL, "密码不能为空");
        resetCodes.remove(name);
        passwords.put(name, password);
        return reply(OK, "密码重置成功");
    }

    private Map<String, Object> updatePassword(String name, String password, String newPassword) {
        if (name == null || password == null || !password.equals(passwords.get(name))) return reply(FAIL, "原密码错误");
        if (isEmpty(newPassword)) return reply(FAIL, "新密码不能为空");
        passwords.put(name, newPassword);
        return reply(OK, "密码修改成功");
    }

    // ---- gateways and visitors

    private Map<String, Object> queryGw(String token) {
        String user = token == null ? null : tokens.get(token);
        if (user == null) return reply(BAD_TOKEN, "登录已失效，请重新登录");
        List<Map<String, Object>> allGw = new ArrayList<>();
        for (Map.Entry<String, String> e : owners.entrySet()) {
            if (e.getValue().equals(user)) {
                Map<String, Object> gw = new LinkedHashMap<>();
                gw.put("gwId", e.getKey());
                gw.put("gwDefault", String.valueOf(e.getKey().equals(defaults.get(user))));
                allGw.add(gw);
            }
        }
        Map<String, Object> reply = reply(OK, "查询成功");
        reply.put("allGw", allGw);
        return reply;
    }

    private Map<String, Object> bindingUser(String token, String gwId) {
        String user = token == null ? null : tokens.get(token);
        if (user == null) return reply(BAD_TOKEN, "登录已失效，请重新登录");
        if (isEmpty(gwId)) return reply(FAIL, "网关号不能为空");
        String owner = owners.get(gwId);
        if (owner != null && !owner.equals(user)) return reply(GW_TAKEN, "该网关已被其他用户绑定");
        bind(user, gwId);
        Map<String, Object> reply = reply(OK, "绑定成功");
        reply.put("gwId", gwId);
        return reply;
    }

    /** The first gateway a user binds becomes the default; each gateway starts with the floor "1楼". */
    private void bind(String user, String gwId) {
        if (owners.containsKey(gwId)) return;
        owners.put(gwId, user);
        if (!defaults.containsKey(user)) defaults.put(user, gwId);
        newFloor(gwId, FIRST_FLOOR);
    }

    private Map<String, Object> chooseGw(String token, String gwId) {
        String user = token == null ? null : tokens.get(token);
        if (user == null) return reply(BAD_TOKEN, "登录已失效，请重新登录");
        if (gwId == null || !user.equals(owners.get(gwId))) return reply(FAIL, "该网关不属于当前用户");
        defaults.put(user, gwId);
        return reply(OK, "设置成功");
    }

    private Map<String, Object> findByOwner(String owner, String gwNum) {
        if (owner == null || gwNum == null || !owner.equals(owners.get(gwNum))) return reply(FAIL, "该网关不属于当前用户");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String visitor : visitorsOf(gwNum)) {
            list.add(visitorEntry(visitor, gwNum));
        }
        Map<String, Object> reply = reply(OK, "查询成功");
        reply.put("visitors", list);
        return reply;
    }

    private Map<String, Object> findByVisitor(String visitor) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : visitors.entrySet()) {
            if (e.getValue().contains(visitor)) {
                Map<String, Object> entry = visitorEntry(visitor, e.getKey());
                String token = lastTokens.get(visitor);
                entry.put("token", token == null ? "" : token);
                list.add(entry);
            }
        }
        Map<String, Object> reply = reply(OK, "查询成功");
        reply.put("visitors", list);
        return reply;
    }

    private Map<String, Object> addVisitor(String owner, String visitor, String gwNum) {
        if (owner == null || gwNum == null || !owner.equals(owners.get(gwNum))) return reply(FAIL, "该网关不属于当前用户");
        if (isEmpty(visitor) || visitor.equals(owner)) return reply(FAIL, "不能添加该访客");
        List<String> list = visitorsOf(gwNum);
        if (list.contains(visitor)) return reply(FAIL, "该访客已存在");
        list.add(visitor);
        return reply(OK, "添加成功");
    }

    private Map<String, Object> deleteVisitor(String owner, String visitor, String gwNum) {
        if (owner == null || gwNum == null || !owner.equals(owners.get(gwNum))) return reply(FAIL, "该网关不属于当前用户");
        if (!visitorsOf(gwNum).remove(visitor)) return reply(FAIL, "该访客不存在");
        return reply(OK, "删除成功");
    }

    private List<String> visitorsOf(String gwNum) {
        List<String> list = visitors.get(gwNum);
        if (list == null) {
            list = new ArrayList<>();
            visitors.put(gwNum, list);
        }
        return list;
    }

    private Map<String, Object> visitorEntry(String visitor, String gwNum) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("visitorName", visitor);
        entry.put("gwNum", gwNum);
        entry.put("ownerName", owners.get(gwNum));
        return entry;
    }

    // ---- floors

    private Map<String, Object> addFloor(String gwId, String floorName) {
        if (gwId == null || !owners.containsKey(gwId)) return reply(FAIL, "网关不存在");
        if (isEmpty(floorName)) return reply(FAIL, "楼层名称不能为空");
        return floorReply("添加成功", newFloor(gwId, floorName));
    }

    private Map<String, Object> newFloor(String gwId, String floorName) {
        Map<String, Object> floor = new LinkedHashMap<>();
        floor.put("floorId", String.valueOf(nextFloorId++));
        floor.put("floorName", floorName);
        floor.put("gwID", gwId);
        floor.put("areaArray", new ArrayList<Map<String, Object>>());
        floors.put((String) floor.get("floorId"), floor);
        return floor;
    }

    private Map<String, Object> updateFloor(String gwId, String floorName, String floorId) {
        Map<String, Object> floor = floorId == null ? null : floors.get(floorId);
        if (floor == null || !floor.get("gwID").equals(gwId)) return reply(FAIL, "楼层不存在");
        if (isEmpty(floorName)) return reply(FAIL, "楼层名称不能为空");
        floor.put("floorName", floorName);
        return floorReply("修改成功", floor);
    }

    private Map<String, Object> deleteFloor(String floorId) {
        if (floorId == null || floors.remove(floorId) == null) return reply(FAIL, "楼层不存在");
        Map<String, Object> gone = new LinkedHashMap<>();
        gone.put("floorId", floorId);
        return floorReply("删除成功", gone);
    }

    /** Floors of the gateway gwId, or of every gateway when the request names none. */
    private Map<String, Object> queryFloor(String gwId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> floor : floors.values()) {
            if (isEmpty(gwId) || floor.get("gwID").equals(gwId)) list.add(floor);
        }
        Map<String, Object> reply = reply(OK, "查询成功");
        reply.put("allFloor", list);
        return reply;
    }

    private Map<String, Object> floorReply(String msg, Map<String, Object> floor) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(floor);
        Map<String, Object> reply = reply(OK, msg);
        reply.put("allFloor", list);
        return reply;
    }

    // ---- TV box

    private Map<String, Object> addBoxGwUser(String token, String userName, String uuId, String gwId, String ysToken) {
        String user = token == null ? null : tokens.get(token);
        if (user == null || !user.equals(userName)) return reply(BAD_TOKEN, "登录已失效，请重新登录");
        if (isEmpty(uuId)) return reply(FAIL, "二维码无效");
        if (gwId == null || !(user.equals(owners.get(gwId)) || visitorsOf(gwId).contains(user))) {
            return reply(FAIL, "无权使用该网关");
        }
        Map<String, String> login = new HashMap<>();
        login.put("userName", user);
        login.put("gwId", gwId);
        login.put("ysToken", ysToken);
        boxLogins.put(uuId, login);
        return reply(OK, "登录成功");
    }

    private static Map<String, Object> reply(String errorCode, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", errorCode);
        reply.put("anyunMsg", msg);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
