package com.ixtenix.talkingfriends.event;

import android.os.Handler;
import android.os.Looper;

import com.ixtenix.funnetworks.util.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus delivering integer-keyed events to the listeners registered for that id.
 * fireEvent delivers on the calling thread before it returns; postEvent delivers later on the
 * main thread. A listener may add or remove listeners while an event is being delivered: the
 * delivery in progress goes on over the listeners registered when it started.
 */
public class EventBus {
    private static final String TAG = EventBus.class.getSimpleName();

    private static volatile EventBus instance;

    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();
    private Handler mainHandler;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the listener for the event id; registering the same listener twice for one id
     * has no further effect.
     */
    public void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            synchronized (listeners) {
                list = listeners.get(eventId);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    listeners.put(eventId, list);
                }
            }
        }
        ((CopyOnWriteArrayList<EventListener>) list).addIfAbsent(listener);
    }

    public void removeListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    public void fireEvent(int eventId, Object eventData) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null || list.isEmpty()) {
            Logger.verbose(TAG, "No listeners for event %d", eventId);
            return;
        }
        for (EventListener listener : list) {
            listener.onEvent(eventId, eventData);
        }
    }

    public void postEvent(int eventId) {
        postEvent(eventId, null);
    }

    public void postEvent(final int eventId, final Object eventData) {
        getMainHandler().post(() -> fireEvent(eventId, eventData));
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
