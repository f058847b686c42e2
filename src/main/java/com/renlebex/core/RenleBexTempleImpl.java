/*
 * Implements RenleBexTemple by passing every call unchanged to the shared EventsImpl and
 * AroundsImpl singletons. Around registrations and removals go to Arounds, and listener
 * registrations and removals go to Events. No state of its own is kept, so all instances see the
 * same registrations.
 */
package com.renlebex.core;

import com.renlebex.api.Arounds;
import com.renlebex.api.Events;
import com.renlebex.api.RenleBexTemple;
import com.renlebex.api.around.Around;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.pointcut.Pointcut;

import java.lang.reflect.Method;

/**
 * 把每个调用交给 EventsImpl 和 AroundsImpl 的单例
 */
public class RenleBexTempleImpl implements RenleBexTemple {

    /**
     * Both singletons are looked up once, when the instance is created, and reused for every later
     * call.
     */
    private final Events events = EventsImpl.getInstance();
    private final Arounds arounds = AroundsImpl.getInstance();

    @Override
    public void add(String signature, Around around) {
        arounds.add(signature, around);
    }

    @Override
    public void add(Method method, Around around) {
        arounds.add(method, around);
    }

    @Override
    public void add(Pointcut pointcut, Around around) {
        arounds.add(pointcut, around);
    }

    /**
     * The result comes straight from Arounds; this class adds no check of its own.
     */
    @Override
    public boolean remove(String regex, Class<? extends Around>... aroundClasses) {
        return arounds.remove(regex, aroundClasses);
    }

    @Override
    public boolean remove(Method target, Class<? extends Around>... aroundClasses) {
        return arounds.remove(target, aroundClasses);
    }

    /**
     * Removal is keyed by the listener's class rather than the instance; the result is whatever
     * Events reports.
     */
    @Override
    public boolean removeEventListener(Pointcut pointcut, Class<? extends MethodListener> listenerClass) {
        return events.removeEventListener(pointcut, listenerClass);
    }

    @Override
    public void addEventListener(Pointcut pointcut, MethodListener listener) {
        events.addEventListener(pointcut, listener);
    }

    @Override
    public void addEventListener(String signature, MethodListener listener) {
        events.addEventListener(signature, listener);
    }

    @Override
    public void addEventListener(Method target, MethodListener listener) {
        events.addEventListener(target, listener);
    }
}
