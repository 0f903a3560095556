package com.zenrefen.antd.yspackage.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZUtils {

    /**
     * The camera at cameraIndex (0 is the first) of the device, or null when the device is missing or
     * has no camera there.
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || cameraIndex < 0 || cameraIndex >= cameras.size()) {
            return null;
        }
        return cameras.get(cameraIndex);
    }
}
