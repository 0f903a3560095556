// Stand-in for TopPush's Xiaomi push channel.
package com.thinmoo.toppush.mipush;

import android.content.Context;

import com.thinmoo.toppush.core.PushChannel;

public class PushInstance_xiaomi extends PushChannel {
    public PushInstance_xiaomi(Context context) {
        super("xiaomi");
    }
}
