// Stand-in for TopPush's Huawei push channel.
package com.thinmoo.toppush.huawei;

import com.thinmoo.toppush.core.PushChannel;

public class HuaweiPushCallback extends PushChannel {
    public HuaweiPushCallback() {
        super("huawei");
    }
}
