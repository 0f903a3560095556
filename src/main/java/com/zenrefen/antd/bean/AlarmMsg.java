/*
 * Turns a raw alarm report, an endpoint type code plus a data value, into a display entry with an
 * icon resource and a message text. Both constructors store their arguments and use the
 * placeholder room name "未分区" for a null or empty room. They then call initData, which switches on
 * epType and, for most types, on data to pick the drawable from R and the message. The public
 * fields duplicate the getters and setters, so callers may read or overwrite either way. Calling
 * initData again after changing epType or data recomputes the icon and, where a branch sets one,
 * the message.
 */
package com.zenrefen.antd.bean;

import com.zenrefen.antd.R;

public class AlarmMsg {
    public String time ;
    public String msg ;
    public int imageID;
    public String epType;
    public String roomName;
    public String floorName;
    public String data;
    /**
     * timeLong and date are filled only by the first constructor, and floorName only by the
     * second; the rest stay at 0 or null.
     */
    public long timeLong;
    public String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * Builds an entry without a floor, so floorName stays null; data and epType must be assigned
     * before initData runs, since it reads both.
     */
    public AlarmMsg(String time, String epType, String roomName, String data,long timeLong,String date) {
        this.time = time;
        this.epType = epType;
        if ((roomName != null) && !roomName.isEmpty()){
            this.roomName = roomName;
        }else {
            this.roomName = "未分区";
        }
        this.data = data;
        this.date = date;
        this.timeLong = timeLong;
        initData();
    }

    /**
     * Builds an entry with a floor but no timestamp, leaving timeLong at 0 and date null.
     */
    public AlarmMsg(String time, String epType, String roomName,String floorName, String data) {
        this.time = time;
        this.epType = epType;
        if ((roomName != null) && !roomName.isEmpty()){
            this.roomName = roomName;
        }else {
            this.roomName = "未分区";
        }
        this.data = data;
        this.floorName = floorName;
        initData();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public String getEpType() {
        return epType;
    }

    public void setEpType(String epType) {
        this.epType = epType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Does nothing when data is null, leaving imageID at 0 and msg null. Otherwise epType must be
     * non-null, because switching on a null String throws NullPointerException. For most types the
     * icon is always set but the message only for a matching data value, so epType "02" with data
     * "0" gets the infrared icon and keeps msg null.
     */
    public void initData(){
        if (data != null) {
            switch (epType) {
                case "02":
                    //红外传感器
                    setImageID(R.drawable.device_icon_infrared_selected);
                    if (data.equals("1")) {
                        setMsg("红外感应器 有人接近");
                    }
                    break;
                case "03":
                    setImageID(R.drawable.device_icon_door_magnetism_selected);
                    if (data.equals("1")) {
                        setMsg("门窗磁感应器 被打开");
                    }
                    break;
                case "05":
                    //电子栅栏
                    setImageID(R.drawable.device_icon_device_electron_fence_selected);
                    if (data.equals("1")) {
                        setMsg("电子栅栏 有人入侵");
                    }
                    break;
                case "06":
                    setImageID(R.drawable.device_icon_leaking_water_selected);
                    if (data.equals("1")) {
                        setMsg("漏水感应器 警报");
                    }
                    break;
                case "04":
                    setImageID(R.drawable.device_icon_danger_button_selected);
                    if (data.equals("1")) {
                        setMsg("紧急按钮 警报");
                    }
                    break;
                // This type compares against "0301" rather than "1", and any other data value,
                // including "1", produces the second message.
                case "A1":
                    setImageID(R.drawable.device_four_convert);
                    if (data.equals("0301")) {
                        setMsg("四路翻译器 警报");
                    }else {
                        setMsg("四路翻译器 设置成功");
                    }
                    break;
                case "A2":
                    setImageID(R.drawable.device_four_convert_normal);
                    if (data.equals("1")) {
                        setMsg("二路翻译器 警报");
                    }
                    break;
                case "A5":
                    setImageID(R.drawable.device_icon_doorbell_selected);
                    if (data.equals("1")) {
                        setMsg("门铃按钮 警报");
                    }
                    break;
                case "09":
                    setImageID(R.drawable.device_icon_combustible_gas_selected);
                    if (data.equals("1")) {
                        setMsg("可燃气体感应器 警报");
                    }
                    break;
                // Here "1" and "11" give the unlock message, and every other value, including "2"
                // and "10", falls to the lock message.
                case "69":
                    setImageID(R.drawable.device_icon_doorlock_selected);
                    switch (data){
                        case  "1":
                        case  "11":
                            setMsg("密码门锁 解锁");
                            break;
                        case  "2":
                        case  "10":
                            setMsg("密码门锁 上锁");
                            break;
                        default:
                            setMsg("密码门锁 上锁");
                            break;
                    }
                    break;
                // Exact codes are matched first, so a value with its own case, such as 138, is
                // decided before any range check.
                case "70":
                    setImageID(R.drawable.device_icon_doorlock_selected);
                    switch (data) {
                        case "1":
                            setMsg("密码门锁 解锁");
                            break;
                        case "2":
                            setMsg("密码门锁 上锁");
                            break;
                        case "10":
                            setMsg("密码门锁 上保险");
                            break;
                        case "11":
                            setMsg("密码门锁 解除保险");
                            break;
                        case "19":
                            setMsg("密码门锁 解除反锁");
                            break;
                        case "20":
                            setMsg("密码门锁 反锁");
                            break;
                        case "23":
                            setMsg("密码门锁 入侵警报");
                            break;
                        case "24":
                            setMsg("密码门锁 入侵警报解除");
                            break;
                        case "25":
                            setMsg("密码门锁 入强制上锁");
                            break;
                        case "28":
                            setMsg("密码门锁 欠压警报");
                            break;
                        case "29":
                            setMsg("密码门锁 破坏警报");
                            break;
                        case "30":
                            setMsg("密码门锁 密码开锁");
                            break;
                        case "31":
                            setMsg("密码门锁 密码连续出错");
                            break;
                        case "138":
                            setMsg("密码门锁 钥匙开锁");
                            break;
                        default:
                            // 其余数值按区间区分开锁方式
                            Integer integer = Integer.valueOf(data);
                            if (integer >= 33 && integer <= 52) {
                                setMsg("密码门锁 纽扣开锁");
                            } else if ((integer >= 65 && integer <= 84) || (integer >= 251 && integer <= 350)) {
                                setMsg("密码门锁 指纹开锁");
                            } else if ((integer >= 97 && integer <= 136) || (integer >= 151 && integer <= 250)) {
                                setMsg("密码门锁 射频卡开锁");
                            } else if (integer >= 351 && integer <= 400) {
                                setMsg("密码门锁 密码开锁");
                            }
                            break;
                    }
                    break;
                case "62":
                    setImageID(R.drawable.device_icon_doorlock_selected);
                    switch (data){
                        case "":
                            break;
                        default:
                            break;
                    }
                    setMsg("二路照明开关 异常");
                    break;
                // Unknown types get the launcher icon and a message embedding the raw epType, so
                // an unrecognised code still yields a displayable entry.
                default:
                    setImageID(R.mipmap.ic_launcher);
                    setMsg("epType = " + epType + "， 异常");
                    break;
            }
        }
    }
}
