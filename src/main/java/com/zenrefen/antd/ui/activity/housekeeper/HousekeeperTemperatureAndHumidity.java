/*
 * Lets the user set a temperature or humidity threshold, above or below, as a housekeeper trigger.
 * Four number pickers each pair with a checkbox: 1 for temperature above, 2 temperature below, 3
 * humidity above, 4 humidity below. Changing a picker's value checks its own box and clears the
 * other three. On confirm, the checked box and its picker's current content become a string such
 * as ">25" plus a sensor kind. setTriggerInfo wraps this in a new TriggerInfo with fixed endpoint
 * data, sends it to AddHousekeeperActivity.mHandler and closes this screen and the add-device and
 * condition screens.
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
import android.widget.Toast;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.view.NumberPickerView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperTemperatureAndHumidity extends BaseActivity implements View.OnClickListener, NumberPickerView.OnScrollListener,
        NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.cb_tem_above_value)
    public CheckBox cbItem1;

    @ViewInject(R.id.cb_tem_below_value)
    public CheckBox cbItem2;

    @ViewInject(R.id.cb_hum_above_value)
    public CheckBox cbItem3;

    @ViewInject(R.id.cb_hum_below_value)
    public CheckBox cbItem4;

    @ViewInject(R.id.np_item1)
    public NumberPickerView npItem1;

    @ViewInject(R.id.np_item2)
    public NumberPickerView npItem2;

    @ViewInject(R.id.np_item3)
    public NumberPickerView npItem3;

    @ViewInject(R.id.np_item4)
    public NumberPickerView npItem4;

    @ViewInject(R.id.btn_define)
    public Button btnDefine;

    /**
     * Its contents are never read; only whether it is null matters when setTriggerInfo picks the
     * message code.
     */
    private TriggerInfo mTriggerInfo;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and injection come first so the view fields are set before the base class's
        // creation work, and the pickers and buttons are wired only after it.
        setContentView(R.layout.activity_housekeeper_temp_and_hum);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        // Pickers 1 and 2 get the temperature range and pickers 3 and 4 the humidity range,
        // matching the checkbox each one is paired with.
        initNumberPickerView(npItem1, 0);
        initNumberPickerView(npItem2, 0);
        initNumberPickerView(npItem3, 1);
        initNumberPickerView(npItem4, 1);


        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "";
                //0温度  1湿度 -1 没有选择
                int type = -1;
                String name = deviceInfo.getName();
                if (name == null || name.isEmpty()) {
                    name = DeviceTool.getNameByType(HousekeeperTemperatureAndHumidity.this, name, deviceInfo.getType());
                }

                // The boxes are tested in order, so if several were checked the last one wins;
                // onValueChange normally keeps only one checked. For example, box 2 checked with
                // picker 2 showing 25 gives "<25" and type 0.
                if (cbItem1.isChecked()) {

                    value = ">" + npItem1.getContentByCurrValue();
                    type = 0;
                }
                if (cbItem2.isChecked()) {

                    value = "<" + npItem2.getContentByCurrValue();
                    type = 0;
                }
                if (cbItem3.isChecked()) {

                    value = ">" + npItem3.getContentByCurrValue();
                    type = 1;
                }
                if (cbItem4.isChecked()) {

                    value = "<" + npItem4.getContentByCurrValue();
                    type = 1;
                }
                // value is empty exactly when no box is checked, which is also when type is still
                // -1, so either test alone would reject the same input.
                if (value == null || value.isEmpty() || type == -1) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.housekeeper_please_choose), Toast.LENGTH_SHORT).show();
                } else {
                    setTriggerInfo(deviceInfo, name, value, type);
                }
            }
        });
    }

    /**
     * Registers this activity for all three picker callbacks, though only onValueChange acts. Type
     * 0 loads the temperature unit and tem_range values, type 1 the humidity ones, and any other
     * type leaves the picker's values untouched.
     */
    private void initNumberPickerView(NumberPickerView npItem, int type) {
        npItem.setOnScrollListener(this);
        npItem.setOnValueChangedListener(this);
        npItem.setOnValueChangeListenerInScrolling(this);

        if (type == 0) {
            npItem.setUnit(getResources().getString(R.string.show_data_string_temperature));
            String[] display = getResources().getStringArray(R.array.tem_range);
            npItem.refreshByNewDisplayedValues(display);
        } else if (type == 1) {
            npItem.setUnit(getResources().getString(R.string.show_data_string_humidity));
            String[] display = getResources().getStringArray(R.array.hum_range);
            npItem.refreshByNewDisplayedValues(display);
        }
    }

    @Override
    protected void initView() {
        // The "deviceInfo" extra must be present, as it is dereferenced here and again on confirm.
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        mTriggerInfo = (TriggerInfo) intent.getSerializableExtra("housekeeper_trigger_info");
        String name = deviceInfo.getName();
        if (name == null || name.isEmpty()) {
            name = DeviceTool.getNameByType(this, name, deviceInfo.getType());
        }

        tvTitle.setText(name);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Matches the picker to its checkbox by view id and makes that box the only checked one,
        // so confirm reads the picker whose value changed last.
        switch (picker.getId()) {
            case R.id.np_item1:
                cbItem1.setChecked(true);
                cbItem2.setChecked(false);
                cbItem3.setChecked(false);
                cbItem4.setChecked(false);
                break;
            case R.id.np_item2:
                cbItem1.setChecked(false);
                cbItem2.setChecked(true);
                cbItem3.setChecked(false);
                cbItem4.setChecked(false);
                break;
            case R.id.np_item3:
                cbItem1.setChecked(false);
                cbItem2.setChecked(false);
                cbItem3.setChecked(true);
                cbItem4.setChecked(false);
                break;
            case R.id.np_item4:
                cbItem1.setChecked(false);
                cbItem2.setChecked(false);
                cbItem3.setChecked(false);
                cbItem4.setChecked(true);
                break;
        }

    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {

    }

    /**
     * itemPosition 0 uses endpoint 14 with type 1702 and 1 uses endpoint 15 with type 1703. Any
     * other value leaves the endpoint fields unset and the unit empty, though the caller only
     * passes 0 or 1. The humidity description uses show_data_string_humidity2, not the picker's
     * unit string.
     */
    private void setTriggerInfo(DeviceInfo deviceInfo, String deviceName, String value, int itemPosition) {
        TriggerInfo mTriggerInfo = new TriggerInfo();
        mTriggerInfo.setType("2");
        TriggerInfo.TriggerDeviceInfo tdInfo = mTriggerInfo.getDeviceInfo();
        tdInfo.setDevID(deviceInfo.getDevID());
        tdInfo.setDevType(deviceInfo.getType());
        String unit = "";
        if (itemPosition == 0) {
            tdInfo.setEp("14");
            tdInfo.setEpType("1702");
            unit = getResources().getString(R.string.show_data_string_temperature);
        } else if (itemPosition == 1) {
            tdInfo.setEp("15");
            tdInfo.setEpType("1703");
            unit = getResources().getString(R.string.show_data_string_humidity2);
        }
        tdInfo.setDevName(deviceName);

        tdInfo.setBelowOrAbove(value);
        // For example, "<40" from a humidity picker becomes the below text, then "40", then the
        // humidity unit; value is never empty here because the caller always starts it with a
        // sign.
        String s = value.substring(0, 1);
        if (s.equals("<")) {
            s = getResources().getString(R.string.housekeeper_below) + value.substring(1, value.length()) + unit;

        } else if (s.equals(">")) {
            s = getResources().getString(R.string.housekeeper_above) + value.substring(1, value.length()) + unit;
        }
        tdInfo.setDes(s);


        Message msg = new Message();
        // 100: new condition, 102: edited condition
        if (this.mTriggerInfo == null) {
            msg.what = 100;
        } else {
            msg.what = 102;
        }
        msg.obj = mTriggerInfo;
        // The static handler must be set before this is sent; afterwards this screen and the
        // add-device and condition screens are closed.
        AddHousekeeperActivity.mHandler.sendMessage(msg);
        finish();
        finishActivity(HousekeeperAddDeviceActivity.class);
        finishActivity(HousekeeperConditionActivity.class);
    }
}
