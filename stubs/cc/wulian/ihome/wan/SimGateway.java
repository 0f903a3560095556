// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan;

import cc.wulian.ihome.wan.core.mqpush.PushClient;
import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoConditionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.ConditionNode;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.GatewayInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simulated gateway: its state is read from its seed file (gateway.json, gateway2.json), each request reads and changes
 * it and answers through the callback. Replies carry copies, so callers may change what they get.
 * Callers hold the instance's lock.
 */
final class SimGateway {
    private static final int PAGE_SIZE = 10;
    private static final long JOIN_DELAY_MS = 1000;

    final String gwID;
    final String password;
    private final GatewayInfo info = new GatewayInfo();
    private final Map<String, RoomInfo> rooms = new LinkedHashMap<String, RoomInfo>();
    private final Map<String, SceneInfo> scenes = new LinkedHashMap<String, SceneInfo>();
    private final Map<String, DeviceInfo> devices = new LinkedHashMap<String, DeviceInfo>();
    /** Per device: extra settings such as a door lock's "lockPassword" or a socket's "power". */
    private final Map<String, JSONObject> settings = new HashMap<String, JSONObject>();
    private final Deque<DeviceInfo> joinable = new ArrayDeque<DeviceInfo>();
    private final Map<String, JSONObject> programs = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONArray> bindings = new HashMap<String, JSONArray>();
    private final Map<String, Set<DeviceIRInfo>> irKeys = new HashMap<String, Set<DeviceIRInfo>>();
    /** The alarm and message log, oldest row first. */
    private final List<JSONObject> log = new ArrayList<JSONObject>();
    private long permitJoinUntil;

    private SimGateway(JSONObject data) {
        gwID = data.getString("gwID");
        password = data.getString("password");
        info.setGwID(gwID);
        info.setGwName(data.getString("gwName"));
        info.setGwVer(data.getString("gwVer"));
        info.setGwSerIP(data.getString("gwSerIP"));
        for (JSONObject r : list(data, "rooms")) {
            RoomInfo room = new RoomInfo();
            room.setRoomID(r.getString("roomID"));
            room.setName(r.getString("name"));
            room.setIcon(r.getString("icon"));
            rooms.put(room.getRoomID(), room);
        }
        for (JSONObject s : list(data, "scenes")) {
            scenes.put(s.getString("sceneID"), newScene(s.getString("sceneID"), s.getString("name"), s.getString("icon"), s.getString("status")));
        }
        for (JSONObject d : list(data, "devices")) {
            DeviceInfo dev = newDevice(d);
            devices.put(dev.getDevID(), dev);
        }
        for (JSONObject d : list(data, "joinable")) {
            joinable.add(newDevice(d));
        }
        for (JSONObject p : list(data, "programs")) {
            programs.put(p.getString("programID"), p);
        }
        JSONObject b = data.getJSONObject("bindings");
        for (String devID : b.keySet()) {
            bindings.put(devID, b.getJSONArray(devID));
        }
        JSONObject ir = data.getJSONObject("ir");
        for (String devID : ir.keySet()) {
            setIR(devID, "4", ir.getJSONArray(devID));
        }
        long now = System.currentTimeMillis();
        for (JSONObject row : list(data, "log")) {
            DeviceInfo dev = devices.get(row.getString("devID"));
            appendLog(dev, dev.getDevEPInfo(), row.getString("epData"), now - row.getLongValue("minutesAgo") * 60000L, false);
        }
    }

    static SimGateway load(String seed) {
        try (InputStream in = SimGateway.class.getResourceAsStream(seed)) {
            return new SimGateway(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(seed + " unreadable", e);
        }
    }

    private static List<JSONObject> list(JSONObject data, String key) {
        return data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private DeviceInfo newDevice(JSONObject d) {
        DeviceInfo dev = new DeviceInfo();
        dev.setGwID(gwID);
        dev.setDevID(d.getString("devID"));
        dev.setType(d.getString("type"));
        dev.setName(d.getString("name"));
        dev.setRoomID(d.getString("roomID"));
        Set<DeviceEPInfo> eps = new LinkedHashSet<DeviceEPInfo>();
        for (JSONObject e : list(d, "eps")) {
            DeviceEPInfo ep = new DeviceEPInfo();
            ep.setEp(e.getString("ep"));
            ep.setEpType(d.getString("type"));
            ep.setEpData(e.getString("epData"));
            ep.setEpStatus(e.containsKey("epStatus") ? e.getString("epStatus") : "0");
            eps.add(ep);
            dev.setDevEPInfo(ep);
        }
        dev.setDevEPInfoMap(eps);
        settings.put(dev.getDevID(), d);
        return dev;
    }

    private SceneInfo newScene(String sceneID, String name, String icon, String status) {
        SceneInfo scene = new SceneInfo();
        scene.setGwID(gwID);
        scene.setSceneID(sceneID);
        scene.setName(name);
        scene.setIcon(icon);
        scene.setStatus(status);
        return scene;
    }

    GatewayInfo info() {
        GatewayInfo copy = new GatewayInfo();
        copy.setGwID(info.getGwID());
        copy.setGwName(info.getGwName());
        copy.setGwVer(info.getGwVer());
        copy.setGwSerIP(info.getGwSerIP());
        return copy;
    }

    JSONObject searchResult() {
        JSONObject gw = new JSONObject();
        gw.put("gwID", gwID);
        gw.put("gwSerIP", info.getGwSerIP());
        return gw;
    }

    // ---- devices ----

    private static DeviceEPInfo copy(DeviceEPInfo e) {
        DeviceEPInfo c = new DeviceEPInfo();
        c.setEp(e.getEp());
        c.setEpType(e.getEpType());
        c.setEpData(e.getEpData());
        c.setEpStatus(e.getEpStatus());
        return c;
    }

    /** The device without its endpoints, as DeviceUp hands it on. */
    private static DeviceInfo shell(DeviceInfo d) {
        DeviceInfo c = new DeviceInfo();
        c.setGwID(d.getGwID());
        c.setDevID(d.getDevID());
        c.setType(d.getType());
        c.setName(d.getName());
        c.setRoomID(d.getRoomID());
        c.setIsOnline("true");
        return c;
    }

    private static Set<DeviceEPInfo> endpoints(DeviceInfo d) {
        Set<DeviceEPInfo> eps = new LinkedHashSet<DeviceEPInfo>();
        for (DeviceEPInfo e : d.getDeviceEPInfoMap().values()) {
            eps.add(copy(e));
        }
        return eps;
    }

    /** The whole device with the given endpoint as its current one. */
    private static DeviceInfo full(DeviceInfo d, DeviceEPInfo current) {
        DeviceInfo c = shell(d);
        c.setDevEPInfoMap(endpoints(d));
        c.setDevEPInfo(copy(current));
        return c;
    }

    private static DeviceEPInfo endpoint(DeviceInfo d, String ep) {
        DeviceEPInfo e = ep == null ? null : d.getDeviceEPInfoMap().get(ep);
        return e != null ? e : d.getDevEPInfo();
    }

    void refreshDevices(MessageCallback cb, String devID) {
        for (DeviceInfo d : devices.values()) {
            if (devID == null || devID.equals(d.getDevID())) {
                if (settings.get(d.getDevID()).getBooleanValue("offline")) {
                    cb.offlineDevicesBack(shell(d), endpoints(d));
                } else {
                    cb.DeviceUp(shell(d), endpoints(d), true);
                }
            }
        }
    }

    /** The alarm and sensor types whose events the gateway logs and pushes, as the home page's alarm devices. */
    private static final Set<String> ALARM_TYPES = Set.of("01", "02", "03", "04", "05", "06", "07", "09", "69", "70", "A1", "A2", "A5");

    /** Applies a control command to an endpoint and reports the new data; an alarm device's event is also logged. */
    void control(MessageCallback cb, String devID, String ep, String data) {
        DeviceInfo d = devices.get(devID);
        if (d == null || data == null) {
            return;
        }
        DeviceEPInfo e = endpoint(d, ep);
        e.setEpData(newEpData(d, e, data));
        if (ALARM_TYPES.contains(e.getEpType())) {
            appendLog(d, e, e.getEpData(), System.currentTimeMillis(), true);
        }
        cb.DeviceData(gwID, devID, d.getType(), copy(e));
    }

    /** The endpoint data a command leaves behind, in the format each device type reports. */
    private String newEpData(DeviceInfo d, DeviceEPInfo e, String data) {
        String old = e.getEpData();
        switch (e.getEpType()) {
            case "77": // status "09", on/off, power (hex W), energy (hex Wh)
                if (!"11".equals(data) && !"10".equals(data)) {
                    return old;
                }
                boolean on = "11".equals(data);
                String power = on ? settings.get(d.getDevID()).getString("power") : "0000";
                return "09" + (on ? "01" : "00") + power + old.substring(8);
            case "25": // robot hand: "2" opens, "3" closes
                return "0" + data;
            case "A6": // doorbell: "41"/"40" allow or forbid; the other commands leave the state
                return data.startsWith("4") ? "090" + data.substring(1) : old;
            case "90": // colour light: "9x" colour cycle, "2xx" white light, "1rrrgggbbb255" colour
                if (data.startsWith("9")) {
                    return "090" + data.substring(1);
                }
                return data.startsWith("2") ? "02" + data.substring(2) : "0" + data;
            case "70": // door lock: "9" + length + password answers 144 (right) or 145 (wrong)
                if (data.startsWith("9") && data.length() > 2) {
                    return data.substring(2).equals(settings.get(d.getDevID()).getString("lockPassword")) ? "144" : "145";
                }
                return data;
            default:
                return data;
        }
    }

    /** Modes: "0" arms or disarms, "2" renames or moves to a room, "3" deletes. */
    void setDevice(MessageCallback cb, String mode, String devID, String name, String roomID, String ep, String epStatus) {
        DeviceInfo d = devices.get(devID);
        if (d == null) {
            return;
        }
        DeviceEPInfo e = endpoint(d, ep);
        if ("0".equals(mode)) {
            for (DeviceEPInfo each : d.getDeviceEPInfoMap().values()) {
                if (ep == null || each == e) {
                    each.setEpStatus(epStatus);
                }
            }
        } else if ("2".equals(mode)) {
            if (name != null) {
                d.setName(name);
            }
            if (roomID != null) {
                d.setRoomID(roomID);
            }
        } else if ("3".equals(mode)) {
            devices.remove(devID);
            bindings.remove(devID);
            irKeys.remove(devID);
        } else {
            return;
        }
        cb.SetDeviceInfo(mode, full(d, e), copy(e));
    }

    /** "254" (or any number of seconds) lets the next waiting device join shortly; "0" closes joining. */
    void permitJoin(MessageCallback cb, String devID, String data) {
        long seconds = Long.parseLong(data);
        permitJoinUntil = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
        cb.PermitDevJoin(gwID, devID, data);
        if (seconds > 0) {
            NetSDK.later(JOIN_DELAY_MS, gwID, (gw, later) -> gw.join(later));
        }
    }

    private void join(MessageCallback cb) {
        if (System.currentTimeMillis() < permitJoinUntil && !joinable.isEmpty()) {
            DeviceInfo d = joinable.poll();
            devices.put(d.getDevID(), d);
            cb.DeviceUp(shell(d), endpoints(d), true);
        }
    }

    // ---- rooms and scenes ----

    private static String nextID(Set<String> ids) {
        int max = 0;
        for (String id : ids) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private RoomInfo copy(RoomInfo r) {
        RoomInfo c = new RoomInfo();
        c.setRoomID(r.getRoomID());
        c.setName(r.getName());
        c.setIcon(r.getIcon());
        int count = 0;
        for (DeviceInfo d : devices.values()) {
            if (r.getRoomID().equals(d.getRoomID())) {
                count++;
            }
        }
        c.setCount(String.valueOf(count));
        return c;
    }

    void getRooms(MessageCallback cb) {
        Set<RoomInfo> set = new LinkedHashSet<RoomInfo>();
        for (RoomInfo r : rooms.values()) {
            set.add(copy(r));
        }
        cb.GetRoomInfo(gwID, set);
    }

    /** Modes: "1" adds, "2" edits, "3" deletes (its devices are left in no room). */
    void setRoom(MessageCallback cb, String mode, String roomID, String name, String icon) {
        RoomInfo room = "1".equals(mode) ? new RoomInfo() : rooms.get(roomID);
        if (room == null || mode == null) {
            return;
        }
        if ("1".equals(mode)) {
            room.setRoomID(nextID(rooms.keySet()));
            rooms.put(room.getRoomID(), room);
        }
        if ("3".equals(mode)) {
            rooms.remove(roomID);
            for (DeviceInfo d : devices.values()) {
                if (roomID.equals(d.getRoomID())) {
                    d.setRoomID("");
                }
            }
        } else {
            room.setName(name != null ? name : room.getName());
            room.setIcon(icon != null ? icon : room.getIcon());
        }
        cb.SetRoomInfo(mode, copy(room));
    }

    void getScenes(MessageCallback cb) {
        Set<SceneInfo> set = new LinkedHashSet<SceneInfo>();
        for (SceneInfo s : scenes.values()) {
            set.add(newScene(s.getSceneID(), s.getName(), s.getIcon(), s.getStatus()));
        }
        cb.GetSceneInfo(gwID, set);
    }

    /** Modes: "0" runs ("2") or stops ("1") a scene, "1" adds, "2" edits, "3" deletes. */
    void setScene(MessageCallback cb, String mode, String sceneID, String name, String icon, String status) {
        SceneInfo scene;
        if ("1".equals(mode)) {
            scene = newScene(nextID(scenes.keySet()), name, icon != null ? icon : "0", status != null ? status : "1");
            scenes.put(scene.getSceneID(), scene);
        } else if ("3".equals(mode)) {
            scene = scenes.remove(sceneID);
        } else if ("0".equals(mode) || "2".equals(mode)) {
            scene = scenes.get(sceneID);
            if (scene != null) {
                scene.setName(name != null ? name : scene.getName());
                scene.setIcon(icon != null ? icon : scene.getIcon());
                scene.setStatus(status != null ? status : scene.getStatus());
            }
        } else {
            return;
        }
        if (scene == null) {
            return;
        }
        cb.SetSceneInfo(mode, newScene(scene.getSceneID(), scene.getName(), scene.getIcon(), scene.getStatus()));
        if ("0".equals(mode) && "2".equals(scene.getStatus())) {
            runScene(cb, sceneID, new HashSet<String>());
        }
    }

    /**
     * Runs the actions of the scene's enabled programs (type "0", programName = sceneID): device
     * actions as control commands, scene actions by switching that scene on, each after its delay
     * in seconds.
     */
    private void runScene(MessageCallback cb, String sceneID, Set<String> started) {
        if (!started.add(sceneID)) {
            return;
        }
        for (JSONObject p : programs.values()) {
            if (!"0".equals(p.getString("programType")) || !sceneID.equals(p.getString("programName"))
                    || "1".equals(p.getString("status"))) {
                continue;
            }
            for (AutoActionInfo a : program(p).getActionList()) {
                long delay = 0;
                try {
                    delay = Long.parseLong(a.getDelay()) * 1000;
                } catch (NumberFormatException ignored) {
                }
                if (delay > 0) {
                    NetSDK.later(delay, gwID, (gw, later) -> gw.runAction(later, a, started));
                } else {
                    runAction(cb, a, started);
                }
            }
        }
    }

    private void runAction(MessageCallback cb, AutoActionInfo a, Set<String> started) {
        if ("2".equals(a.getType())) {
            String[] object = a.getObject().split(">");
            control(cb, object[0], object.length > 2 ? object[2] : null, a.getEpData());
        } else if ("0".equals(a.getType()) && scenes.containsKey(a.getObject())) {
            SceneInfo scene = scenes.get(a.getObject());
            scene.setStatus("2");
            cb.SetSceneInfo("0", newScene(scene.getSceneID(), scene.getName(), scene.getIcon(), scene.getStatus()));
            runScene(cb, scene.getSceneID(), started);
        }
    }

    // ---- programs ----

    /** Builds the task from a stored program: triggers, the restraint tree and the actions. */
    private AutoProgramTaskInfo program(JSONObject p) {
        AutoProgramTaskInfo t = new AutoProgramTaskInfo();
        t.setGwID(gwID);
        t.setProgramID(p.getString("programID"));
        t.setProgramName(p.getString("programName"));
        t.setProgramDesc(p.getString("programDesc"));
        t.setProgramType(p.getString("programType"));
        t.setStatus(p.getString("status"));
        for (Object o : p.getJSONArray("trigger")) {
            JSONObject j = (JSONObject) JSON.toJSON(o);
            AutoConditionInfo c = new AutoConditionInfo();
            c.setType(j.getString("type"));
            c.setObject(j.getString("object"));
            c.setExp(j.getString("exp"));
            c.setDes(j.getString("des"));
            t.getTriggerList().add(c);
        }
        Iterator<Object> condition = p.getJSONArray("condition").iterator();
        t.setRoot(condition.hasNext() ? node(condition) : null);
        for (Object o : p.getJSONArray("action")) {
            JSONObject j = (JSONObject) JSON.toJSON(o);
            AutoActionInfo a = new AutoActionInfo();
            a.setType(j.getString("type"));
            a.setObject(j.getString("object"));
            a.setEpData(j.getString("epData"));
            a.setDelay(j.getString("delay"));
            t.getActionList().add(a);
        }
        return t;
    }

    /** Reads one node of a restraint list in prefix form, e.g. ["and","and",c1,c2,c3]. */
    private static ConditionNode node(Iterator<Object> tokens) {
        String token = String.valueOf(tokens.next());
        if (("and".equals(token) || "or".equals(token)) && tokens.hasNext()) {
            ConditionNode left = node(tokens);
            return new ConditionNode(token, left, tokens.hasNext() ? node(tokens) : null);
        }
        return new ConditionNode(token, null, null);
    }

    void getPrograms(MessageCallback cb) {
        List<AutoProgramTaskInfo> list = new ArrayList<AutoProgramTaskInfo>();
        for (JSONObject p : programs.values()) {
            list.add(program(p));
        }
        cb.GetAutoProgramTaskInfo(gwID, list);
    }

    /** operType: "C" creates, "U" updates, "S" sets the status, "D" deletes, "R" reads. */
    void setProgram(MessageCallback cb, String operType, String programID, String name, String desc, String type,
            String status, JSONArray trigger, JSONArray condition, JSONArray action) {
        JSONObject p = "C".equals(operType) ? new JSONObject() : programs.get(programID);
        if (p == null) {
            return;
        }
        if ("C".equals(operType) || "U".equals(operType)) {
            if ("C".equals(operType)) {
                p.put("programID", nextID(programs.keySet()));
                programs.put(p.getString("programID"), p);
            }
            p.put("programName", name != null ? name : p.getString("programName"));
            p.put("programDesc", desc != null ? desc : p.getString("programDesc"));
            p.put("programType", type != null ? type : p.getString("programType"));
            p.put("status", status != null ? status : p.getString("status"));
            p.put("trigger", trigger != null ? trigger : new JSONArray());
            p.put("condition", condition != null ? condition : new JSONArray());
            p.put("action", action != null ? action : new JSONArray());
        } else if ("S".equals(operType)) {
            p.put("status", status);
        } else if ("D".equals(operType)) {
            programs.remove(programID);
        } else if (!"R".equals(operType)) {
            return;
        }
        cb.SetAutoProgramTaskInfo(gwID, operType, program(p));
    }

    // ---- bindings and IR keys ----

    private JSONArray bindingsOf(String devID) {
        JSONArray copy = new JSONArray();
        for (Object o : bindings.getOrDefault(devID, new JSONArray())) {
            JSONObject b = new JSONObject();
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                b.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            copy.add(b);
        }
        return copy;
    }

    void getBindScene(MessageCallback cb, String devID) {
        cb.GetBindSceneInfo(gwID, devID, bindingsOf(devID));
    }

    /** Each element replaces the binding of its ep; the reply carries the device's whole list. */
    void setBindScene(MessageCallback cb, String mode, String devID, JSONArray data) {
        JSONArray list = bindings.computeIfAbsent(devID, k -> new JSONArray());
        for (Object o : data) {
            JSONObject b = (JSONObject) JSON.toJSON(o);
            list.removeIf(old -> String.valueOf(b.get("ep")).equals(String.valueOf(((JSONObject) old).get("ep"))));
            list.add(b);
        }
        cb.SetBindSceneInfo(gwID, mode, devID, bindingsOf(devID));
    }

    private Set<DeviceIRInfo> irCopies(String devID, String ep, Iterable<DeviceIRInfo> keys) {
        Set<DeviceIRInfo> set = new LinkedHashSet<DeviceIRInfo>();
        for (DeviceIRInfo k : keys) {
            DeviceIRInfo c = new DeviceIRInfo();
            c.setGwID(gwID);
            c.setDeviceID(devID);
            c.setEp(ep);
            c.setKeyset(k.getKeyset());
            c.setIRType(k.getIRType());
            c.setCode(k.getCode());
            c.setName(k.getName());
            c.setStatus(k.getStatus());
            set.add(c);
        }
        return set;
    }

    void getIR(MessageCallback cb, String devID, String ep, String mode) {
        cb.GetDeviceIRInfo(gwID, devID, ep, mode, irCopies(devID, ep, irKeys.getOrDefault(devID, new HashSet<DeviceIRInfo>())));
    }

    /** Mode "3" removes the given keys; any other mode adds them or updates their given fields. */
    private List<DeviceIRInfo> setIR(String devID, String mode, JSONArray array) {
        Set<DeviceIRInfo> keys = irKeys.computeIfAbsent(devID, k -> new LinkedHashSet<DeviceIRInfo>());
        List<DeviceIRInfo> changed = new ArrayList<DeviceIRInfo>();
        for (Object o : array) {
            JSONObject j = (JSONObject) JSON.toJSON(o);
            DeviceIRInfo key = new DeviceIRInfo();
            key.setKeyset(j.getString("keyset"));
            key.setIRType(j.getString("irType"));
            for (DeviceIRInfo old : keys) {
                if (old.equals(key)) {
                    key = old;
                }
            }
            if ("3".equals(mode)) {
                keys.remove(key);
            } else {
                key.setCode(j.containsKey("code") ? j.getString("code") : key.getCode());
                key.setName(j.containsKey("name") ? j.getString("name") : key.getName());
                key.setStatus(j.containsKey("status") ? j.getString("status") : key.getStatus());
                keys.add(key);
            }
            changed.add(key);
        }
        return changed;
    }

    void setIR(MessageCallback cb, String mode, String devID, String ep, String irType, JSONArray array) {
        cb.SetDeviceIRInfo(gwID, mode, devID, ep, irType, irCopies(devID, ep, setIR(devID, mode, array)));
    }

    // ---- alarm and message log ----

    /** Adds a row to the log and, when push is set, pushes it as an alarm message. */
    private void appendLog(DeviceInfo d, DeviceEPInfo e, String epData, long time, boolean push) {
        time = time / 1000 * 1000;
        RoomInfo room = rooms.get(d.getRoomID());
        JSONObject row = new JSONObject(true);
        row.put("devID", d.getDevID());
        row.put("type", d.getType());
        row.put("epType", e.getEpType());
        row.put("epData", epData);
        row.put("roomName", room == null ? "" : room.getName());
        row.put("time", String.valueOf(time));
        row.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        int i = log.size();
        while (i > 0 && log.get(i - 1).getLongValue("time") > time) {
            i--;
        }
        log.add(i, row);
        if (!push) {
            return;
        }
        JSONObject payload = new JSONObject();
        payload.put("msgContent", d.getName() + ": " + epData);
        payload.put("alarmTime", row.getString("time"));
        JSONObject message = new JSONObject();
        message.put("msgPayload", payload);
        PushClient.getInstance().push(message.toJSONString());
    }

    /**
     * One page of log rows strictly older than time, newest first; rows of the same second as the
     * page's last row all come on this page, so paging by that second loses none.
     */
    JSONArray logPage(long time) {
        JSONArray page = new JSONArray();
        for (int i = log.size() - 1; i >= 0; i--) {
            JSONObject row = log.get(i);
            long t = row.getLongValue("time");
            if (t >= time) {
                continue;
            }
            if (page.size() >= PAGE_SIZE && t < ((JSONObject) page.get(page.size() - 1)).getLongValue("time")) {
                break;
            }
            page.add(row.clone());
        }
        return page;
    }
}
