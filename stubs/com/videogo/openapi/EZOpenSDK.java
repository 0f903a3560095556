// Stand-in for the EZVIZ camera cloud SDK entry point (com.videogo): sign-in, the account's cameras, players and pan/tilt.
package com.videogo.openapi;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cloud account lives in this process: two cameras of the owner (the first one pans and tilts),
 * no shared ones. Signing in gives a fresh access token; every cloud call needs it.
 */
public class EZOpenSDK {
    /**
     * Unlike the EZVIZ cloud SDK, which signs in through its web login page and fetches the
     * account's devices over the network, this stub keeps everything in this process: two fixed
     * own cameras, an empty shared list, and a token that SignInActivity's button sets.
     */
    public static final int ERROR_NOT_LOGGED_IN = 1001;
    public static final int ERROR_DEVICE_NOT_FOUND = 1002;
    public static final int ERROR_DEVICE_OFFLINE = 1003;
    public static final int ERROR_CAMERA_NOT_FOUND = 1004;
    public static final int ERROR_PTZ_NOT_SUPPORTED = 1005;
    /** Pan/tilt reached its top, bottom, left or right end. */
    public static final int ERROR_PTZ_TOP_LIMIT = 380515;
    public static final int ERROR_PTZ_BOTTOM_LIMIT = 380516;
    public static final int ERROR_PTZ_LEFT_LIMIT = 380517;
    public static final int ERROR_PTZ_RIGHT_LIMIT = 380518;
    /** Pan and tilt run from -PTZ_RANGE to PTZ_RANGE steps. */
    private static final int PTZ_RANGE = 10;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private volatile EZAccessToken accessToken;
    private final List<EZDeviceInfo> ownDevices = new ArrayList<>();
    private final List<EZDeviceInfo> sharedDevices = new ArrayList<>();
    /** serial -> {pan, tilt} */
    private final Map<String, int[]> ptzPositions = new HashMap<>();

    private EZOpenSDK() {
        ownDevices.add(camera("C90000001", "Living room camera", true));
        ownDevices.add(camera("C90000002", "Front door camera", false));
    }

    private static EZDeviceInfo camera(String serial, String name, boolean ptz) {
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(serial, 1, name));
        return new EZDeviceInfo(serial, name, 1, 0, ptz, false, cameras);
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Opens the cloud's sign-in screen (SignInActivity) over the app's screens. */
    public void openLoginPage() {
        Application app = ActivityThread.currentApplication();
        app.startActivity(new Intent(app, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The sign-in screen signs the account in: a new access token is set. */
    void signIn() {
        accessToken = new EZAccessToken("at." + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout() {
        accessToken = null;
    }

    /** null until signed in. */
    public EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return page(ownDevices, pageIndex, pageSize);
    }

    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        return page(sharedDevices, pageIndex, pageSize);
    }

    private synchronized List<EZDeviceInfo> page(List<EZDeviceInfo> devices, int pageIndex, int pageSize) throws BaseException {
        checkToken();
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }

    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        checkToken();
        return findDevice(deviceSerial);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public void releasePlayer(EZPlayer player) {
        player.release();
    }

    /**
     * Where the real SDK sends the pan/tilt command on to the camera, this stub only moves a
     * stored position per serial, clamped to plus or minus PTZ_RANGE: from pan 9, Right at speed 2
     * gives 11, so pan becomes 10 and ERROR_PTZ_RIGHT_LIMIT is thrown; STOP changes nothing.
     */
    public synchronized boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZDeviceInfo device = checkCamera(deviceSerial, cameraNo);
        if (!device.isSupportPTZ()) {
            throw new BaseException("pan/tilt not supported", ERROR_PTZ_NOT_SUPPORTED);
        }
        if (action == EZConstants.EZPTZAction.EZPTZActionSTOP) {
            return true;
        }
        int[] position = ptzPositions.get(deviceSerial);
        if (position == null) {
            position = new int[2];
            ptzPositions.put(deviceSerial, position);
        }
        int axis = command == EZConstants.EZPTZCommand.EZPTZCommandLeft
                || command == EZConstants.EZPTZCommand.EZPTZCommandRight ? 0 : 1;
        int sign = command == EZConstants.EZPTZCommand.EZPTZCommandRight
                || command == EZConstants.EZPTZCommand.EZPTZCommandUp ? 1 : -1;
        int target = position[axis] + sign * Math.max(1, speed);
        if (Math.abs(target) > PTZ_RANGE) {
            position[axis] = sign * PTZ_RANGE;
            throw new BaseException("pan/tilt limit", axis == 0
                    ? (sign > 0 ? ERROR_PTZ_RIGHT_LIMIT : ERROR_PTZ_LEFT_LIMIT)
                    : (sign > 0 ? ERROR_PTZ_TOP_LIMIT : ERROR_PTZ_BOTTOM_LIMIT));
        }
        position[axis] = target;
        return true;
    }

    /** The camera a player may show, or the error that stops it. */
    synchronized EZDeviceInfo checkCamera(String deviceSerial, int cameraNo) throws BaseException {
        checkToken();
        EZDeviceInfo device = findDevice(deviceSerial);
        if (device.getStatus() != 1) {
            throw new BaseException("device offline", ERROR_DEVICE_OFFLINE);
        }
        for (EZCameraInfo camera : device.getCameraInfoList()) {
            if (camera.getCameraNo() == cameraNo) {
                return device;
            }
        }
        throw new BaseException("no camera " + cameraNo, ERROR_CAMERA_NOT_FOUND);
    }

    private void checkToken() throws BaseException {
        if (accessToken == null) {
            throw new BaseException("not signed in", ERROR_NOT_LOGGED_IN);
        }
    }

    private EZDeviceInfo findDevice(String deviceSerial) throws BaseException {
        List<EZDeviceInfo> devices = new ArrayList<>(ownDevices);
        devices.addAll(sharedDevices);
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return device;
            }
        }
        throw new BaseException("no device " + deviceSerial, ERROR_DEVICE_NOT_FOUND);
    }
}
