// Stand-in for the EZVIZ camera cloud SDK's device bean (com.videogo), written from this app's call sites.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {
    private final String deviceSerial;
    private final String deviceName;
    /** 1 online, anything else offline */
    private final int status;
    /** 1 when the video is encrypted with a verify code */
    private final int isEncrypt;
    private final boolean supportPTZ;
    private final boolean supportZoom;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, int isEncrypt,
                        boolean supportPTZ, boolean supportZoom, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.supportPTZ = supportPTZ;
        this.supportZoom = supportZoom;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getStatus() {
        return status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    /** Number of cameras (channels) of this device. */
    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    /** One device per serial, however it was fetched or passed through a Parcel. */
    @Override
    public boolean equals(Object o) {
        return o instanceof EZDeviceInfo && deviceSerial.equals(((EZDeviceInfo) o).deviceSerial);
    }

    @Override
    public int hashCode() {
        return deviceSerial.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(isEncrypt);
        dest.writeInt(supportPTZ ? 1 : 0);
        dest.writeInt(supportZoom ? 1 : 0);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            String serial = in.readString();
            String name = in.readString();
            int status = in.readInt();
            int encrypt = in.readInt();
            boolean ptz = in.readInt() == 1;
            boolean zoom = in.readInt() == 1;
            List<EZCameraInfo> cameras = new ArrayList<>();
            in.readTypedList(cameras, EZCameraInfo.CREATOR);
            return new EZDeviceInfo(serial, name, status, encrypt, ptz, zoom, cameras);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
