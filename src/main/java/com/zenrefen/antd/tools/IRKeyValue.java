/*
 * Maps infrared remote button flags to numeric key code strings and back. It uses two tables that
 * init fills: keyMap goes from code to flag, and flagList holds the flags in code order.
 * getButtonFlag reads keyMap, while getKeyCode works out a code from a flag's index in flagList,
 * so both tables must list the flags in the same order for the two lookups to agree. newInstance
 * returns an instance with both tables already filled.
 */
package com.zenrefen.antd.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRKeyValue {
    public static final String IR_SUB = "sub";
    public static final String IR_ADD = "add";
    public static final String IR_UP = "up";
    public static final String IR_DOWN = "down";
    public static final String IR_LEFT = "left";
    public static final String IR_RIGHT = "right";
    public static final String IR_BACK = "back";
    public static final String IR_DEFINE = "define";
    public static final String IR_MENU = "menu";
    public static final String IR_HOME = "home";
    public static final String IR_OPEN = "open";
    public static final String IR_MUTE = "mute";
    public static final String IR_1 = "1";
    public static final String IR_2 = "2";
    public static final String IR_3 = "3";
    public static final String IR_4 = "4";
    public static final String IR_5 = "5";
    public static final String IR_6 = "6";
    public static final String IR_7 = "7";
    public static final String IR_8 = "8";
    public static final String IR_9 = "9";
    public static final String IR_0 = "0";
    public static final String IR_KT_CLOSE = "kt_close";//0
    public static final String IR_KT_COLD_0 = "kt_cold_0";//1
    public static final String IR_KT_HOT_0 = "kt_hot_0";//2
    public static final String IR_KT_SLEEP = "kt_sleep";//3
    public static final String IR_KT_COLD_1 = "kt_cold_1";//4
    public static final String IR_KT_HOT_1 = "kt_hot_1";//5

    /**
     * Code-to-flag table. Codes "256" to "277" are the remote buttons and "000" to "005" are the
     * kt_* flags.
     */
    public Map<String, String> keyMap = new HashMap<String, String>();
    /**
     * The index of a flag in this list decides its code, so for every flag up to IR_9, index i
     * must match the keyMap entry for 256 + i.
     */
    public List<String> flagList = new ArrayList<>();

    /**
     * A plain constructor leaves both tables empty: getButtonFlag then returns null and getKeyCode
     * returns "255" for any flag. This factory runs init once before returning.
     */
    public static IRKeyValue newInstance() {
        IRKeyValue irKey = new IRKeyValue();
        irKey.init();
        return irKey;
    }

    /**
     * An unknown code gets null from the map, not the empty default; the empty string is returned
     * only when keyMap has been set to null. Example: "258" gives "up".
     */
    public String getButtonFlag(String code) {
        String button = "";
        if (keyMap != null)
            button = keyMap.get(code);
        return button;
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes shifts the codes
     * getKeyCode derives.
     */
    public List<String> getKeyList() {
        return flagList;
    }

    // key codes start at 256 and follow the order of flagList; the kt_* flags after IR_9 take
    // the codes "000" to "005" that keyMap gives them
    public String getKeyCode(String flag){
        int position = flagList.indexOf(flag);
        // Example: IR_KT_SLEEP is at index 25 and IR_9 is at 21, so the result is "00" + 3 =
        // "003", the key keyMap holds for it.
        if (position > flagList.indexOf(IR_9)) {
            return "00" + (position - flagList.indexOf(IR_9) - 1);
        }
        // Example: IR_UP is at index 2 and gives "258". A flag not in the list has index -1 and
        // gives "255".
        return (position + 256) + "";
    }

    /**
     * Calling this a second time re-puts the same map entries but appends every flag again;
     * indexOf still finds the first copies, but getKeyList then contains duplicates.
     */
    public void init() {
        keyMap.put("256", IR_OPEN);
        keyMap.put("257", IR_MUTE);
        keyMap.put("258", IR_UP);
        keyMap.put("259", IR_DOWN);
        keyMap.put("260", IR_LEFT);
        keyMap.put("261", IR_RIGHT);
        keyMap.put("262", IR_DEFINE);
        keyMap.put("263", IR_MENU);
        keyMap.put("264", IR_HOME);
        keyMap.put("265", IR_BACK);
        keyMap.put("266", IR_SUB);
        keyMap.put("267", IR_0);
        keyMap.put("268", IR_ADD);
        keyMap.put("269", IR_1);
        keyMap.put("270", IR_2);
        keyMap.put("271", IR_3);
        keyMap.put("272", IR_4);
        keyMap.put("273", IR_5);
        keyMap.put("274", IR_6);
        keyMap.put("275", IR_7);
        keyMap.put("276", IR_8);
        keyMap.put("277", IR_9);
        keyMap.put("000",IR_KT_CLOSE);
        keyMap.put("001",IR_KT_COLD_0);
        keyMap.put("002",IR_KT_HOT_0);
        keyMap.put("003",IR_KT_SLEEP);
        keyMap.put("004",IR_KT_COLD_1);
        keyMap.put("005",IR_KT_HOT_1);

        flagList.add(IR_OPEN);
        flagList.add(IR_MUTE);
        flagList.add(IR_UP);
        flagList.add(IR_DOWN);
        flagList.add(IR_LEFT);
        flagList.add(IR_RIGHT);
        flagList.add(IR_DEFINE);
        flagList.add(IR_MENU);
        flagList.add(IR_HOME);
        flagList.add(IR_BACK);
        flagList.add(IR_SUB);
        flagList.add(IR_0);
        flagList.add(IR_ADD);
        flagList.add(IR_1);
        flagList.add(IR_2);
        flagList.add(IR_3);
        flagList.add(IR_4);
        flagList.add(IR_5);
        flagList.add(IR_6);
        flagList.add(IR_7);
        flagList.add(IR_8);
        flagList.add(IR_9);
        flagList.add(IR_KT_CLOSE);
        flagList.add(IR_KT_COLD_0);
        flagList.add(IR_KT_HOT_0);
        flagList.add(IR_KT_SLEEP);
        flagList.add(IR_KT_COLD_1);
        flagList.add(IR_KT_HOT_1);
    }
}
