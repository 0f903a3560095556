// Stand-in for TopPush's Getui push channel.
package com.thinmoo.toppush.getui;

import com.thinmoo.toppush.core.PushChannel;

public class GetuiPushChannel extends PushChannel {
    public GetuiPushChannel() {
        super("getui");
    }
}
