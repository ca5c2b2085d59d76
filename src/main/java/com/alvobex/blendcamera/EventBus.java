package com.alvobex.blendcamera;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Process-wide bus of named events. Observers register per event name, and postEvent delivers to
 * them synchronously on the posting thread, in registration order. An observer may post again
 * from inside update().
 */
public class EventBus {
    /**
     * What observers receive as update()'s argument. Every posted object is an EventMessage, so it
     * passes a cast to either type.
     */
    public static class Event {
        public final String name;
        public final Object payload;

        public Event(String name, Object payload) {
            this.name = name;
            this.payload = payload;
        }
    }

    public static class EventMessage extends Event {
        public EventMessage(String name, Object payload) {
            super(name, payload);
        }
    }

    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    private final HashMap<String, List<Observer>> observers = new HashMap<>();
    private final Observable source = new Observable();

    public void addObserver(String name, Observer observer) {
        synchronized (observers) {
            List<Observer> list = observers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(name, list);
            }
            list.add(observer);
        }
    }

    /**
     * Drops every observer that belongs to a screen that is going away: the context itself, its
     * views and the renderer built on it. Process-wide observers stay.
     */
    public void removeObservers(Context context) {
        synchronized (observers) {
            for (List<Observer> list : observers.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    Observer observer = list.get(i);
                    if (observer == context || observer instanceof View && ((View) observer).getContext() == context
                            || observer instanceof CameraRenderer && ((CameraRenderer) observer).context == context) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    public void postEvent(String name, Object payload) {
        // Delivered from a copy, so observers added or posting while this runs do not disturb it.
        List<Observer> targets;
        synchronized (observers) {
            List<Observer> list = observers.get(name);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        EventMessage message = new EventMessage(name, payload);
        for (Observer observer : targets) {
            observer.update(source, message);
        }
    }
}
