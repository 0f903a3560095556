/*
 * Filters log calls by a static level before writing them to android.util.Log; every public
 * overload funnels into log with a type letter, and the one-argument forms use the default tag.
 */
package com.veltebex.vphone.util;

import android.util.Log;

public class Logger
{
    private static boolean enabled = true;
    private static boolean verbose = false;
    /**
     * Defaults to v, the most permissive letter, and nothing here changes it.
     */
    private static char level = 'v';
    private static String tag = "TAG";
    private static String fallbackTag = null;

    public static void debug(Object msg)
    {
        debug(tag, msg);

    }

    public static void debug(String tag, Object msg)
    {
        debug(tag, msg,null);
    }
    
    public static void debug(String tag, Object msg, Throwable t)
    {
        // msg must be non-null, since toString is called on it before any filtering.
        String message = msg.toString();
        log(tag, message , t,'d');
    }
    
    private static void log(String tag, String msg, Throwable t, char type)
    {
        if (enabled)
        {
            // Level v lets all four types through, d lets debug and info through, e and w pass
            // only their own type, and any other level letter logs nothing.
            if ('e' == type && ('e' == level || 'v' == level))
            {
                // t may be null, as every overload without a Throwable passes it.
                Log.e(tag, msg, t);
            } 
            else if ('w' == type && ('w' == level || 'v' == level))
            {
                Log.w(tag, msg, t);
            } 
            else if ('d' == type && ('d' == level || 'v' == level))
            {
                Log.d(tag, msg, t);
            } 
            else if ('i' == type && ('d' == level || 'v' == level))
            {
                Log.i(tag, msg, t);
            } 
        }
    }
    
    public static void info(Object msg)
    {
        info(tag, msg);
    }
    
    public static void info(String tag, Object msg)
    {
        info(tag, msg, null);
    }
    
    public static void info(String tag,Object msg,Throwable t)
    {
        String message = msg.toString();
        log(tag, message, t, 'i');
    }
    
    public static void warn(Object msg)
    {
        warn(tag, msg);
    }
    
    public static void warn(String tag, Object msg)
    {
        warn(tag, msg, null);
    }
    
    public static void warn(String tag, Object msg,Throwable t)
    {
        String message = msg.toString();
        log(tag, message, t, 'w');
    }
    
    public static void error(Object msg)
    {
        error(tag, msg);
    }
    
    public static void error(String tag, Object msg)
    {
        error(tag, msg, null);
    }
    
    public static void error(String tag, Object msg,Throwable t)
    {
        String message = msg.toString();
        log(tag, message, t, 'e');
    }
}
