package io.nn.lpop;

import java.util.ArrayList;
import java.util.List;

/** App-wide events (a favourite changed on the detail screen): delivered to the listeners registered. */
public class EventBus {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final EventBus DEFAULT = new EventBus();
    private final List<Listener> listeners = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) listener.onEvent(event);
    }
}
