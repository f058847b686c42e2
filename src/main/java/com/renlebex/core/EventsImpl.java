/*
 * Registers and removes method listeners as EventAdvisor entries in Context.ADVISORS through a
 * single instance. The String and Method forms build a Pointcut and delegate to the synchronized
 * Pointcut overloads, so all changes go through one lock. Adding fires a PointcutEvent for the
 * affected advisor, while removing fires none.
 */
package com.renlebex.core;

import com.renlebex.api.Context;
import com.renlebex.api.Events;
import com.renlebex.api.advisor.Advisor;
import com.renlebex.api.advisor.AspectjExpressionPointcut;
import com.renlebex.api.advisor.EventAdvisor;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.pointcut.MethodPointcut;
import com.renlebex.api.pointcut.Pointcut;
import com.renlebex.core.event.EventSource;
import com.renlebex.core.event.PointcutEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Optional;

public class EventsImpl implements Events, com.renlebex.api.api1.Events {
    private static EventsImpl instance = new EventsImpl();

    public static Events getInstance() {
        return instance;
    }

    @Override
    public void addEventListener(String expression, MethodListener listener) {
        addEventListener(new AspectjExpressionPointcut(expression), listener);
    }

    @Override
    public void addEventListener(Method method, MethodListener listener) {
        addEventListener(MethodPointcut.of(method), listener);
    }

    public void removeEventListener(String expression, Class<? extends MethodListener> listener) {
        removeEventListener(new AspectjExpressionPointcut(expression), listener);
    }

    public void removeEventListener(Method method, Class<? extends MethodListener> listener) {
        removeEventListener(MethodPointcut.of(method), listener);
    }

    @Override
    public synchronized void addEventListener(Pointcut pointcut, MethodListener listener) {
        // Context.addListener can return null, meaning there is no advisor to report. In that case
        // no event is fired and no class is retransformed.
        EventAdvisor advisorAdded = Context.addListener(pointcut, listener);
        if (advisorAdded == null) {
            return;
        }
        EventSource.EVENT_SOURCE.trigger(new PointcutEvent(Collections.singleton(advisorAdded)));
    }

    @Override
    public synchronized boolean removeEventListener(Pointcut pointcut, Class<? extends MethodListener> listener) {
        // Only the first EventAdvisor whose pointcut equals the given one is touched. The result
        // is true whenever such an advisor exists, whether or not it held a listener of that
        // class.
        Optional<Advisor> first = Context.ADVISORS.stream().filter(value -> value instanceof EventAdvisor)
                .filter(value -> pointcut.equals(value.getPointcut())).findFirst();
        if (first.isPresent()) {
            Advisor advisor = first.get();
            ((EventAdvisor) advisor).removeListener(listener);
            return true;
        }
        return false;
    }
}
