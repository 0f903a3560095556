// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan;

import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the home gateway. Every send is answered later on the TaskExecutor worker thread,
 * through the MessageCallback registered with {@link #setMessageCallback}, and only while the
 * gateway it names is connected.
 */
public class NetSDK {
    /** A request run against the gateway's state, with the callback to answer on. */
    interface Job {
        void run(SimGateway gateway, MessageCallback callback);
    }

    private static volatile MessageCallback callback;
    /** The simulated gateways by ID: the seeded one and a second one that no account has bound at the start. */
    private static volatile Map<String, SimGateway> gateways = load();
    private static final Set<String> connected = ConcurrentHashMap.newKeySet();
    private static final Set<String> connecting = ConcurrentHashMap.newKeySet();
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "NetSDK-clock");
        thread.setDaemon(true);
        return thread;
    });

    /** Every later answer and report goes to this callback; null drops them. */
    public static void setMessageCallback(MessageCallback cb) {
        callback = cb;
    }

    private static Map<String, SimGateway> load() {
        Map<String, SimGateway> loaded = new LinkedHashMap<String, SimGateway>();
        for (String seed : new String[] {"gateway.json", "gateway2.json"}) {
            SimGateway gw = SimGateway.load(seed);
            loaded.put(gw.gwID, gw);
        }
        return loaded;
    }

    /** Reloads the gateways from their seed files and drops every connection (for tests). */
    public static void reset() {
        gateways = load();
        connected.clear();
        connecting.clear();
    }

    public static boolean isConnected(String gwID) {
        return gwID != null && connected.contains(gwID);
    }

    public static boolean isConnecting(String gwID) {
        return gwID != null && connecting.contains(gwID);
    }

    /** Gateways found on the LAN, each with gwID and gwSerIP. */
    public static List<JSONObject> search() {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (SimGateway gw : gateways.values()) {
            found.add(gw.searchResult());
        }
        return found;
    }

    public static void connect(String gwID, String md5Pwd, RegisterInfo registerInfo) {
        connectLan(gwID, null, md5Pwd, registerInfo);
    }

    /**
     * Answers ConnectGateway with 0 and the GatewayInfo when ID and password (MD5 of the plain
     * password) match, 13 for a wrong password and 12 for an unknown gateway.
     */
    public static void connectLan(final String gwID, String gwSerIP, final String md5Pwd, RegisterInfo registerInfo) {
        connecting.add(gwID);
        TaskExecutor.getInstance().execute(() -> {
            SimGateway gw = gateways.get(gwID);
            int result = gw == null ? 12 : MD5Util.encrypt(gw.password).equals(md5Pwd) ? 0 : 13;
            if (result == 0) {
                connected.add(gwID);
            }
            connecting.remove(gwID);
            MessageCallback cb = callback;
            if (cb != null) {
                cb.ConnectGateway(result, gwID, result == 0 ? gw.info() : null);
            }
        });
    }

    /** Closes the connection without an answer. */
    public static void disconnect(String gwID) {
        connected.remove(gwID);
    }

    /** Closes every connection without an answer. */
    public static void disconnectAll() {
        connected.clear();
    }

    /** One page of the gateway's alarm and message log, rows strictly older than time (ms), newest first. */
    public static JSONArray getHomeAlarmMessages(long time, String gwID) throws StatusErrorException {
        SimGateway gw = gateways.get(gwID);
        if (gw == null) {
            throw new StatusErrorException("unknown gateway " + gwID);
        }
        synchronized (gw) {
            return gw.logPage(time);
        }
    }

    /** The request's data as sent: later changes to the caller's array or beans do not reach the gateway. */
    private static JSONArray copy(JSONArray array) {
        return array == null ? null : JSON.parseArray(JSON.toJSONString(array));
    }

    private static void answer(final String gwID, final Job job) {
        TaskExecutor.getInstance().execute(() -> {
            MessageCallback cb = callback;
            SimGateway gw = gateways.get(gwID);
            if (cb != null && gw != null && isConnected(gwID)) {
                synchronized (gw) {
                    job.run(gw, cb);
                }
            }
        });
    }

    /** Runs a job of the gateway's own after delayMs (a device joining, a delayed scene action), unless reset came between. */
    static void later(long delayMs, String gwID, Job job) {
        SimGateway scheduledOn = gateways.get(gwID);
        clock.schedule(() -> answer(gwID, (gw, cb) -> {
            if (gw == scheduledOn) {
                job.run(gw, cb);
            }
        }), delayMs, TimeUnit.MILLISECONDS);
    }

    /** All devices (devID null) or one, each as DeviceUp, or as offlineDevicesBack when offline. */
    public static void sendRefreshDevListMsg(String gwID, String devID) {
        answer(gwID, (gw, cb) -> gw.refreshDevices(cb, devID));
    }

    /** Sends data to an endpoint; the new endpoint data comes back as DeviceData. */
    public static void sendControlDevMsg(String gwID, String devID, String ep, String epType, String data) {
        answer(gwID, (gw, cb) -> gw.control(cb, devID, ep, data));
    }

    /** Mode "0" arms/disarms (epStatus), "2" renames/moves (name, roomID), "3" deletes; answered by SetDeviceInfo. */
    public static void sendSetDevMsg(String gwID, String mode, String devID, String devType, String name, String p6,
            String roomID, String ep, String epType, String p10, String epStatus, String p12, String p13) {
        answer(gwID, (gw, cb) -> gw.setDevice(cb, mode, devID, name, roomID, ep, epStatus));
    }

    public static void sendPermitDevJoinMsg(String gwID, String devID, String data) {
        answer(gwID, (gw, cb) -> gw.permitJoin(cb, devID, data));
    }

    public static void sendGetRoomMsg(String gwID) {
        answer(gwID, (gw, cb) -> gw.getRooms(cb));
    }

    public static void sendSetRoomMsg(String gwID, String mode, String roomID, String name, String icon, String p6) {
        answer(gwID, (gw, cb) -> gw.setRoom(cb, mode, roomID, name, icon));
    }

    public static void sendGetSceneMsg(String gwID) {
        answer(gwID, (gw, cb) -> gw.getScenes(cb));
    }

    public static void sendSetSceneMsg(String gwID, String mode, String sceneID, String name, String icon, String status) {
        answer(gwID, (gw, cb) -> gw.setScene(cb, mode, sceneID, name, icon, status));
    }

    public static void sendGetProgramTask(String gwID) {
        answer(gwID, (gw, cb) -> gw.getPrograms(cb));
    }

    public static void sendSetProgramTask(String gwID, String operType, String programID, String programName,
            String programDesc, String programType, String status, JSONArray triggerArray, JSONArray conditionArray,
            JSONArray actionArray) {
        JSONArray trigger = copy(triggerArray), condition = copy(conditionArray), action = copy(actionArray);
        answer(gwID, (gw, cb) -> gw.setProgram(cb, operType, programID, programName, programDesc, programType, status,
                trigger, condition, action));
    }

    public static void sendGetBindSceneMsg(String gwID, String devID) {
        answer(gwID, (gw, cb) -> gw.getBindScene(cb, devID));
    }

    public static void sendSetBindSceneMsg(String gwID, String mode, String devID, String devType, JSONArray data) {
        JSONArray bindings = copy(data);
        answer(gwID, (gw, cb) -> gw.setBindScene(cb, mode, devID, bindings));
    }

    public static void sendGetDevIRMsg(String gwID, String devID, String ep, String mode) {
        answer(gwID, (gw, cb) -> gw.getIR(cb, devID, ep, mode));
    }

    public static void sendSetDevIRMsg(String gwID, String mode, String devID, String ep, String epType, JSONArray irInfoArray) {
        JSONArray keys = copy(irInfoArray);
        answer(gwID, (gw, cb) -> gw.setIR(cb, mode, devID, ep, epType, keys));
    }
}
