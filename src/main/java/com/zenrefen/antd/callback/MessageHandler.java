/*
 * Holds the what codes that HandleCallBack puts on each Message, so a receiving handler can switch
 * on msg.what and cast msg.obj to the type that callback sends.
 */
package com.zenrefen.antd.callback;

import android.os.Handler;

/**
 * Declares no handleMessage of its own, so a subclass or override must act on these codes. Values
 * are unique but not contiguous: no constant takes 25, and 29 appears before 26–28. HandleCallBack
 * posts 200 and 201 as literals, so those two must keep their values.
 */
public class MessageHandler extends Handler
{
    
    //连接失败
    public static final int MSG_CONNECT_FAILED = 0;
    
    //连接成功
    public static final int MSG_CONNECT_SUCCESS = 1;
    
    //设备上线
    public static final int MSG_DEVICE_UP = 2;
    
    //设备下线
    public static final int MSG_DEVICE_DOWN = 3;
    
    //设备数据返回
    public static final int MSG_DEVICE_DATA = 4;
    
    //服务器异常
    public static final int MSG_EXECEPTION = 5;
    
    //设备入网
    public static final int MSG_DEVICE_JOIN = 6;
    
    //编辑设备成功
    public static final int MSG_SET_DEVICE_INFO = 7;
    
    //设置智能网关信息
    public static final int MSG_SET_GW_INFO = 8;
    
    //获得场景模式
    public static final int MSG_GET_SCENE_INFO = 9;
    
    //设置场景模式信息
    public static final int MSG_SET_SCENE_INFO = 10;
    
    //删除场景模式
    public static final int MSG_DELETE_SCENE_INFO = 11;
    
    //获取自动程序列表
    public static final int MSG_GET_AUTO_PROGRAM_TASK = 12;
    
    //设置自动程序列表
    public static final int MSG_SET_AUTO_PROGRAM_TASK_INFO = 13;
    
    //摄像头信息
    public static final int MSG_CAMERA_INFO = 14;
    
    //获取绑定情景信息
    public static final int MSG_GET_BIND_SCENE_INFO = 15;
    
    //设置绑定情景信息
    public static final int MSG_SET_BIND_SCENE_INFO = 16;
    
    //红外设备获得信息
    public static final int MSG_IRDEVICE_GET_INFO = 17;
    
    //红外设备设置信息
    public static final int MSG_IRDEVICE_SET_INFO = 18;
    //删除设备
    public static final int MSG_SET_DELETE_DEVICE_INFO = 19;
    
    /**
     * Posted by HandleCallBack.SetDeviceInfo for mode "0", with the DeviceInfo carrying the
     * updated endpoint as obj.
     */
    public static final int MSG_SET_DEVICE_STATUS = 20;
    
    //删除自动化规则
    public static final int MSG_SET_DELETE_AUTO_PROGRAM_TASK_INFO = 21;
    
    
    //获取房间列表
    public static final int MSG_GET_ROOM_INFO = 22;
    
    //设置房间信息
    public static final int MSG_SET_ROOM_INFO = 23;
    
    //添加情景模式
    public static final int MSG_ADD_SCENE_INFO = 24;
    
    //设备掉线
    public static final int MSG_DEVICE_OFF_LINE = 29;

    //添加房间
    public static final int MSG_ADD_ROOM_INFO =26;
    //删除房间
    public static final int MSG_DELETE_ROOM_INFO =27;
    //查询自动化规则信息
    public static final int MSG_SET_QUERY_AUTO_PROGRAM_TASK_INFO = 28;

    //管家触发器
    public static final int MSG_TRIGGER_ACTION=100;
    //场景触发器
    public static final int MSG_HOUSEKEEPER_ACTION=101;
    //管家触发器编辑
    public static final int MSG_TRIGGER_UPDATE_ACTION = 102;
    //场景触发器编辑
    public static final int MSG_HOUSEKEEPER_UPDATE_ACTION =103;
    //管家限制器
    public static final int MSG_RESTRAINT_ACTION =104;
    //管家限制器编辑
    public static final int MSG_RESTRAINT_UPDATE_ACTION =105;


    //网关id有误
    public static final int MSG_GW_ID_WRONG = 200;
    //网关密码有误
    public static final int MSG_GW_PWD_WRONG = 201;
    
    
}
