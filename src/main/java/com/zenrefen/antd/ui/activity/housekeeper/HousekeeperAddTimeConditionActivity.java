/*
 * Lets the user pick a daily start time, end time and set of weekdays, and hands the result back
 * as a RestraintInfo of type "1". When a RestraintInfo arrives in the intent, initView fills the
 * times and weekday boxes from it; otherwise both times start at the current clock time. Tapping
 * either time row opens a 24-hour TimePicker popup. Its confirm button stores the new HH:mm in
 * timeString or timeEndString and works out whether the window ends the next day, which is kept in
 * date and shown in tvText2. The confirm button turns both times into a duration in minutes and
 * posts the RestraintInfo to AddHousekeeperActivity.mHandler.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperAddTimeConditionActivity extends BaseActivity implements View.OnClickListener {
  @ViewInject(R.id.rl_root) public RelativeLayout rlRoot;
  @ViewInject(R.id.ll_start_time) public LinearLayout llStartTime;
  @ViewInject(R.id.ll_end_time) public LinearLayout llEndTime;
  @ViewInject(R.id.tv_start) public TextView tvStart;
  @ViewInject(R.id.tv_end) public TextView tvEnd;
  @ViewInject(R.id.tv_text2) public TextView tvText2;
  @ViewInject(R.id.btn_define) public Button btnDefine;
  @ViewInject(R.id.ib_title_left) public ImageButton ibLeft;
  @ViewInject(R.id.ib_title_right) public ImageButton ibRight;
  @ViewInject(R.id.tv_title_content) public TextView tvTitle;
  @ViewInject(R.id.cb_mon) public CheckBox cbMon;
  @ViewInject(R.id.cb_tue) public CheckBox cbTue;
  @ViewInject(R.id.cb_wed) public CheckBox cbWed;
  @ViewInject(R.id.cb_thur) public CheckBox cbThur;
  @ViewInject(R.id.cb_fri) public CheckBox cbFri;
  @ViewInject(R.id.cb_stu) public CheckBox cbStu;
  @ViewInject(R.id.cb_sun) public CheckBox cbSun;

  /**
   * Popup holding the TimePicker, rebuilt on each showPopWindow call; the cancel and confirm
   * listeners dismiss whichever instance this field holds at that moment.
   */
  private PopupWindow popDeviceDataWindow;
  private TimePicker timePicker;
  private int housekeeperType;
  private RestraintInfo mRestraintInfo;
  /**
   * Current start and end as zero-padded HH:mm strings; each is compared against the other
   * whenever a new time is picked.
   */
  private String timeString = "";
  private String timeEndString = "";
  /**
   * Day of month for the end time: reDate when the end is later than the start on the same day,
   * reDate + 1 otherwise. year, month and reDate hold today's date and are set only in initView.
   */
  private int date;
  private int year;
  private int month;
  private int reDate;
  private String gwID;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_housekeeper_add_time_condition);
    x.view().inject(this);

    Intent intent = getIntent();
    housekeeperType = intent.getIntExtra("housekeeper_type", -1);
    // May be null; initView then uses the current time, and onClick sends 104 instead of 105.
    mRestraintInfo = (RestraintInfo) intent.getSerializableExtra("housekeeper_restraint_info");

    // The layout, injected views and intent extras are all in place before super.onCreate runs,
    // and the click listeners are attached after it.
    super.onCreate(savedInstanceState);
    initListener();
  }

  @Override protected void initView() {
    tvTitle.setText("选择时间段");
    ibRight.setVisibility(View.INVISIBLE);
    ibLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    Calendar c = Calendar.getInstance();

    // Editing an existing restraint: its stored times and hex week mask pre-fill the screen.
    if (mRestraintInfo != null) {
      RestraintInfo.RestraintTimeInfo timeInfo = mRestraintInfo.getTimeInfo();
      startHour = timeInfo.getStartHour();
      startMinute = timeInfo.getStartMinute();
      endHour = timeInfo.getEndHour();
      endMinute = timeInfo.getEndMinute();
      String week = timeInfo.getWeek();
      getWeekDay(week);
    } else {
      startHour = c.get(Calendar.HOUR_OF_DAY);
      startMinute = c.get(Calendar.MINUTE);
      endHour = c.get(Calendar.HOUR_OF_DAY);
      endMinute = c.get(Calendar.MINUTE);
    }

    year = c.get(Calendar.YEAR);
    // Calendar months count from 0; the "yyyy/M/d" strings below count from 1.
    month = c.get(Calendar.MONTH) + 1;
    reDate = c.get(Calendar.DAY_OF_MONTH);
    // Provisional next-day value; the branch below always overwrites it.
    date = reDate + 1;

    // DecimalFormat("00") pads single digits, so hour 9 and minute 5 become "09:05".
    DecimalFormat mFormat = new DecimalFormat("00");
    String formatHour = mFormat.format(startHour);
    String formatMinute = mFormat.format(startMinute);
    String formatEndHour = mFormat.format(endHour);
    String formatEndMinute = mFormat.format(endMinute);
    timeString = formatHour + ":" + formatMinute;
    timeEndString = formatEndHour + ":" + formatEndMinute;

    tvStart.setText(timeString);
    tvEnd.setText(timeEndString);
    String str;

    // An end time not after the start time ends on the following day
    if (endHour < startHour){
      // e.g. start 22:00 and end 06:00: endHour 6 < 22, so the end falls on reDate + 1.
      str = "到此刻结束(第二天)";
      date = reDate + 1;
    }else if (endHour == startHour){
      // Equal hours fall back to the minutes, and identical times count as a full day ahead, so
      // 08:00 to 08:00 ends tomorrow.
      if (endMinute <= startMinute){
        str = "到此刻结束(第二天)";
        date = reDate + 1;
      }else {
        str = "到此刻结束";
        date = reDate;
      }
    }else {
      str = "到此刻结束";
      date = reDate;
    }

    tvText2.setText(str);
  }

  @Override protected void initData() {

  }

  private void initListener() {
    llStartTime.setOnClickListener(this);
    llEndTime.setOnClickListener(this);
    btnDefine.setOnClickListener(this);
  }

  /**
   * type is "start" or "end". It selects which time the confirm button overwrites and which rule
   * decides the next-day flag.
   */
  private void showPopWindow(final String type) {

    View contentView = LayoutInflater.from(this).inflate(R.layout.housekeeper_add_condition_time_popwindow, null);
    timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
    TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
    TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

    timePicker.setIs24HourView(true);

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popDeviceDataWindow.dismiss();
      }
    });

    tvDefine.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();

        // A new start time is compared with the end time, a new end time with the start time
        String compareString = "start".equals(type) ? timeEndString : timeString;

        // Skipped when the other time is empty, leaving date and tvText2 unchanged; otherwise that
        // time is split on ':' into hour and minute.
        if (compareString != null && !compareString.isEmpty()) {

          String[] s = compareString.split(":");
          int sHour = Integer.valueOf(s[0]);
          int sMinute = Integer.valueOf(s[1]);

          String str;

          // A new end that is not after the current start means the next day, e.g. start 09:30
          // with new end 09:30 gives reDate + 1.
          if ("end".equals(type)) {
            if (currentHour < sHour){
              str = "到此刻结束(第二天)";
              date = reDate + 1;
            }else if (currentHour == sHour){
              if (currentMinute <= sMinute){
                str = "到此刻结束(第二天)";
                date = reDate + 1;
              }else {
                str = "到此刻结束";
                date = reDate;
              }
            }else {
              str = "到此刻结束";
              date = reDate;
            }

            tvText2.setText(str);
          }

          // Mirror rule for a new start: a start at or after the current end pushes the end to the
          // next day, e.g. end 08:00 with new start 23:30 gives reDate + 1.
          if ("start".equals(type)) {
            if (currentHour > sHour){
              str = "到此刻结束(第二天)";
              date = reDate + 1;
            }else if (currentHour == sHour){
              if (currentMinute >= sMinute){
                str = "到此刻结束(第二天)";
                date = reDate + 1;
              }else {
                str = "到此刻结束";
                date = reDate;
              }
            }else {
              str = "到此刻结束";
              date = reDate;
            }

            tvText2.setText(str);
          }

        }
        DecimalFormat mFormat = new DecimalFormat("00");
        String formatCurrentHour = mFormat.format(currentHour);
        String formatCurrentMinute = mFormat.format(currentMinute);
        String formatted = formatCurrentHour + ":" + formatCurrentMinute;

        // Only the chosen side is stored; onClick later reads both times back from these text
        // views.
        if ("start".equals(type)) {
          timeString = formatted;
          tvStart.setText(timeString);
        } else if ("end".equals(type)) {
          timeEndString = formatted;
          tvEnd.setText(timeEndString);
        }

        popDeviceDataWindow.dismiss();
      }
    });

    // The popup is 280 dp wide and focusable. The window behind it is dimmed to 0.8 alpha until
    // the dismiss listener restores it to 1.
    popDeviceDataWindow = new PopupWindow(contentView, dp2px(280, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popDeviceDataWindow.setTouchable(true);
    setBackgroundAlpha(0.8f);

    // Returning false leaves every touch to the popup's normal handling.
    popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });

    popDeviceDataWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
    popDeviceDataWindow.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
    popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        setBackgroundAlpha(1f);
      }
    });
  }

  /**
   * Scales dp by the display density and truncates, e.g. 280 dp at density 2.0 gives 560 px.
   */
  @Override public int dp2px(int dp, Context mContext) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
  }

  /**
   * Sets the alpha of this activity's whole window, which dims it behind the popup.
   */
  @Override public void setBackgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    lp.alpha = bgAlpha;
    this.getWindow().setAttributes(lp);
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {

      case R.id.btn_define:
        String strStart = tvStart.getText().toString();
        String strEnd = tvEnd.getText().toString();
        // The start is attached to today and the end to date, so an overnight window runs into the
        // next day: 22:00 to 06:00 gives 480 minutes.
        String data = year+"/"+month+"/"+reDate+" ";
        String dataEnd = year+"/"+month+"/"+date+" ";

        Date dateStart = new Date(data+strStart);
        Date dateEnd = new Date(dataEnd + strEnd);

        // Duration in minutes
        long time = (dateEnd.getTime() - dateStart.getTime())/1000/60;

        // Hours and minutes are parsed back from the displayed HH:mm text, not taken from the
        // picker.
        String[] s1 = strStart.split(":");
        int startHour = Integer.valueOf(s1[0]);
        int startMinute = Integer.valueOf(s1[1]);

        String[] s2 = strEnd.split(":");
        int endHour = Integer.valueOf(s2[0]);
        int endMinute = Integer.valueOf(s2[1]);

        // With no weekday checked the mask is "0", so the toast is shown and nothing is sent.
        String week = getWeek();
        if (week.equals("0")) {
          Toast.makeText(getApplicationContext(), "请选择星期", Toast.LENGTH_SHORT).show();
          return;
        }

        // This local shadows the field; this.mRestraintInfo below still refers to the one from the
        // intent.
        RestraintInfo mRestraintInfo = new RestraintInfo();
        mRestraintInfo.setType("1");

        RestraintInfo.RestraintTimeInfo timeInfo = mRestraintInfo.getTimeInfo();
        timeInfo.setStartHour(startHour);
        timeInfo.setStartMinute(startMinute);
        timeInfo.setEndHour(endHour);
        timeInfo.setEndMinute(endMinute);
        timeInfo.setWeek(week);
        timeInfo.setSustained(time);

        Message msg = new Message();

        // 104 when no restraint was passed in, 105 when one was being edited.
        if (this.mRestraintInfo == null){
          msg.what = 104;
        }else {
          msg.what = 105;
        }

        msg.obj = mRestraintInfo;
        AddHousekeeperActivity.mHandler.sendMessage(msg);
        finish();
        finishActivity(HousekeeperConditionActivity.class);
        break;
      case R.id.ll_start_time:
        showPopWindow("start");
        break;
      case R.id.ll_end_time:
        showPopWindow("end");
        break;
      default:
        break;
    }
  }

  /**
   * Parses the hex mask and walks it from the lowest bit, with bit i checking day i from Monday to
   * Sunday; e.g. "15" is 0x15 = 10101 in binary, which checks Monday, Wednesday and Friday. Boxes
   * are only checked, never cleared, and bits above the seventh match no case.
   */
  private void getWeekDay(String week) {
    int weekDay = Integer.parseInt(week, 16);
    int i = 0;

    while (weekDay >= 1) {
      if (weekDay % 2 == 1) {
        switch (i) {
          case 0:
            cbMon.setChecked(true);
            break;
          case 1:
            cbTue.setChecked(true);
            break;
          case 2:
            cbWed.setChecked(true);
            break;
          case 3:
            cbThur.setChecked(true);
            break;
          case 4:
            cbFri.setChecked(true);
            break;
          case 5:
            cbStu.setChecked(true);
            break;
          case 6:
            cbSun.setChecked(true);
            break;
        }
      }
      weekDay /= 2;
      i++;
    }
  }

  // Bit mask of the checked days, Monday in the lowest bit, as a hex string
  public String getWeek() {
    // e.g. Monday plus Sunday gives 0x41, returned as "41", the same form getWeekDay reads back.
    int week = 0;

    if (cbMon.isChecked()) {
      week += 0x01;
    }
    if (cbTue.isChecked()) {
      week += 0x02;
    }
    if (cbWed.isChecked()) {
      week += 0x04;
    }
    if (cbThur.isChecked()) {
      week += 0x08;
    }
    if (cbFri.isChecked()) {
      week += 0x10;
    }
    if (cbStu.isChecked()) {
      week += 0x20;
    }
    if (cbSun.isChecked()) {
      week += 0x40;
    }
    String weekDay = Integer.toHexString(week);

    return weekDay;
  }
}
