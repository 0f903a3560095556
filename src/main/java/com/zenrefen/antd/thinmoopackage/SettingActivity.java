/*
 * Shows a six-row settings list for the device passed in the launching intent, and acts on each
 * tap by its row position. The time row builds a clock string from the phone's current time and
 * passes it with the device to LibDevModel.syncDeviceTime, whose callback reports the outcome as a
 * toast. The pressed flag rejects further taps until that callback runs. The two card rows open
 * CardManagerActivity with the same device and an isAdd flag; the other rows only show a toast or
 * do nothing.
 */
package com.zenrefen.antd.thinmoopackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingActivity extends Activity {
    private String devType;
    private DeviceBean deviceBean = null;
    private ListView listView = null;
    /**
     * Set true only just before syncDeviceTime is called, and cleared by the callback on success
     * and on failure; while it is true, every tap only shows the busy toast.
     */
    private boolean pressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A serializable "deviceBean" extra is required; without it deviceBean is null and the
        // getDevType call on the next line throws a NullPointerException.
        deviceBean = (DeviceBean)getIntent().getSerializableExtra("deviceBean");
        // devType must be set before getData runs, because the first list row embeds it.
        devType = getDevType(deviceBean.getDevType());

        listView = new ListView(this);
        // Row positions follow the order in getData, and the click switch matches on those
        // positions, so reordering the labels changes which action each row triggers.
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, getData()));
        setContentView(listView);

        // One callback serves every sync request from this screen; res 0 counts as success and any
        // other value is shown as a failure code.
        LibInterface.ManagerCallback callBack = new LibInterface.ManagerCallback() {

            @Override
            public void setResult(int res, Bundle arg1) {

                if (res == 0) {
                    Toast.makeText(SettingActivity.this,
                            "Synchronised Time success", Toast.LENGTH_SHORT)
                            .show();
                    // Clearing the flag in both branches lets the list accept taps again once the
                    // device has answered.
                    pressed = false;
                } else {
                    Toast.makeText(SettingActivity.this, "Failure: " + res,
                            Toast.LENGTH_SHORT).show();
                    pressed = false;
                }

            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (pressed) {
                    Toast toast = Toast.makeText(SettingActivity.this,
                            "Operationing...", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Row 0 is the device-type label and does nothing when tapped.
                    switch (position) {
                        case 0:
                            break;
                        case 1:
                            Toast toast = Toast.makeText(SettingActivity.this,
                                    "Please see the Notes", Toast.LENGTH_SHORT);
                            toast.show();
                            pressed = false;
                            break;

                        case 2:
                            // Fourteen digits of date and time, followed below by a two-character
                            // weekday, so the string sent is 16 characters long.
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyyMMddHHmmss");
                            // The same Date feeds both the formatter and the Calendar, so the
                            // weekday always matches the formatted time.
                            Date curDate = new Date(System.currentTimeMillis());
                            String str = formatter.format(curDate);

                            Calendar c = Calendar.getInstance();
                            c.setTime(curDate);

                            int week = c.get(Calendar.DAY_OF_WEEK);
                            // Calendar counts Sunday as 1 through Saturday as 7; after the
                            // decrement Monday is 1, and Sunday's 0 becomes 7. For example,
                            // Wednesday is 4, becomes 3, and is sent as "03".
                            week--;
                            if (week == 0) {
                                week = 7;
                            }
                            String mWay = String.valueOf("0" + week);

                            StringBuffer stringBuffer = new StringBuffer(str);
                            StringBuffer mWayStringBuffer = new StringBuffer(
                                    mWay);

                            stringBuffer.append(mWayStringBuffer);

                            // Set before the call so that a second tap while the device is still
                            // answering is rejected.
                            pressed = true;
                            LibDevModel.syncDeviceTime(SettingActivity.this,
                                    MyAdapter.getLibDev(deviceBean),
                                    stringBuffer.toString(), callBack);
                            break;
                        case 3:
                            Toast toast3 = Toast.makeText(SettingActivity.this,
                                    "only support control device",
                                    Toast.LENGTH_SHORT);
                            toast3.show();
                            pressed = false;
                            break;
                        case 4:
                            // Register and delete differ only in the isAdd extra, true here and
                            // false in the next case; neither touches pressed.
                            Bundle addBundle = new Bundle();
                            addBundle.putSerializable("deviceBean",
                                    deviceBean);
                            Intent addIntent = new Intent();
                            addIntent.putExtras(addBundle);
                            addIntent.putExtra("isAdd",true);
                            addIntent.setClass(SettingActivity.this,
                                    CardManagerActivity.class);
                            startActivity(addIntent);
                            break;
                        case 5:
                            Bundle delBundle = new Bundle();
                            delBundle.putSerializable("deviceBean",
                                    deviceBean);
                            Intent intent2 = new Intent();
                            intent2.putExtras(delBundle);
                            intent2.putExtra("isAdd",false);
                            intent2.setClass(SettingActivity.this,
                                    CardManagerActivity.class);
                            startActivity(intent2);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Maps device type codes 1 to 13 to display names; any other value, including 0 or a negative
     * code, gives "Not Known Device".
     */
    private String getDevType(int index) {
        String tpStr;
        switch (index) {
            case 1:
                tpStr = "M100 Access Reader";
                break;
            case 2:
                tpStr = "M100 Access Machine";
                break;

            case 3:
                tpStr = "LC100 Elevator Reader";
                break;

            case 4:
                tpStr = "BL100 BLE Lock";
                break;

            case 5:
                tpStr = "BC100 BLE Controller";
                break;
            case 6:
                tpStr = "Controller";
                break;
            case 7:
                tpStr = "T100 Touch Controller";
                break;
            case 8:
                tpStr = "Q200 Qrcode Access Machine";
                break;
            case 9:
                tpStr = "QD100 Qrcode Access Reader";
                break;
            case 10:
                tpStr = "M160 Access Machine";
                break;
            case 11:
                tpStr = "T200 Touch Controller";
                break;
            case 12:
                tpStr = "M260 Access Machine";
                break;
            case 13:
                tpStr = "M200 Access Machine";
                break;
            default:
                tpStr = "Not Known Device";
                break;
        }
        return tpStr;
    }
    /**
     * Labels are added in a fixed order that the click switch depends on.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();

        data.add("Device Type:" + devType);
        data.add("Setting Distance");
        data.add("Synchronised Time");
        data.add("Setting Weigand Formater");
        data.add("Register Card");
        data.add("Delete Card");
        return data;
    }
}
