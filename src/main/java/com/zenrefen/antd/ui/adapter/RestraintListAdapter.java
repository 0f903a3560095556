/*
 * Lists restraint entries of three kinds, chosen by RestraintInfo.getType(): "0" holds scene
 * groups, "1" time windows and "2" devices. Both addRestraintInfo overloads run the same duplicate
 * check against every stored entry and return without adding on a match; otherwise they append or
 * insert and refresh. getView resets the text colour and status visibility on each bind before
 * filling the row for its type. getWeek turns a hex weekday mask into the day labels shown under a
 * time window.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.tools.DeviceTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RestraintListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Backing list in display order; position i is row i and is the index used by remove and the
     * indexed add.
     */
    private List<RestraintInfo> restraintList = new ArrayList<>();

    public RestraintListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * An entry is dropped silently in two cases. The first is when its scene info is not empty and
     * every one of its scene IDs appears among some stored entry's scene IDs. The second is when
     * its device info is not empty and its devID equals a stored entry's devID. New scenes {A}
     * against a stored {A, B} match, since only containment of the new IDs is tested, not
     * equality.
     */
    public void addRestraintInfo(RestraintInfo restraintInfo) {

        RestraintInfo.RestraintSceneInfo restraintSceneInfo = restraintInfo.getSceneInfo();
        RestraintInfo.RestraintDeviceInfo restraintDeviceInfo = restraintInfo.getDeviceInfo();

        for(RestraintInfo oldRestraintInfo : restraintList) {
            if(!restraintSceneInfo.isEmpty()) {
                boolean isSame = true;
                ArrayList<String> sceneIDList = new ArrayList<>();
                List<SceneInfo> sceneInfoList = restraintSceneInfo.getSceneInfoList();
                RestraintInfo.RestraintSceneInfo oldRestraintSceneInfo = oldRestraintInfo.getSceneInfo();
                List<SceneInfo> oldSceneInfoList = oldRestraintSceneInfo.getSceneInfoList();
                for(SceneInfo oldSceneInfo : oldSceneInfoList) {
                    sceneIDList.add(oldSceneInfo.getSceneID());
                }

                // Any new scene ID missing from this stored entry clears isSame, so a single miss
                // moves the check on to the next stored entry.
                for(SceneInfo sceneInfo : sceneInfoList) {
                    if(!sceneIDList.contains(sceneInfo.getSceneID())) {
                        isSame = false;
                    }
                }

                if(isSame) {
                    return;
                }
            }

            if(!restraintDeviceInfo.isEmpty()) {
                // The new entry's devID is the receiver of equals here, so it must be non-null
                // once its device info is not empty.
                if(restraintInfo.getDeviceInfo().getDevID().equals(oldRestraintInfo.getDeviceInfo().getDevID())) return;
            }
        }

        restraintList.add(restraintInfo);
        notifyDataSetChanged();
    }

    /**
     * Runs the same duplicate test as the one-argument overload, then inserts at index. As
     * List.add requires, index must lie between 0 and the current size.
     */
    public void addRestraintInfo(RestraintInfo restraintInfo, int index) {


        RestraintInfo.RestraintSceneInfo restraintSceneInfo = restraintInfo.getSceneInfo();
        RestraintInfo.RestraintDeviceInfo restraintDeviceInfo = restraintInfo.getDeviceInfo();

        for(RestraintInfo oldRestraintInfo : restraintList) {
            if(!restraintSceneInfo.isEmpty()) {
                boolean isSame = true;
                ArrayList<String> sceneIDList = new ArrayList<>();
                List<SceneInfo> sceneInfoList = restraintSceneInfo.getSceneInfoList();
                RestraintInfo.RestraintSceneInfo oldRestraintSceneInfo = oldRestraintInfo.getSceneInfo();
                List<SceneInfo> oldSceneInfoList = oldRestraintSceneInfo.getSceneInfoList();
                for(SceneInfo oldSceneInfo : oldSceneInfoList) {
                    sceneIDList.add(oldSceneInfo.getSceneID());
                }

                for(SceneInfo sceneInfo : sceneInfoList) {
                    if(!sceneIDList.contains(sceneInfo.getSceneID())) {
                        isSame = false;
                    }
                }

                if(isSame) {
                    return;
                }
            }

            if(!restraintDeviceInfo.isEmpty()) {
                if(restraintInfo.getDeviceInfo().getDevID().equals(oldRestraintInfo.getDeviceInfo().getDevID())) return;
            }
        }

        restraintList.add(index, restraintInfo);
        notifyDataSetChanged();
    }

    /**
     * Removes by position, which is also what getItemId returns.
     */
    public void remove(int index) {
        restraintList.remove(index);
        notifyDataSetChanged();
    }

    public List<RestraintInfo> getRestraintList() {
        return restraintList;
    }

    @Override
    public int getCount() {
        return restraintList.size();
    }

    @Override
    public Object getItem(int i) {
        return restraintList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = layoutInflater.inflate(R.layout.restrint_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        RestraintInfo restraintInfo = restraintList.get(i);
        String type = restraintInfo.getType();

        // Colour and status visibility are reset first because a recycled view may still carry the
        // red text or hidden status from a row of another type.
        holder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_default));
        holder.tvStatus.setVisibility(View.INVISIBLE);

        if("0".equals(type)) {
            RestraintInfo.RestraintSceneInfo sceneInfo = restraintInfo.getSceneInfo();
            List<SceneInfo> list = sceneInfo.getSceneInfoList();
            // Scene names are joined, each followed by two spaces. A null entry replaces
            // everything built so far with a fixed message, and later non-null names are appended
            // after it.
            String resultSceneName = "";
            for(int j=0; j<list.size(); j++) {
                SceneInfo tempSceneInfo = list.get(j);
                if(tempSceneInfo != null) {
                    resultSceneName += tempSceneInfo.getName();
                    resultSceneName += "  ";
                } else {
                    resultSceneName = "有场景被删除";
                }
            }

            holder.tvName.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvName.setText(resultSceneName);
            holder.tvStatus.setVisibility(View.GONE);
        } else if("2".equals(type)){

            RestraintInfo.RestraintDeviceInfo restraintDeviceInfo = restraintInfo.getDeviceInfo();
            // DeviceTool sets the label from the device's name and type; null goes in the icon
            // slot because this holder keeps no image view.
            DeviceTool.setNameAndIcon(context, restraintDeviceInfo.getDevName(), restraintDeviceInfo.getDevType(), holder.tvName, null);
            holder.tvStatus.setText(restraintDeviceInfo.getDes());
            holder.tvStatus.setVisibility(View.VISIBLE);

        } else if("1".equals(type)) {
            RestraintInfo.RestraintTimeInfo restraintTimeInfo = restraintInfo.getTimeInfo();
            int startHour = restraintTimeInfo.getStartHour();
            int startMin = restraintTimeInfo.getStartMinute();
            int endHour = restraintTimeInfo.getEndHour();
            int endMin = restraintTimeInfo.getEndMinute();
            String week = restraintTimeInfo.getWeek();

            // Each part is zero-padded to two digits, so 7 and 5 show as 07:05.
            DecimalFormat mFormat = new DecimalFormat("00");
            String startHourString = mFormat.format(startHour);
            String startMinString = mFormat.format(startMin);
            String endHourString = mFormat.format(endHour);
            String endMinString = mFormat.format(endMin);

            String showTime = startHourString + ":" + startMinString + "-" + endHourString + ":" + endMinString;
            // An end time at or before the start marks the window as running into the next day.
            // 22:30-06:00 (6 < 22) and 08:00-08:00 (same hour, end minute not later) both get the
            // next-day note, while 08:00-08:30 does not.
            if(endHour < startHour) {
                showTime += "\n (次日)";
            } else if (endHour == startHour && !(endMin > startMin)){
                showTime += "\n (次日)";
            }

            holder.tvName.setText(showTime);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(getWeek(week));
        }

        return view;
    }

    // turns the hex weekday bit mask (bit 0 = Monday) into a list of weekday names
    private String getWeek(String week) {

        // Reads the mask as hexadecimal: "7F" is 127, with bits 0 to 6 set, and yields all seven
        // days, while "03" yields "周一 周二 ". A non-hex string throws NumberFormatException.
        int hexweek = Integer.parseInt(week, 16);
        String re = "";
        String str = "";
        int flag = 0;
        // Each pass tests the lowest bit, then halves the value and advances flag to the next day.
        // The labels therefore come out Monday first, each followed by a space.
        while (hexweek >= 1) {
            if (hexweek % 2 == 1) {
                switch (flag) {
                    case 0:
                        str = "一";
                        break;
                    case 1:
                        str = "二";
                        break;
                    case 2:
                        str = "三";
                        break;
                    case 3:
                        str = "四";
                        break;
                    case 4:
                        str = "五";
                        break;
                    case 5:
                        str = "六";
                        break;
                    case 6:
                        str = "日";
                        break;
                }
                re = re + "周" + str + " ";
            }
            hexweek = hexweek / 2;
            flag++;
        }
        return re;
    }


    class ViewHolder {
        public TextView tvName;
        public TextView tvStatus;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
