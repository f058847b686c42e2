/*
 * Ties method listeners to a pointcut and keeps Context in step with both sets. addListener
 * registers the new listener for every signature matched so far, and addSignature registers all
 * current listeners for a new signature, so calls in either order end with each listener
 * registered for each signature. Removal works by instance or by exact class.
 */
package com.renlebex.api.advisor;

import com.renlebex.api.Context;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.pointcut.Pointcut;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class EventAdvisor extends Advisor {


    private Set<MethodListener> listeners = new LinkedHashSet<>();

    public EventAdvisor(Pointcut pointcut) {
        super(pointcut);
    }

    public synchronized void addListener(MethodListener listener) {
        listeners.add(listener);
        Context.addListener(signatures, Collections.singleton(listener));
    }

    @Override
    public synchronized void addSignature(String signature) {
        boolean added = signatures.add(signature);
        // Skipped for a repeat signature, and while no listener exists, since a later addListener
        // covers every collected signature.
        if (added && !listeners.isEmpty()) {
            Context.addListener(Collections.singleton(signature), listeners);
        }
    }

    /**
     * 针对实例移除
     *
     * @param listener
     */
    public synchronized void removeListener(MethodListener listener) {
        listeners.remove(listener);
        Context.removeListener(signatures, Collections.singleton(listener));
    }

    /**
     * 针对类型值移除
     *
     * @param listener
     */
    public synchronized void removeListener(Class<? extends MethodListener> listener) {
        Set<MethodListener> deleteListeners = listeners.stream().filter(value -> {
            // Exact class equality, so subclasses of the given type stay registered.
            return value.getClass().equals(listener);
        }).collect(Collectors.toSet());
        listeners.removeAll(deleteListeners);
        Context.removeListener(signatures, deleteListeners);
    }

}
