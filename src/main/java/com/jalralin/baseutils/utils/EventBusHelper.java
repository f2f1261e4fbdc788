/*
 * Singleton over EventBus's default instance, so code calling EventBus.getDefault() directly
 * shares subscribers and events with it. A subscriber must register before an event is posted to
 * receive it, and unregister to stop.
 */
package com.jalralin.baseutils.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: subscribers register here and events are posted here.
 */
public final class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private final EventBus bus = EventBus.getDefault();

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
