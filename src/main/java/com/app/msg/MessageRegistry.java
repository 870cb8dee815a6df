/*
 * One shared registry: each listener is added once, and dispatch calls them in registration order
 * on the caller's thread.
 */
package com.app.msg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that receive push payloads; MsgIntentService hands each payload to all of them.
 */
public class MessageRegistry {
    private static MessageRegistry instance = null;
    /**
     * Copy-on-write lets dispatch iterate while a listener registers or unregisters, even from
     * inside message(); such a change shows from the next dispatch on.
     */
    private final List<MessageListener<byte[]>> listeners = new CopyOnWriteArrayList<>();

    public static synchronized MessageRegistry getInstance() {
        if (instance == null) {
            instance = new MessageRegistry();
        }
        return instance;
    }

    public void register(MessageListener<byte[]> listener) {
        // contains compares with equals, so the same listener registered twice is kept only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MessageListener<byte[]> listener) {
        listeners.remove(listener);
    }

    public void dispatch(byte[] payload) {
        for (MessageListener<byte[]> listener : listeners) {
            listener.message(payload);
        }
    }
}
