/*
 * Shows a gateway's alarm and message history as two day-sectioned lists, one per title tab,
 * loaded page by page from NetSDK.getHomeAlarmMessages. Both tabs fetch the same history.
 * createAlarmData and createMsgData keep only their own type codes and fold each page into a list
 * of day headers plus a parallel list of per-day groups. Each fetch runs in an AsyncTask whose
 * onPostExecute hands the accumulated lists to that tab's adapter. The earliest time seen so far
 * is the start of the next page, requested when a list reaches its bottom, and the date search
 * clears both tabs and restarts them from a chosen day.
 */
package com.zenrefen.antd.ui.activity.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.StatusErrorException;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.AlarmMsg;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.TestSectionedAdapter;
import com.zenrefen.antd.ui.view.PinnedHeaderListView;
import com.videogo.widget.CheckTextButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the bottom-reached and scroll callback for both lists; the two scroll callbacks are
 * empty, so only scrollBottomState drives paging.
 */
public class AlarmMsgActivity extends BaseActivity implements PinnedHeaderListView.MyPullUpListViewCallBack, AbsListView.OnScrollListener {
    @ViewInject(R.id.cb_title_alarm)
    public CheckTextButton cbAlarm;
    @ViewInject(R.id.cb_title_msg)
    public CheckTextButton cbMsg;
    @ViewInject(R.id.alarmListView)
    public PinnedHeaderListView mAlarmListView;
    @ViewInject(R.id.msgListView)
    public PinnedHeaderListView mMsgListView;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    /**
     * Waiting overlay shared by both tabs: each task shows it before its fetch and hides it when
     * its result arrives.
     */
    @ViewInject(R.id.alarm_msg_wait_rl)
    public RelativeLayout alarmMsgWaitRL;

    public TestSectionedAdapter mAlarmTectionedAdapter;
    public TestSectionedAdapter mMsgSectionedAdapter;

    /**
     * sdfYMD builds the day header keys that rows are grouped by, and sdfHMS the time shown on
     * each item.
     */
    public SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat sdfHMS = new SimpleDateFormat("HH:mm:ss");

    /**
     * Alarm tab state: mAlarmHeadList holds one day per header and mAlarmLists that day's group at
     * the same index, while mAlarmItemList collects the day still being built during one
     * createAlarmData call.
     */
    public List<String> mAlarmHeadList = new ArrayList<String>();
    public List<AlarmMsg> mAlarmItemList = new ArrayList<AlarmMsg>();
    public List<List<AlarmMsg>> mAlarmLists = new ArrayList<>();
    /**
     * Earliest createDate in millis seen on any alarm page, counting rows of other types too; 0
     * means nothing loaded, otherwise it is the start time of the next page.
     */
    public long mAlarmSaveLastTime = 0;

    /**
     * Message tab counterparts of the alarm fields, kept the same way by createMsgData.
     */
    public List<String> mMsgHeadList = new ArrayList<String>();
    public List<AlarmMsg> mMsgItemList = new ArrayList<AlarmMsg>();
    public List<List<AlarmMsg>> mMsgLists = new ArrayList<>();
    public long mMsgSaveLastTime = 0;

    public String gwID;
    /**
     * True until the message tab has requested its first page, so checking that tab loads from the
     * current time only once.
     */
    private boolean isFirst = true;

    /**
     * Type codes each tab keeps from the shared history; rows with other codes, or with no epType,
     * are skipped because contains(null) is false.
     */
    private static final List<String> ALARM_TYPES = Arrays.asList("A1", "A2", "A5", "69", "70");
    private static final List<String> MSG_TYPES = Arrays.asList("02", "03", "04", "05", "06", "07", "09");

    /**
     * Floor lookup filled from intent extras in initData: mFloorID and mFloorName are parallel, so
     * a floor's name sits at its id's index, and mFloorMap gives each id's rooms.
     */
    private Map<String, List<RoomInfo>> mFloorMap = new HashMap<>();
    private List<String> mFloorID = new ArrayList<>();
    private List<String> mFloorName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before super.onCreate, so the annotated fields are already set for
        // anything the base class runs during it.
        setContentView(R.layout.activity_alarm_msg);
        x.view().inject(this);
        super.onCreate(savedInstanceState);

        getTranData();
        initTitle();

        // The first alarm page starts from the current time.
        getAlarmData(System.currentTimeMillis());

        // The message tab loads here only if already checked; otherwise its first page waits for
        // the tab to become checked.
        if (cbMsg.isChecked()) {
            getMsgData(System.currentTimeMillis());
        }
        initListener();
    }

    /**
     * Makes the two tab buttons act as a pair: a click keeps the clicked tab checked and unchecks
     * the other, and whichever becomes checked shows its own list.
     */
    private void initListener() {
        cbAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbMsg.setChecked(false);
                // If the click left this tab unchecked, it is checked again so one tab always
                // stays selected.
                if (!cbAlarm.isChecked()) {
                    cbAlarm.setChecked(true);
                }
            }
        });
        cbMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAlarm.setChecked(false);
                if (!cbMsg.isChecked()) {
                    cbMsg.setChecked(true);
                }
            }
        });
        cbAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button acts; its unchecked partner's callback does
                // nothing, so each switch runs once.
                if (b) {
                    mAlarmListView.setVisibility(View.VISIBLE);
                    mMsgListView.setVisibility(View.GONE);
                }
            }
        });
        cbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (isFirst) {
                        getMsgData(System.currentTimeMillis());
                        isFirst = false;
                    }
                    mAlarmListView.setVisibility(View.GONE);
                    mMsgListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the gateway id that every NetSDK call here is made for.
     */
    public void getTranData() {
        gwID = new SharePreferenceUtils(this).getStringInfo("gwID");
    }

    /**
     * Starts one alarm page fetch from the given start time in millis; when the gateway is not
     * connected nothing is fetched and only a short toast is shown.
     */
    public void getAlarmData(long time) {
        if (NetSDK.isConnected(gwID)) {
            GetAlarmTask task = new GetAlarmTask();
            Log.i("createDate", "mAlarmSaveLastTime == " + mAlarmSaveLastTime + "---");
            task.execute(time);
        } else {
            Toast.makeText(this, "NetSDK is not connected", Toast.LENGTH_SHORT).show();
        }
    }

    public void getMsgData(long time) {
        if (NetSDK.isConnected(gwID)) {
            GetMsgTask msgTask = new GetMsgTask();
            msgTask.execute(time);
        } else {
            Toast.makeText(this, "NetSDK is not connected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void scrollBottomState() {
        if (cbAlarm.isChecked()) {
            getAlarmData(mAlarmSaveLastTime);
        } else if (cbMsg.isChecked()) {
            getMsgData(mMsgSaveLastTime);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    /**
     * Folds one page of rows into the alarm state and returns mAlarmLists itself, holding every
     * day loaded so far, not just this page. isRefreshing stays true until the first row of this
     * tab's types, which decides whether the page continues the previous page's last day. Example:
     * page one ends with two alarms on day D, flushed as group D; page two opens with another
     * alarm on D, so group D is popped back into mAlarmItemList, gains the alarm, and is flushed
     * again as one group of three under the single header D.
     */
    public List<List<AlarmMsg>> createAlarmData(JSONArray array) {
        boolean isRefreshing = true;
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            String time = object.getString("createDate");
            Log.i("facai", "object" + object);
            String roomName = object.getString("roomName");
            String floorName = "";
            if (roomName != null && !roomName.isEmpty()) {
                // Finds the floor whose rooms include a room of this name; if several floors
                // match, the last in mFloorID order wins, and with no match the floor name stays
                // empty.
                for (String floId : mFloorID) {
                    List<RoomInfo> infos = mFloorMap.get(floId);
                    for (RoomInfo roomInfo : infos) {
                        if (roomName.equals(roomInfo.getName())) {
                            floorName = mFloorName.get(mFloorID.indexOf(floId));
                        }
                    }
                }
            }
            // The cursor moves to the earliest time before the type filter, so a page holding only
            // message rows still advances the next alarm request.
            long millTime = getMillisTime(time);
            if (mAlarmSaveLastTime == 0 || mAlarmSaveLastTime > millTime) {
                mAlarmSaveLastTime = millTime;
            }
            // Only rows of this tab's types open a day, so day headers and groups stay paired.
            if (!ALARM_TYPES.contains(object.getString("epType"))) {
                continue;
            }
            String timeYMD = sdfYMD.format(millTime);
            String timeHMS = sdfHMS.format(millTime);
            // A new day gets its header, then the previous day's pending items close into a group
            // at that previous header's index, keeping headers and groups paired.
            if (!mAlarmHeadList.contains(timeYMD)) {
                mAlarmHeadList.add(timeYMD);
                if (!mAlarmItemList.isEmpty()) {
                    // Copied because mAlarmItemList is cleared and reused right after.
                    List<AlarmMsg> list1 = new ArrayList<AlarmMsg>();
                    for (AlarmMsg data : mAlarmItemList) {
                        list1.add(data);
                    }
                    mAlarmLists.add(list1);
                    mAlarmItemList.clear();
                }
                // Only these type codes become list items.
                String type = object.getString("epType");
                if (type != null && !type.isEmpty()) {
                    switch (type) {
                        case "A1":
                        case "A2":
                        case "A5":
                        case "69":
                        case "70":
                            mAlarmItemList.add(new AlarmMsg(timeHMS, object.getString("epType"), object.getString("roomName"), floorName, object.getString
                                    ("epData")));
                            break;
                    }
                }

                // Once the first kept row has opened a new day, later rows of that day take the
                // else branch without reopening any stored group.
                if (isRefreshing) {
                    isRefreshing = false;
                }
            } else {
                // A page starting on an already listed day continues that day's last group
                if (isRefreshing) {
                    // mAlarmItemList now is the removed group itself; the flush below copies it
                    // before clearing it, and the size check covers an empty group list.
                    if (mAlarmLists.size() > 0) {
                        mAlarmItemList = mAlarmLists.get(mAlarmLists.size() - 1);
                        mAlarmLists.remove(mAlarmLists.size() - 1);
                    }
                    isRefreshing = false;
                }
                String type = object.getString("epType");
                if (type != null && !type.isEmpty()) {
                    switch (type) {
                        case "A1":
                        case "A2":
                        case "A5":
                        case "69":
                        case "70":
                            mAlarmItemList.add(new AlarmMsg(timeHMS, object.getString("epType"), object.getString("roomName"), floorName, object.getString
                                    ("epData")));
                            break;
                    }
                }
            }
        }

        // Flushes this page's last day so it shows now; the next page may reopen it as above.
        if (!mAlarmItemList.isEmpty()) {
            List<AlarmMsg> list1 = new ArrayList<AlarmMsg>();
            for (AlarmMsg data : mAlarmItemList) {
                list1.add(data);
            }
            mAlarmLists.add(list1);
            mAlarmItemList.clear();
        }
        return mAlarmLists;
    }

    /**
     * Same grouping as createAlarmData, over the message state and MSG_TYPES, returning the
     * cumulative mMsgLists.
     */
    public List<List<AlarmMsg>> createMsgData(JSONArray array) {
        boolean isRefreshing = true;
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            String time = object.getString("createDate");
            String roomName = object.getString("roomName");
            String floorName = "";
            if (roomName != null && !roomName.isEmpty()) {
                for (String floId : mFloorID) {
                    List<RoomInfo> infos = mFloorMap.get(floId);
                    for (RoomInfo roomInfo : infos) {
                        if (roomName.equals(roomInfo.getName())) {
                            floorName = mFloorName.get(mFloorID.indexOf(floId));
                        }
                    }
                }
            }
            // As for alarms, the cursor moves before the type filter, so pages of alarm rows still
            // advance it.
            long millTime = getMillisTime(time);
            if (mMsgSaveLastTime == 0 || mMsgSaveLastTime > millTime) {
                mMsgSaveLastTime = millTime;
            }
            if (!MSG_TYPES.contains(object.getString("epType"))) {
                continue;
            }
            String timeYMD = sdfYMD.format(millTime);
            String timeHMS = sdfHMS.format(millTime);
            if (!mMsgHeadList.contains(timeYMD)) {
                mMsgHeadList.add(timeYMD);
                if (!mMsgItemList.isEmpty()) {
                    List<AlarmMsg> list1 = new ArrayList<AlarmMsg>();
                    for (AlarmMsg data : mMsgItemList) {
                        list1.add(data);
                    }
                    mMsgLists.add(list1);
                    mMsgItemList.clear();
                }

                // Only these type codes become message items.
                String type = object.getString("epType");
                if (type != null && !type.isEmpty()) {
                    switch (type) {
                        case "02":
                        case "03":
                        case "04":
                        case "05":
                        case "06":
                        case "07":
                        case "09":
                            mMsgItemList.add(new AlarmMsg(timeHMS, object.getString("epType"), object.getString("roomName"), floorName, object.getString
                                    ("epData")));
                            break;
                    }
                }
                if (isRefreshing) {
                    isRefreshing = false;
                }
            } else {
                // A page starting on an already listed day continues that day's last group
                if (isRefreshing) {
                    // Reopens the previous page's last message group, as in createAlarmData.
                    if (mMsgLists.size() > 0) {
                        mMsgItemList = mMsgLists.get(mMsgLists.size() - 1);
                        mMsgLists.remove(mMsgLists.size() - 1);
                    }
                    isRefreshing = false;
                }
                String type = object.getString("epType");
                if (type != null && !type.isEmpty()) {
                    switch (type) {
                        case "02":
                        case "03":
                        case "04":
                        case "05":
                        case "06":
                        case "07":
                        case "09":
                            mMsgItemList.add(new AlarmMsg(timeHMS, object.getString("epType"), object.getString("roomName"), floorName, object.getString
                                    ("epData")));
                            break;
                    }
                }
            }
        }

        if (!mMsgItemList.isEmpty()) {
            List<AlarmMsg> list1 = new ArrayList<AlarmMsg>();
            for (AlarmMsg data : mMsgItemList) {
                list1.add(data);
            }
            mMsgLists.add(list1);
            mMsgItemList.clear();
        }
        return mMsgLists;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device's default time zone; on ParseException the
     * trace is printed and 0 is returned, the value the cursor fields use for nothing loaded.
     */
    private long getMillisTime(String time) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millTime = 0;
        try {
            millTime = dataFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millTime;
    }

    /**
     * Sets up both lists the same way: footer with the waiting text, a new sectioned adapter, and
     * this activity as bottom-reached and scroll callback; the alarm tab starts checked.
     */
    @Override
    public void initView() {
        cbAlarm.setChecked(true);
        mAlarmListView.initBottomView();
        mAlarmListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_waitting));
        mAlarmTectionedAdapter = new TestSectionedAdapter();
        mAlarmListView.setAdapter(mAlarmTectionedAdapter);
        mAlarmListView.setMyPullUpListViewCallBack(this);
        mAlarmListView.setOnScrollListener(this);

        mMsgListView.initBottomView();
        mMsgListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_waitting));
        mMsgSectionedAdapter = new TestSectionedAdapter();
        mMsgListView.setAdapter(mMsgSectionedAdapter);
        mMsgListView.setMyPullUpListViewCallBack(this);
        mMsgListView.setOnScrollListener(this);
    }

    /**
     * Reads the floor map and the parallel floor id and name lists from the launching intent;
     * createAlarmData and createMsgData rely on them for floor names.
     */
    @Override
    protected void initData() {
        cbAlarm.setChecked(true);
        Intent intent = getIntent();
        SerializableMap serializableExumap = (SerializableMap) intent.getSerializableExtra("floor_info_map");
        mFloorMap = serializableExumap.getFloorMap();

        SerializableList serializableExumapList = (SerializableList) intent.getSerializableExtra("floor_id");
        mFloorID = serializableExumapList.getList();

        serializableExumapList = (SerializableList) intent.getSerializableExtra("floor_name");
        mFloorName = serializableExumapList.getList();
    }

    /**
     * The left button closes the screen; the right one opens a date picker that restarts both tabs
     * from the picked day.
     */
    private void initTitle() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View usr) {
                finish();
            }
        });
        ibRight.setImageResource(R.drawable.title_search);
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AlarmMsgActivity.this);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.alarm_time_item, null);
                final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datapicker);
                datePicker.setCalendarViewShown(false);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.alarm_msg_determine),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DatePicker months count from 0, hence the +1: month index 2, day
                                // 5 gives "year-3-5 23:59:59", the last second of that day, and
                                // the single-digit month still parses with the MM pattern.
                                String time = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " 23:59:59";
                                long millTime = getMillisTime(time);
                                // Both tabs are emptied, cursors included, and the adapters are
                                // given the empty lists before fetching, so the new pages do not
                                // merge into old days.
                                mAlarmHeadList.clear();
                                mAlarmLists.clear();
                                mAlarmItemList.clear();
                                mAlarmSaveLastTime = 0;
                                mAlarmTectionedAdapter.setData(mAlarmHeadList, mAlarmLists);
                                getAlarmData(millTime);
                                mMsgHeadList.clear();
                                mMsgLists.clear();
                                mMsgItemList.clear();
                                mMsgSaveLastTime = 0;
                                mMsgSectionedAdapter.setData(mMsgHeadList, mMsgLists);
                                // The message tab shows this search too, not a first page from now.
                                isFirst = false;
                                getMsgData(millTime);
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.alarm_msg_cancel), null);
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Fetches one alarm page off the main thread and applies it on the main thread.
     */
    class GetAlarmTask extends AsyncTask<Long, Void, JSONArray> {
        private JSONArray array;

        @Override
        protected void onPreExecute() {
            mAlarmListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_more));
            alarmMsgWaitRL.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Long... longs) {
            long startTime = longs[0];
            try {
                // On StatusErrorException the trace is printed and array stays null, which
                // onPostExecute treats like an empty response.
                array = NetSDK.getHomeAlarmMessages(startTime, gwID);
            } catch (StatusErrorException e) {
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            alarmMsgWaitRL.setVisibility(View.GONE);
            if (jsonArray != null && !jsonArray.isEmpty()) {
                List<List<AlarmMsg>> array1 = createAlarmData(jsonArray);
                // array1 is the cumulative group list, so it is empty only while no row of this
                // tab's types has been found; then the next page is requested at once from the
                // advanced cursor.
                if (!array1.isEmpty()) {
                    mAlarmTectionedAdapter.setData(mAlarmHeadList, array1);
                    mAlarmListView.hideFooterView();
                } else {
                    getAlarmData(mAlarmSaveLastTime);
                    mAlarmListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_more));
                }
            } else {
                // A null or empty response stops paging for now: the footer shows the no-more text
                // and a long toast is shown.
                mAlarmListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_nomore));
                Toast.makeText(AlarmMsgActivity.this, "获取信息失败，请检查你的网路", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(jsonArray);
        }
    }

    /**
     * Message counterpart of GetAlarmTask: it calls the same NetSDK method and differs only in
     * using createMsgData and the message list and adapter.
     */
    class GetMsgTask extends AsyncTask<Long, Void, JSONArray> {
        private JSONArray array;

        @Override
        protected void onPreExecute() {
            mMsgListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_more));
            alarmMsgWaitRL.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Long... longs) {
            long startTime = longs[0];
            try {
                array = NetSDK.getHomeAlarmMessages(startTime, gwID);
            } catch (StatusErrorException e) {
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            alarmMsgWaitRL.setVisibility(View.GONE);
            if (jsonArray != null && !jsonArray.isEmpty()) {
                List<List<AlarmMsg>> array1 = createMsgData(jsonArray);
                // Empty only while no message row has been found, so the next page is requested
                // straight away.
                if (!array1.isEmpty()) {
                    mMsgSectionedAdapter.setData(mMsgHeadList, array1);
                    mMsgListView.hideFooterView();
                } else {
                    getMsgData(mMsgSaveLastTime);
                    mMsgListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_more));
                }
            } else {
                mMsgListView.changeFooterViewText(getResources().getString(R.string.alarm_msg_nomore));
                Toast.makeText(AlarmMsgActivity.this, "获取信息失败，请检查你的网路", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(jsonArray);
        }
    }
}
