/*
 * Stores SDK settings in SharedPreferences: display names and single values go to the app's
 * default preferences, while each account's blacklist lives in its own private file named
 * DM_BLACKLIST plus the account. Blacklist entries are written either as bare keys with an empty
 * value or as key-value pairs, and the two blacklist getters read them differently.
 */
package com.veltebex.vphone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.veltebex.vphone.config.DMConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PreferenceHelper
{
    public static String getPreference(String key, Context context)
    {
     
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when the key is absent; Android throws ClassCastException if the
        // key holds a non-string value.
        String value = preferences.getString(key, "");
       
        return value;
    }
    
    public static List<String> getBlackListValues(Context context, String account)
    {
        List blackList = null;
        SharedPreferences preferences = context.getSharedPreferences(DMConstants.DM_BLACKLIST + account, Context.MODE_PRIVATE);
        Map<String, ?> setslist = preferences.getAll();
        blackList = new ArrayList<String>();
        if (setslist.size() > 0)
        {
            // Values come back in no fixed order, and bare entries from addToBlackList contribute
            // empty strings.
            blackList.addAll(setslist.values());
        }
     
        return blackList;
    }
    public static void addToBlackList(Context context, String account, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DMConstants.DM_BLACKLIST + account, Context.MODE_PRIVATE);
        Editor localEditor = sharedPreferences.edit();
        // Stores the value as the key with an empty value, so getBlackListKeys skips it; apply
        // writes asynchronously.
        localEditor.putString(value, "");
        localEditor.apply();
    }
   
    public static void putBlackListEntry(Context context, String account,String key, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DMConstants.DM_BLACKLIST + account, Context.MODE_PRIVATE);
        Editor localEditor = sharedPreferences.edit();
        localEditor.putString(key, value);
        localEditor.apply();
    }
    
    public static boolean putPreference(String key, Object value, Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor localEditor = sharedPreferences.edit();
        // Types other than the five listed write nothing, yet commit still runs and its result is
        // returned, so true does not mean the value was stored.
        if (value instanceof String)
        {
            localEditor.putString(key, (String) value);
        } 
        else if (value instanceof Integer)
        {
            localEditor.putInt(key, (Integer) value);
        } 
        else if (value instanceof Boolean)
        {
            localEditor.putBoolean(key, (Boolean) value);
        } 
        else if (value instanceof Float)
        {
            localEditor.putFloat(key, (Float) value);
        } 
        else if (value instanceof Long)
        {
            localEditor.putLong(key, (Long) value);
        } 
        // commit writes synchronously and reports success, unlike the apply used for blacklist
        // edits.
        return localEditor.commit();
    }
    
    /**
     * Pairs with getDisplayName: both use the key DM_DISPLAYNAME followed by the account.
     */
    public static boolean setDisplayName(String account, String name, Context context)
    {
        return putPreference(DMConstants.DM_DISPLAYNAME+account, name, context);
    }

    public static boolean getBooleanPreference(String key, boolean defaultValue, Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = preferences.getBoolean(key, defaultValue);
    
        return value;
    }
    
    public static String getDisplayName(String account, Context context)
    {
        return getPreference(DMConstants.DM_DISPLAYNAME+account, context);
    }
    
    public static List<String> getBlackListKeys(Context context, String account)
    {
        List<String> blackList = null;
        SharedPreferences preferences = context.getSharedPreferences(DMConstants.DM_BLACKLIST + account, Context.MODE_PRIVATE);
        Map<String, ?> setslist = preferences.getAll();
        blackList = new ArrayList<String>();
        Set<? extends Entry<String, ?>> sets = setslist.entrySet();
        Iterator<? extends Entry<String, ?>> it = sets.iterator();
        while (it.hasNext())
        {
            Entry<String, ?> node = it.next();
           // The cast assumes string values, which both blacklist writers here store; after
           // addToBlackList(c, a, 1001) and putBlackListEntry(c, a, 1002, x), this returns only
           // 1002.
           if(!TextUtils.isEmpty((CharSequence)node.getValue()))
           {
               blackList.add(node.getKey());
           }
        }
      
        return blackList;
    }
}
