// Stand-in for TopPush's Meizu push channel.
package com.thinmoo.toppush.meizu;

import android.content.Context;

import com.thinmoo.toppush.core.PushChannel;

public class PushInstance_meizu extends PushChannel {
    public PushInstance_meizu(Context context) {
        super("meizu");
    }
}
