// Stand-in for the thinmoo TopPush library: picks one push channel, registers with it and hands the token to the app's intent service.
package com.thinmoo.toppush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopPushManager {

    /** Picks the channel for this phone: the maker's own push service when added, else Getui. */
    public static class ChannelSelector {
        public String selectChannel(Map<String, PushChannel> instance, String name) {
            if (instance.containsKey(name)) {
                return name;
            }
            return instance.containsKey("getui") ? "getui" : (instance.isEmpty() ? null : instance.keySet().iterator().next());
        }
    }

    private static final Map<String, PushChannel> channels = new LinkedHashMap<>();
    private static ChannelSelector selector = new ChannelSelector();
    private static Class<? extends TopPushIntentService> intentService;
    private static Context appContext;
    private static PushChannel current;

    public static synchronized void addPushChannel(PushChannel channel) {
        channels.put(channel.getName(), channel);
    }

    public static synchronized void setChannelSelector(ChannelSelector channelSelector) {
        selector = channelSelector;
    }

    public static synchronized void setIntentService(Class<? extends TopPushIntentService> service) {
        intentService = service;
    }

    /** Registers with the selected channel; its token goes to the intent service. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        current = channels.get(selector.selectChannel(channels, Build.MANUFACTURER.toLowerCase()));
        if (current != null) {
            deliverToken(current.register());
        }
    }

    public static synchronized void startTopPush(Class<? extends TopPushIntentService> service) {
        intentService = service;
        if (appContext != null && current != null) {
            deliverToken(current.register());
        }
    }

    public static synchronized void stopTopPush(Context context) {
        if (current == null) {
            throw new IllegalArgumentException("TopPush is not started");
        }
        current.unregister();
    }

    public static synchronized void setAlias(Context context, String alias) {
        if (current != null) {
            current.setAlias(alias);
        }
    }

    private static void deliverToken(String token) {
        if (intentService != null) {
            appContext.startService(new Intent(appContext, intentService)
                    .putExtra(TopPushIntentService.EXTRA_PLATFORM, current.getName())
                    .putExtra(TopPushIntentService.EXTRA_TOKEN, token));
        }
    }
}
