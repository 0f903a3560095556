/*
 * Reports whether any running app process has exactly the given name by scanning the
 * ActivityManager's process list; the loop keeps going after a match, and an empty list gives
 * false.
 */
package com.veltebex.vphone.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils{
	 public static boolean isProcessRunning(Context context, String processName) {  
	        boolean isRunning = false; 
	        
	        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();  
	        for (ActivityManager.RunningAppProcessInfo info : list) {  
	            if (info.processName.equals(processName)) {  
	                isRunning = true;  
	            }  
	        }  
	        return isRunning;  
	    }  
}
