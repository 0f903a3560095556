// Stand-in for a TopPush channel (one vendor's push service): registering gives this device a token.
package com.thinmoo.toppush.core;

import java.util.UUID;

public abstract class PushChannel {
    private final String name;
    private String token;
    private String alias;

    protected PushChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    synchronized String register() {
        if (token == null) {
            token = name + ":" + UUID.randomUUID();
        }
        return token;
    }

    synchronized void unregister() {
        token = null;
        alias = null;
    }

    synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized String getAlias() {
        return alias;
    }
}
