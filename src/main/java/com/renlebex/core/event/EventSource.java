/*
 * Holds one global list of listeners and calls them in registration order on each trigger. Static
 * initialization registers the pointcut listener and then loads a weaving driver class.
 */
package com.renlebex.core.event;

import com.renlebex.core.PointcutEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches events to the registered {@link EventListener}s.
 *
 */
public class EventSource {
    public static final EventSource EVENT_SOURCE = new EventSource();
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    static {
        // This runs after EVENT_SOURCE is assigned, because static initializers execute in textual
        // order.
        EVENT_SOURCE.addEventListener(new PointcutEventListener());

        // load the weaving driver, preferring the ASM one
        try {
            Class.forName("com.renlebex.asm.Driver");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.renlebex.buddy.Driver");
            } catch (ClassNotFoundException ex) {
                // If neither driver class exists, EventSource fails to initialize.
                throw new RuntimeException(ex);
            }
        }
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void trigger(Event event) {
        // An exception from one listener stops the listeners after it from being called.
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
