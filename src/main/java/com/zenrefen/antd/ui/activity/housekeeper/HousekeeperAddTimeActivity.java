/*
 * Lets the user choose a time of day and weekdays for a timed housekeeper trigger and sends it to
 * AddHousekeeperActivity's static handler. When an existing trigger is passed in, initData
 * restores its hour, minute and days into the 24-hour picker and the checkboxes. The confirm
 * button encodes the checked days with getWeek and refuses an empty selection. It then builds a
 * new TriggerInfo of type "1", posts it as what 100 (new) or 102 (edit), and finishes this screen
 * and HousekeeperConditionActivity.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperAddTimeActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.tp)
    public TimePicker timePicker;
    @ViewInject(R.id.cb_sun)
    public CheckBox cbSun;
    @ViewInject(R.id.cb_mon)
    public CheckBox cbMon;
    @ViewInject(R.id.cb_tue)
    public CheckBox cbTue;
    @ViewInject(R.id.cb_wed)
    public CheckBox cbWed;
    @ViewInject(R.id.cb_thur)
    public CheckBox cbThur;
    @ViewInject(R.id.cb_fri)
    public CheckBox cbFri;
    @ViewInject(R.id.cb_stu)
    public CheckBox cbStu;
    @ViewInject(R.id.btn_define)
    public Button button;

    private int housekeeperType;

    private String gwID;

    /**
     * Non-null only when a trigger is being edited. It drives the preset values and the choice of
     * what 102 over 100.
     */
    private TriggerInfo mTriggerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_housekeeper_add_time);
        x.view().inject(this);

        // Extras are read before super.onCreate because initData depends on mTriggerInfo.
        Intent intent = getIntent();
        housekeeperType = intent.getIntExtra("housekeeper_type", -1);
        mTriggerInfo = (TriggerInfo) intent.getSerializableExtra("housekeeper_trigger_info");
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择某一时刻");
        ibRight.setVisibility(View.INVISIBLE);
        timePicker.setIs24HourView(true);
    }

    @Override
    protected void initData() {

        // Hour and minute are copied into the picker as stored. The stored week string is turned
        // back into checked boxes by getWeekDay.
        if (mTriggerInfo != null) {
            TriggerInfo.TriggerTimeInfo timeInfo = mTriggerInfo.getTimeInfo();
            timePicker.setCurrentHour(timeInfo.getHour());
            timePicker.setCurrentMinute(timeInfo.getMinute());
            String weekDay = timeInfo.getWeek();

            getWeekDay(weekDay);
        }
    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is in 24-hour mode, so hour is read on the 0 to 23 scale.
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                String weekDay = getWeek();
                // An empty string means no box is checked; the toast leaves the screen open.
                if(weekDay.equals("")){
                    Toast.makeText(HousekeeperAddTimeActivity.this, "请选择星期", Toast.LENGTH_SHORT).show();
                }else{
                    // Shadows the field, which only picks between what 100 and what 102.
                    TriggerInfo mTriggerInfo = new TriggerInfo();
                    mTriggerInfo.setType("1");
                    TriggerInfo.TriggerTimeInfo timeInfo = mTriggerInfo.getTimeInfo();
                    timeInfo.setHour(hour);
                    timeInfo.setMinute(minute);
                    timeInfo.setWeek(weekDay);
                    Message msg = new Message();
                    if (HousekeeperAddTimeActivity.this.mTriggerInfo == null) {
                        msg.what = 100;     // 添加触发信息
                    } else {
                        msg.what = 102;        // 更新触发信息
                    }
                    msg.obj = mTriggerInfo;
                    AddHousekeeperActivity.mHandler.sendMessage(msg);
                    finish();
                    BaseActivity.finishActivity(HousekeeperConditionActivity.class); // 同时关闭条件界面
                }
            }
        });
    }

    // 根据逗号分隔的星期字符串（1为星期日，2至7为星期一至星期六）勾选对应的选框
    private void getWeekDay(String weekDay) {
        // Only checks boxes and never clears them, and tokens other than "1" to "7" are ignored.
        // For example, "2,4,1" checks Monday, Wednesday and Sunday.
        String[] wks = weekDay.split(",");
        for (int i = 0; i < wks.length; i++) {
            switch (wks[i]) {
                case "1":
                    cbSun.setChecked(true);
                    break;
                case "2":
                    cbMon.setChecked(true);
                    break;
                case "3":
                    cbTue.setChecked(true);
                    break;
                case "4":
                    cbWed.setChecked(true);
                    break;
                case "5":
                    cbThur.setChecked(true);
                    break;
                case "6":
                    cbFri.setChecked(true);
                    break;
                case "7":
                    cbStu.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Builds the comma-separated day list in the order Monday to Saturday, then Sunday. flag
     * records whether a day has already been written, so commas go only between entries. Checking
     * Monday, Wednesday and Sunday gives "2,4,1"; checking none gives an empty string.
     */
    public String getWeek() {

        String week = "";
        boolean flag = false;
        if (cbMon.isChecked()) {
            week += "2";
            flag = true;
        }
        if (cbTue.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "3";
            flag = true;
        }

        if (cbWed.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "4";
            flag = true;
        }
        if (cbThur.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "5";
            flag = true;
        }

        if (cbFri.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "6";
            flag = true;
        }
        if (cbStu.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "7";
            flag = true;
        }
        // Sunday is appended last, so flag needs no update after it.
        if (cbSun.isChecked()) {
            if (flag) {
                week += ",";
            }
            week += "1";
        }

        return week;
    }

}
