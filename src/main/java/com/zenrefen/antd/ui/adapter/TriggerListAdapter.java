/*
 * Shows a list of trigger entries, each a scene, a clock time or a device, and keeps at most one
 * entry per scene, time or device ID. The add and remove methods change the backing list and then
 * call notifyDataSetChanged so the list view redraws. getView fills a recycled row from the
 * entry's type string: "0" shows the scene name, "1" shows a zero-padded time and a weekday string
 * from getWeek, and "2" lets DeviceTool fill the device name and shows the device description.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.tools.DeviceTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TriggerListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list for the rows. Its order is the display order, and getTriggerList returns this
     * same object.
     */
    private List<TriggerInfo> triggerList = new ArrayList<>();

    public TriggerListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the entry unless one of its non-empty parts matches an entry already listed. Scenes
     * and times are compared with equals and devices by device ID. A match returns silently and
     * does not redraw.
     */
    public void addTriggerInfo(TriggerInfo triggerInfo) {
        TriggerInfo.TriggerDeviceInfo deviceInfo = triggerInfo.getDeviceInfo();
        TriggerInfo.TriggerSceneInfo sceneInfo = triggerInfo.getSceneInfo();
        TriggerInfo.TriggerTimeInfo timeInfo = triggerInfo.getTimeInfo();
        for (TriggerInfo info : triggerList) {
            // Each check runs only when that part of the new entry is non-empty, so empty parts
            // never cause a match.
            if (!sceneInfo.isEmpty() && triggerInfo.getSceneInfo().equals(info.getSceneInfo())) {
                return;
            }
            if (!deviceInfo.isEmpty() && triggerInfo.getDeviceInfo().getDevID().equals(info.getDeviceInfo().getDevID())) {
                return;
            }
            if (!timeInfo.isEmpty() && triggerInfo.getTimeInfo().equals(info.getTimeInfo())) {
                return;
            }
        }
        triggerList.add(triggerInfo);
        notifyDataSetChanged();
    }

    /**
     * Same duplicate rules as the one-argument version, but a new entry is inserted at position
     * instead of appended.
     */
    public void addTriggerInfo(TriggerInfo triggerInfo,int position) {
        TriggerInfo.TriggerDeviceInfo deviceInfo = triggerInfo.getDeviceInfo();
        TriggerInfo.TriggerSceneInfo sceneInfo = triggerInfo.getSceneInfo();
        TriggerInfo.TriggerTimeInfo timeInfo = triggerInfo.getTimeInfo();
        for (TriggerInfo info : triggerList) {
            if (!sceneInfo.isEmpty() && triggerInfo.getSceneInfo().equals(info.getSceneInfo())) {
                return;
            }
            if (!deviceInfo.isEmpty() && triggerInfo.getDeviceInfo().getDevID().equals(info.getDeviceInfo().getDevID())) {
                return;
            }
            if (!timeInfo.isEmpty() && triggerInfo.getTimeInfo().equals(info.getTimeInfo())) {
                return;
            }
        }
        // List.add(int, E) requires 0 <= position <= size, or it throws IndexOutOfBoundsException.
        // Later rows shift down by one.
        triggerList.add(position,triggerInfo);
        notifyDataSetChanged();
    }

    public void removeTriggerInfo(int position) {
        triggerList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Changes made through this reference skip notifyDataSetChanged, so the caller must refresh
     * the list itself.
     */
    public List<TriggerInfo> getTriggerList() {
        return triggerList;
    }

    @Override
    public int getCount() {
        return triggerList.size();
    }

    @Override
    public Object getItem(int i) {
        return triggerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item ID, so IDs change when entries are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = layoutInflater.inflate(R.layout.trigger_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        TriggerInfo triggerSceneInfo = triggerList.get(i);
        String type = triggerSceneInfo.getType();
        // Recycled rows may still carry the red colour or the hidden state from a deleted-scene
        // row, so both are reset before each bind.
        holder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_default));
        holder.tvIsActivation.setVisibility(View.VISIBLE);
        // A type other than "0", "1" or "2" keeps the text the recycled row had before.
        if (type.equals("0")){
            TriggerInfo.TriggerSceneInfo sceneInfo = triggerSceneInfo.getSceneInfo();
            String sceneName = sceneInfo.getSceneName();
            if (!StringUtil.isNullOrEmpty(sceneName)){
                holder.tvName.setText(sceneInfo.getSceneName());
                holder.tvIsActivation.setText("激活");
            }else {
                holder.tvName.setText("此场景已被删除。");
                holder.tvName.setTextColor(context.getResources().getColor(R.color.red));
                holder.tvIsActivation.setVisibility(View.GONE);
            }
        }else if (type.equals("2")){
            TriggerInfo.TriggerDeviceInfo deviceInfo = triggerSceneInfo.getDeviceInfo();
            DeviceTool.setNameAndIcon(context,deviceInfo.getDevName(),deviceInfo.getDevType(),holder.tvName,null);
            holder.tvIsActivation.setText(deviceInfo.getDes());
        }else if (type.equals("1")){
            TriggerInfo.TriggerTimeInfo timeInfo = triggerSceneInfo.getTimeInfo();
            int hour = timeInfo.getHour();
            int minute = timeInfo.getMinute();
            // The "00" pattern pads to two digits, so hour 9 and minute 5 show as "09 : 05".
            DecimalFormat mFormat = new DecimalFormat("00");
            String formatHour = mFormat.format(hour);
            String formatMinute = mFormat.format(minute);
            holder.tvName.setText(formatHour + " : " + formatMinute);
            String str =  getWeek(timeInfo.getWeek());
            holder.tvIsActivation.setText(str);
        }
        return view;
    }

    /**
     * Converts a comma-separated list of day codes "1" to "7" into weekday labels, with "1" as
     * Sunday. For example, "2,4" gives "周一 周三 ". Seven codes of any value give the single
     * every-day label.
     */
    private String getWeek(String week) {
        String str = "";
        String num = "";
        String[] split = week.split(",");
        if (split.length ==7){
            str ="每天";
        }else {
            for (int i = 0; i < split.length; i++) {
                // A code outside "1" to "7" leaves num unchanged, so it repeats the previous day's
                // label, or an empty label if it comes first.
                switch (split[i]){
                    case "1":
                        num = "日";
                        break;
                    case "2":
                        num = "一";
                        break;
                    case "3":
                        num = "二";
                        break;
                    case "4":
                        num = "三";
                        break;
                    case "5":
                        num = "四";
                        break;
                    case "6":
                        num = "五";
                        break;
                    case "7":
                        num = "六";
                        break;
                }
                str +=  ("周"+num+" ");
            }
        }
        return str;
    }

    /**
     * Stored as the row's tag so that a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView tvIsActivation;
        public TextView tvName;

        public ViewHolder(View view) {
            tvIsActivation = (TextView) view.findViewById(R.id.tv_is_activation);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
