/*
 * Shows one row per automation program, keyed by program ID. programIDList fixes the row order and
 * taskInfoMap holds each program's AutoProgramTaskInfo; every mutator updates both and then calls
 * notifyDataSetChanged. addAutoTaskInfo replaces an entry outright, while setAutoTaskInfo merges
 * the name and status into the stored object. Tapping a row's status image asks the gateway
 * through NetSDK to flip the program between status "1" and "2". The row itself changes only once
 * new data is passed back in through one of the mutators.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;

import com.zenrefen.antd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousekeeperListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    private Map<String, AutoProgramTaskInfo> taskInfoMap = new HashMap<>();

    /**
     * Program IDs in insertion order, where position i in the list is row i. The add path checks
     * the list and the set path checks the map before appending.
     */
    private List<String> programIDList = new ArrayList<>();

    public HousekeeperListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Re-adding a known ID keeps its row position but swaps in the new object wholesale.
     */
    public void addAutoTaskInfo(String programID, AutoProgramTaskInfo deviceInfo) {
        if (!programIDList.contains(programID)) {
            programIDList.add(programID);
        }

        taskInfoMap.put(programID, deviceInfo);
        notifyDataSetChanged();
    }

    /**
     * When the ID is unknown, the incoming object itself is stored and appended, so the setters
     * below copy its own values onto it. For a known ID the status is always copied but the name
     * only when non-empty, so an update with a null or "" name keeps the old name.
     */
    public void setAutoTaskInfo(String programID, AutoProgramTaskInfo deviceInfo) {

        AutoProgramTaskInfo oldInfo = taskInfoMap.get(programID);
        if (oldInfo == null) {
            oldInfo = deviceInfo;
            programIDList.add(programID);
            taskInfoMap.put(programID, oldInfo);
        }

        if(deviceInfo.getProgramName() != null && !deviceInfo.getProgramName().isEmpty()) {
            oldInfo.setProgramName(deviceInfo.getProgramName());
        }
        oldInfo.setStatus(deviceInfo.getStatus());

        notifyDataSetChanged();
    }

    public void removeProgram(String programID) {
        programIDList.remove(programID);
        taskInfoMap.remove(programID);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach neither taskInfoMap nor
     * notifyDataSetChanged.
     */
    public List<String> getProgramIDList() {
        return programIDList;
    }

    @Override
    public int getCount() {
        return programIDList == null ? 0 : programIDList.size();
    }

    @Override
    public Object getItem(int i) {
        return programIDList == null ? null : taskInfoMap.get(programIDList.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = layoutInflater.inflate(R.layout.housekeeper_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // Status, gateway ID and program ID are captured as finals so the click listener below
        // acts on the values from this bind.
        final AutoProgramTaskInfo taskInfo = taskInfoMap.get(programIDList.get(i));
        final String status = taskInfo.getStatus();
        final String gwID = taskInfo.getGwID();
        final String programID = taskInfo.getProgramID();
        // Status "1" shows the off icon and toggle, "2" the on icon and toggle; only these two
        // values set images.
        if ("1".equals(status)) {
            holder.ivIcon.setImageResource(R.drawable.house_task_no_effect_imv);
            holder.ivStatus.setImageResource(R.drawable.check_toggle_off);
        } else if ("2".equals(status)) {
            holder.ivIcon.setImageResource(R.drawable.house_task_effect_imv);
            holder.ivStatus.setImageResource(R.drawable.toggle_btn_checked);
        }
        holder.tvName.setText(taskInfo.getProgramName());

        // A new listener is set on every bind, replacing the one left from the view's previous
        // row. The request asks for the opposite status: "1" sends "2" and "2" sends "1".
        holder.ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(status)) {
                    NetSDK.sendSetProgramTask(gwID, "S", programID, null, null, null, "2", null, null, null);
                } else if ("2".equals(status)) {
                    NetSDK.sendSetProgramTask(gwID, "S", programID, null, null, null, "1", null, null, null);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        public ImageView ivIcon;
        public ImageView ivStatus;
        public TextView tvName;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_housekeeper_icon);
            ivStatus = (ImageView) view.findViewById(R.id.iv_housekeeper_status);
            tvName = (TextView) view.findViewById(R.id.tv_housekeeper_name);
        }

    }
}
