/*
 * Returns the EventsImpl singleton, cast to the Events interface.
 */
package com.renlebex.api.api1;

import com.renlebex.core.EventsImpl;

public class EventsFactory {

    public static Events get() {
        return (Events) EventsImpl.getInstance();
    }
}
