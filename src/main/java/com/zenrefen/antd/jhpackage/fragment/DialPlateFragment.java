/*
 * Dial-pad screen that places calls and keeps a history of recent numbers in a JSON file. When the
 * view is created, the file is read and parsed into an array, and each record's "num" is copied
 * into the list the records ListView shows. T9 pad events come back through this fragment's
 * callbacks. Dialing from the text field, or tapping a record, goes through callPhone. callPhone
 * places the call, puts the number at the front of the array, rewrites the file and refreshes the
 * list. fileData, list and adapter have to stay in step.
 */
package com.zenrefen.antd.jhpackage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.jhpackage.utils.StringUtils;
import com.zenrefen.antd.tools.FileTool;
import com.zenrefen.antd.ui.adapter.RecordsListAdapter;
import com.jh.widget.t9.T9TelephoneDialpadView;
import com.jhsdk.core.JHSDKCore;

import java.util.ArrayList;
import java.util.List;

public class DialPlateFragment extends Fragment implements T9TelephoneDialpadView.OnT9TelephoneDialpadView {
    private EditText eTextDialPlate;

    /**
     * Name of the history file passed to FileTool for both the read in onCreateView and the write
     * in callPhone.
     */
    public static final String FilePath = "jhRecords.txt";

    private ListView lvRecords;
    /**
     * array2List clears and refills this instance and returns it, so it is not replaced with a new
     * list object.
     */
    private List<String> list = new ArrayList<>();
    private RecordsListAdapter adapter;

    private FileTool fileTool;
    private JSONArray fileData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        fileTool = new FileTool(getContext());
        String data = fileTool.readSDFile(FilePath);

        // Must run before array2List below, which walks this array to build the displayed numbers.
        fileData = getFileData(data);

        View view = inflater.inflate(com.zenrefen.antd.R.layout.fragment_dial_plate, container, false);
        eTextDialPlate = (EditText) view.findViewById(com.zenrefen.antd.R.id.eTextDialPlate);
        T9TelephoneDialpadView t9 = (T9TelephoneDialpadView) view.findViewById(com.zenrefen.antd.R.id.t9TelephoneDialpadLayout);

        lvRecords = (ListView) view.findViewById(com.zenrefen.antd.R.id.lv_records);

        t9.setOnT9TelephoneDialpadView(this, eTextDialPlate);

        list = array2List(fileData);

        adapter = new RecordsListAdapter(getContext(), list);

        lvRecords.setAdapter(adapter);

        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list, which follows fileData order, newest first.
                callPhone(list.get(position));
            }
        });

        return view;
    }

    private List<String> array2List(JSONArray jsonArray) {
        // Clearing first keeps the same list object. An element that throws JSONException is
        // logged and skipped.
        list.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                String num = jsonArray.getJSONObject(i).getString("num");
                list.add(num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private JSONArray getFileData(String content) {
        JSONArray fileData = new JSONArray();
        try {
            // Null or empty file content is treated as an empty array. Malformed content is
            // logged, and the empty array created above is returned.
            if (content == null || content.isEmpty()) {
                content = "[]";
            }
            fileData = JSON.parseArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileData;
    }

    @Override
    public void addContacts() {

    }

    @Override
    public void onCall() {
        String account = eTextDialPlate.getText().toString();
        // Trimming keeps spaces typed around the number out of both the call and the saved
        // history.
        account = account.trim();
        callPhone(account);
    }

    private void callPhone(String account) {
        // Input that StringUtils classifies as an email is ignored, so no call is placed and
        // nothing is recorded.
        if (!StringUtils.isEmail(account)) {
            JHSDKCore.getCallService().makeCall(account);

            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("num", account);
                // keep at most 20 call records, newest first
                if (fileData.size() < 20) {
                    fileData.add(0, jsonObj);
                } else {
                    // For example, with 20 records stored, the last (oldest) one is removed before
                    // the new one goes in, so the size stays 20.
                    fileData.remove(fileData.size() - 1);
                    fileData.add(0, jsonObj);
                }

                // The whole array is rewritten, so the history is there when onCreateView reads
                // the file again.
                fileTool.writeSDFile(fileData.toString(), FilePath);

                // A number dialed again is added as a new entry, not moved up from its old place.
                list = array2List(fileData);

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        View view = getView();
        if (view != null) {
            // Hides the whole page with GONE while it is not the visible menu page. Before the
            // view exists, only the super call runs.
            view.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
