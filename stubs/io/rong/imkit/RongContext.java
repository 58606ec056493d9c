// Stand-in for the IM kit's io.rong.imkit.RongContext (the kit's event bus holder).
package io.rong.imkit;

import io.rong.eventbus.EventBus;

public class RongContext {
    private static RongContext sInstance;
    private final EventBus mEventBus = new EventBus();

    private RongContext() {
    }

    public static synchronized RongContext getInstance() {
        if (sInstance == null) {
            sInstance = new RongContext();
        }
        return sInstance;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }
}
