/*
 * Wraps one private preferences file, opened through the application context so it does not hold
 * on to the caller's activity. Reads give "" for a missing key. Writes use apply(), which updates
 * memory at once and writes to disk in the background.
 */
package com.zenrefen.antd.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored user data (token, user_name, gwID, gwPwd, isFirst) in one SharedPreferences file.
 */
public class SharePreferenceUtils {
    private static final String NAME = "user_info";

    private final SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getStringInfo(String key) {
        return sp.getString(key, "");
    }

    public void setUserInfo(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setUserInfo(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void removeUserInfo(String key) {
        sp.edit().remove(key).apply();
    }
}
