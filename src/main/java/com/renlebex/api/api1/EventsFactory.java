package com.renlebex.api.api1;

public class EventsFactory {

    public static Events get() {
        return null;
    }
}
