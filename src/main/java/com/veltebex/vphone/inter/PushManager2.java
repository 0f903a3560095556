/*
 * Sets up push delivery from the app's manifest meta-data. init registers one channel per
 * configured vendor, always adds the Getui channel, installs a selector and the intent service,
 * then starts TopPushManager; setAlias then tags the device.
 */
package com.veltebex.vphone.inter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.veltebex.vphone.util.AliasValidator;
import com.veltebex.vphone.util.Logger;
import com.veltebex.vphone.service.PushIntentService;
import com.thinmoo.toppush.core.PushChannel;
import com.thinmoo.toppush.core.TopPushManager;
import com.thinmoo.toppush.getui.GetuiPushChannel;
import com.thinmoo.toppush.huawei.HuaweiPushCallback;
import com.thinmoo.toppush.meizu.PushInstance_meizu;
import com.thinmoo.toppush.mipush.PushInstance_xiaomi;

import java.util.Map;

import org.linphone.mediastream.Log;

public class PushManager2 {

    static void init(Context context)	{
		// Huawei is keyed on an int entry, while Meizu and Xiaomi each need both a string id and a
		// key; a vendor with only one of the pair set is not added.
		boolean isHuawei = hasMetaData("com.huawei.hms.client.appid", context);
		final String xiaomiappid = getMetaData("com.thinmoo.toppush.MIPUSH_APP_ID",context);
		final String xiaomiappkey = getMetaData("com.thinmoo.toppush.MIPUSH_APP_KEY",context);
		final String meizuappid = getMetaData("com.thinmoo.toppush.MEIZU_APP_ID",context);
		final String meizuappkey = getMetaData("com.thinmoo.toppush.MEIZU_APP_KEY",context);
		if(!"".equals(meizuappid) && !"".equals(meizuappkey)) {
			TopPushManager.addPushChannel(new PushInstance_meizu(context));
		}
		if(!"".equals(xiaomiappid) && !"".equals(xiaomiappkey)) {
			Log.e("DMPushManager","xiaomiAppId="+xiaomiappid);
			TopPushManager.addPushChannel(new PushInstance_xiaomi(context));
		}
		if(isHuawei){
			TopPushManager.addPushChannel(new HuaweiPushCallback());
		}

		// Added unconditionally, so at least one channel exists even when no vendor meta-data is
		// present.
		TopPushManager.addPushChannel(new GetuiPushChannel());
        
        // Delegates wholly to the default selection; the override only gives a place to change the
        // choice.
        TopPushManager.setChannelSelector(new TopPushManager.ChannelSelector() {
			@Override
			public String selectChannel(Map<String, PushChannel> instance, String name) {
				String channelname = super.selectChannel(instance, name);
				return channelname;
			}
		});
        
		// Registered before TopPushManager.init, so the service and all channels are in place when
		// it starts.
		TopPushManager.setIntentService(PushIntentService.class);
		
		TopPushManager.init(context);
	}


    static void setAlias(Context context, String alias)
    {
        // An empty or null alias falls back to a fixed default before validation; an alias that
        // fails AliasValidator is logged and not sent.
        if(TextUtils.isEmpty(alias))
        {
            Logger.error("DMVPhoneManager","set alias empty");
            alias = "dmvphone";
        }
        if(AliasValidator.isValidAlias(alias))
        {
            TopPushManager.setAlias(context, alias);
        } 
        else
        {
            Logger.error("DMVPhoneManager","error alias invalid format");
        }
    }

	private static boolean hasMetaData(String id, Context context){
		ApplicationInfo appInfo = null;
		String value = "-1";
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.getInt(id,-1)+"";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("TopPush",id+":"+value);
		// A missing key, a stored -1 and an unknown package all leave -1 and return false; any
		// other int, such as 10, returns true.
		return value.equals("-1") ? false : true;
	}

	private static String getMetaData(String id, Context context){
		ApplicationInfo appInfo = null;
		String value = null;
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(id);
			if (value == null) {
				value = "";
			} else if (value.equals("")) {
				value = "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			value = "";
		}
		// Strips the first occurrence of toppush, so a stored toppush12345 becomes 12345; a
		// missing entry stays empty, which is what init tests for.
		value = value.replaceFirst("toppush", "");
		// only whether a value is present is logged, not the value itself
		Log.i("TopPush",id+":"+(value.length() > 0 ? "<set>" : ""));
		return value;
	}

}
