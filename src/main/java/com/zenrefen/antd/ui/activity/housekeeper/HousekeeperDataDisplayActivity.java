/*
 * Lets the user pick one of three preset levels for a CO2 (types "18" and "42"), light ("19") or
 * dust ("44") sensor as an above- or below-threshold trigger, then hands the resulting trigger to
 * the add-housekeeper screen. Tapping either value label opens a three-button dialog built by
 * choseValue. The chosen button checks that label's checkbox, clears the other and records the
 * level in the shared position field. The confirm button combines the checked direction with
 * position into a string such as ">750". setTriggerInfo wraps that string, with a readable
 * description, in a new TriggerInfo sent through AddHousekeeperActivity.mHandler, marked new or
 * edited depending on whether a trigger arrived in the intent.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperDataDisplayActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.tv_below_value)
    public TextView tvBelowValue;

    @ViewInject(R.id.tv_above_value)
    public TextView tvAboveValue;

    @ViewInject(R.id.cb_below_value)
    public CheckBox cbBelowValue;

    @ViewInject(R.id.cb_above_value)
    public CheckBox cbAboveValue;

    @ViewInject(R.id.btn_define)
    public Button btnDefine;

    /**
     * Read from the "housekeeper_trigger_info" extra; its contents are never used here, only
     * whether it is null, which setTriggerInfo checks to choose the message code.
     */
    private TriggerInfo mTriggerInfo;

    /**
     * Sensor whose threshold is being set, read from the "deviceInfo" extra in initView; its type
     * string drives every switch in this class, and its name, id and endpoint data go into the
     * trigger.
     */
    private DeviceInfo deviceInfo;
    // 1, 2 or 3 for the first, second or third dialog choice
    private int position = 0;

    /**
     * These dialog widgets are replaced with fresh instances on every choseValue call, so they
     * only ever refer to the most recently opened dialog.
     */
    private Button mDarker;
    private Button mNormal;
    private Button mLight;
    private Dialog mDialog;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and field injection come before super.onCreate so the annotated view
        // fields are already set for anything the base class does during creation; initListener
        // also relies on them and runs afterward.
        setContentView(R.layout.activity_housekeeper_data_display);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        // The extra must be present, since getName and getType are called on the result without a
        // null check.
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        String name = deviceInfo.getName();
        // An unnamed device gets a default name from DeviceTool based on its type; the confirm
        // handler repeats the same fallback before building the trigger.
        if (name == null || name.isEmpty()) {
            name = DeviceTool.getNameByType(this, name, deviceInfo.getType());
        }
        tvTitle.setText(name);
        mTriggerInfo = (TriggerInfo) intent.getSerializableExtra("housekeeper_trigger_info");
        Log.e("qqq", "mTriggerInfo = " + mTriggerInfo);
        // INVISIBLE rather than GONE hides the right title button while keeping its space in the
        // title bar.
        ibRight.setVisibility(View.INVISIBLE);
        String type = deviceInfo.getType();
        // Both labels start with the first dialog option for the type, but position stays 0, so
        // confirming without opening the dialog still gives the please-choose toast. Other types
        // keep the layout's text; the type must be non-null, as a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "18":
            case "42":
                tvBelowValue.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_comfortable));
                tvAboveValue.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_comfortable));
                break;

            case "19":
                tvBelowValue.setText(getResources().getString(R.string.housekeeper_light_sensor_darker));
                tvAboveValue.setText(getResources().getString(R.string.housekeeper_light_sensor_darker));
                break;

            case "44":
                tvBelowValue.setText(getResources().getString(R.string.housekeeper_dust_comfortable));
                tvAboveValue.setText(getResources().getString(R.string.housekeeper_dust_comfortable));
                break;
        }

    }

    @Override
    protected void initData() {

    }


    private void initListener() {

        // The back button only closes the screen; nothing is sent to the handler.
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each label passes its own checkbox as the one to check and the opposite one to clear,
        // which keeps the above and below choices mutually exclusive when they are set through the
        // dialog.
        tvBelowValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseValue(tvBelowValue, cbBelowValue, cbAboveValue);
            }
        });

        tvAboveValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseValue(tvAboveValue, cbAboveValue, cbBelowValue);
            }
        });

        btnDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // str stays empty unless a checkbox is checked, position is 1 to 3 and the type is
                // one of the four handled; every other case ends in the toast below.
                String str = "";
                String devType = deviceInfo.getType();
                // Above thresholds by level are CO2 350/750/1000, dust 50/80/120 and light
                // 50/150/750; for example a dust sensor ("44") with position 2 gives ">80".
                if (cbAboveValue.isChecked()) {
                    switch (devType) {
                        case "18":
                        case "42":
                            if (position == 1) {
                                str = ">350";
                            } else if (position == 2) {
                                str = ">750";
                            } else if (position == 3) {
                                str = ">1000";
                            }
                            break;
                        case "44":
                            if (position == 1) {
                                str = ">50";
                            } else if (position == 2) {
                                str = ">80";
                            } else if (position == 3) {
                                str = ">120";
                            }
                            break;

                        case "19":
                            if (position == 1) {
                                str = ">50";
                            } else if (position == 2) {
                                str = ">150";
                            } else if (position == 3) {
                                str = ">750";
                            }
                            break;
                    }
                }
                // This is checked after the above branch, so if both boxes were checked the below
                // value overwrites str. The type is first mapped to an index (18 to 0, 42 to 1, 19
                // to 2, 44 to 3), and the two CO2 indexes share thresholds; for example type "19"
                // with position 3 gives "<750".
                if (cbBelowValue.isChecked()) {
                    int index = -1;
                    switch (devType) {
                        case "18":
                            index = 0;
                            break;
                        case "42":
                            index = 1;
                            break;
                        case "44":
                            index = 3;
                            break;
                        case "19":
                            index = 2;
                            break;
                    }
                    switch (index) {
                        case 0:
                        case 1:
                            if (position == 1) {
                                str = "<350";
                            } else if (position == 2) {
                                str = "<750";
                            } else if (position == 3) {
                                str = "<1000";
                            }
                            break;

                        case 2:
                            if (position == 1) {
                                str = "<50";
                            } else if (position == 2) {
                                str = "<150";
                            } else if (position == 3) {
                                str = "<750";
                            }
                            break;
                        case 3:
                            if (position == 1) {
                                str = "<50";
                            } else if (position == 2) {
                                str = "<80";
                            } else if (position == 3) {
                                str = "<120";
                            }
                            break;
                    }
                }

                // An empty str means no direction, no level or an unhandled type; only a non-empty
                // str reaches setTriggerInfo, which needs at least one character to read the sign.
                if (str == null || str.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.housekeeper_please_choose), Toast.LENGTH_SHORT).show();
                } else {
                    String name = deviceInfo.getName();
                    if (name == null || name.isEmpty()) {
                        name = DeviceTool.getNameByType(HousekeeperDataDisplayActivity.this, name, deviceInfo.getType());
                    }
                    setTriggerInfo(deviceInfo, name, str);
                }
            }
        });

    }

    /**
     * Builds and shows a new three-option dialog for the sensor type. valuetext is the label that
     * shows the choice, checked the box to tick and unchecked the box to clear. Closing the dialog
     * without pressing a button changes neither the boxes nor position.
     */
    private void choseValue(final TextView valuetext, final CheckBox checked, final CheckBox unchecked) {

        mDialog = new Dialog(this);
        mView = LayoutInflater.from(this).inflate(R.layout.dialog_house_keeper_data_display, null);
        mDarker = (Button) mView.findViewById(R.id.btn_darker);
        mNormal = (Button) mView.findViewById(R.id.btn_normal);
        mLight = (Button) mView.findViewById(R.id.btn_light);
        // Declared final so the three button listeners can switch on it after this method returns.
        final String type = deviceInfo.getType();
        // The buttons get the type's texts in level order, matching the positions 1, 2 and 3 that
        // their listeners store.
        switch (type) {
            case "18":
            case "42":
                mDarker.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_comfortable));
                mNormal.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_normal));
                mLight.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_mild_contamination));
                break;

            case "19":
                mDarker.setText(getResources().getString(R.string.housekeeper_light_sensor_darker));
                mNormal.setText(getResources().getString(R.string.housekeeper_light_sensor_normal));
                mLight.setText(getResources().getString(R.string.housekeeper_light_sensor_right));
                break;

            case "44":
                mDarker.setText(getResources().getString(R.string.housekeeper_dust_comfortable));
                mNormal.setText(getResources().getString(R.string.housekeeper_dust_normal));
                mLight.setText(getResources().getString(R.string.housekeeper_dust_mild_contamination));
                break;
        }
        mDarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an option dismisses the dialog, moves the check to the label's own box,
                // copies the option text into the label and records the level; the normal and
                // light buttons below repeat this with levels 2 and 3.
                mDialog.dismiss();
                checked.setChecked(true);
                unchecked.setChecked(false);
                int index = -1;
                switch (type) {
                    case "18":
                        index = 0;
                        break;
                    case "42":
                        index = 1;
                        break;
                    case "44":
                        index = 3;
                        break;
                    case "19":
                        index = 2;
                        break;
                }
                // Indexes 0 and 1 (types "18" and "42") share the CO2 texts; an unknown type
                // leaves index at -1, so the label keeps its text, yet position is still set.
                switch (index) {
                    case 0:
                    case 1:
                        valuetext.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_comfortable));
                        break;
                    case 2:
                        valuetext.setText(getResources().getString(R.string.housekeeper_light_sensor_darker));
                        break;
                    case 3:
                        valuetext.setText(getResources().getString(R.string.housekeeper_dust_comfortable));
                        break;
                }
                // Shared by both labels, so the confirm button reads this value no matter which
                // label opened the dialog most recently.
                position = 1;
            }
        });
        mNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                checked.setChecked(true);
                unchecked.setChecked(false);
                int index = -1;
                switch (type) {
                    case "18":
                        index = 0;
                        break;
                    case "42":
                        index = 1;
                        break;
                    case "44":
                        index = 3;
                        break;
                    case "19":
                        index = 2;
                        break;
                }
                switch (index) {
                    case 0:
                    case 1:
                        valuetext.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_normal));
                        break;
                    case 2:
                        valuetext.setText(getResources().getString(R.string.housekeeper_light_sensor_normal));
                        break;
                    case 3:
                        valuetext.setText(getResources().getString(R.string.housekeeper_dust_normal));
                        break;
                }
                position = 2;
            }
        });

        mLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                checked.setChecked(true);
                unchecked.setChecked(false);
                int index = -1;
                switch (type) {
                    case "18":
                        index = 0;
                        break;
                    case "42":
                        index = 1;
                        break;
                    case "44":
                        index = 3;
                        break;
                    case "19":
                        index = 2;
                        break;
                }
                switch (index) {
                    case 0:
                    case 1:
                        valuetext.setText(getResources().getString(R.string.housekeeper_carbon_dioxide_mild_contamination));
                        break;
                    case 2:
                        valuetext.setText(getResources().getString(R.string.housekeeper_light_sensor_right));
                        break;
                    case 3:
                        valuetext.setText(getResources().getString(R.string.housekeeper_dust_mild_contamination));
                        break;
                }
                position = 3;
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();

    }

    /**
     * Builds a fresh TriggerInfo of type "2", fills its device block from deviceInfo and its
     * endpoint data, and stores str both raw and as a readable description. The local variable
     * shadows the field, which is reached only through this.mTriggerInfo for the message code.
     */
    private void setTriggerInfo(DeviceInfo deviceInfo, String deviceName, String str) {
        TriggerInfo mTriggerInfo = new TriggerInfo();
        mTriggerInfo.setType("2");
        TriggerInfo.TriggerDeviceInfo tdInfo = mTriggerInfo.getDeviceInfo();
        // getDevEPInfo must be non-null here, as its endpoint and endpoint type are read without a
        // check.
        tdInfo.setEp(deviceInfo.getDevEPInfo().getEp());
        tdInfo.setDevID(deviceInfo.getDevID());
        tdInfo.setDevType(deviceInfo.getType());
        tdInfo.setEpType(deviceInfo.getDevEPInfo().getEpType());
        tdInfo.setDevName(deviceName);
        tdInfo.setBelowOrAbove(str);
        // The first character is the direction sign; the rest is the numeric threshold.
        String s = str.substring(0, 1);
        String unit = "";
        String type = deviceInfo.getType();
        // This mapping numbers types differently from the other switches (19 to 0, 18 to 1, 42 to
        // 2, 44 to 3) and picks the unit: lux for light, the CO2 unit for both CO2 types, the
        // PM2.5 string for dust; an unknown type leaves the unit empty.
        int index = -1;
        switch (type) {
            case "18":
                index = 1;
                break;

            case "44":
                index = 3;
                break;

            case "19":
                index = 0;
                break;

            case "42":
                index = 2;
                break;

        }
        switch (index) {
            case 0:
                unit = getResources().getString(R.string.show_data_lux);
                break;

            case 1:
            case 2:
                unit = getResources().getString(R.string.show_data_co2_unit);
                break;

            case 3:
                unit = getResources().getString(R.string.show_data_string_pm2_5);
                break;
        }

        // For example, "<80" on a dust sensor becomes the below text, then "80", then the PM2.5
        // unit string; any other first character would leave s as just that character.
        if (s.equals("<")) {
            s = getResources().getString(R.string.housekeeper_below) + str.substring(1, str.length()) + unit;
        } else if (s.equals(">")) {
            s = getResources().getString(R.string.housekeeper_above) + str.substring(1, str.length()) + unit;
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
        // The static handler must be set before this is sent. Afterwards this screen finishes, and
        // finishActivity is called for the HousekeeperAddDeviceActivity and
        // HousekeeperConditionActivity screens as well.
        AddHousekeeperActivity.mHandler.sendMessage(msg);
        finish();
        finishActivity(HousekeeperAddDeviceActivity.class);
        finishActivity(HousekeeperConditionActivity.class);
    }
}
