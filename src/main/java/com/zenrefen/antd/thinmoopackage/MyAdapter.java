/*
 * Adapts a private copy of the device list to a list view and lets scanning reorder it. Each
 * device reported to sortList moves to the end of a growing front block, whose size nearby counts,
 * and refreshList replaces the copy and clears that block. Each row's settings button opens
 * SettingActivity with that row's DeviceBean.
 */
package com.zenrefen.antd.thinmoopackage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.intelligoo.sdk.LibDevModel;
import com.zenrefen.antd.R;

import java.util.ArrayList;

/**
 * 门禁设备列表：扫描到的设备排在前面，每行的设置按钮打开 SettingActivity
 */
public class MyAdapter extends BaseAdapter {

    private Context context;
    /** 自己的副本，排序不影响调用者的列表 */
    private ArrayList<DeviceBean> list;
    /** 列表前面已扫描到的设备数 */
    private int nearby = 0;

    public MyAdapter(Context context, ArrayList<DeviceBean> list) {
        this.context = context;
        this.list = new ArrayList<DeviceBean>(list);
    }

    public void refreshList(ArrayList<DeviceBean> list) {
        this.list = new ArrayList<DeviceBean>(list);
        // No device in the new copy has been moved yet, so the front block starts empty again.
        nearby = 0;
        notifyDataSetChanged();
    }

    /**
     * 把扫描到的设备移到未扫描到的设备前面
     */
    public void sortList(DeviceBean dev) {
        // indexOf matches by equals, which DeviceBean inherits from Object, so only the same
        // instance is found; a device not in the list gives -1, which is below nearby and is
        // ignored. Example: [A, B, C] with nearby 0 and C scanned becomes [C, A, B] with nearby 1;
        // scanning C again finds index 0, which is below 1, so the method returns.
        int index = list.indexOf(dev);
        if (index < nearby) {
            return;
        }
        list.remove(index);
        list.add(nearby++, dev);
        notifyDataSetChanged();
    }

    public LibDevModel getDev(int position) {
        return getLibDev(list.get(position));
    }

    /**
     * 生成 sdk 操作设备用的参数
     */
    public static LibDevModel getLibDev(DeviceBean bean) {
        LibDevModel dev = new LibDevModel();
        dev.devSn = bean.getDevSn();
        dev.devMac = bean.getDevMac();
        dev.devType = bean.getDevType();
        dev.eKey = bean.getEKey();
        return dev;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.thinmoo_device_item, parent, false);
        }
        final DeviceBean dev = list.get(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(dev.getDevName() + "  " + dev.getDevSn());
        convertView.findViewById(R.id.device_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SettingActivity.class).putExtra("deviceBean", dev));
            }
        });
        return convertView;
    }
}
