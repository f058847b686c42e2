/*
 * Registers and removes around advice in the shared Context.ADVISORS list through a single
 * instance. Every add form turns its input into a Pointcut and ends in doAdd. doAdd merges the
 * advice into an existing AroundAdvisor for an equal pointcut, or creates one, and then fires a
 * PointcutEvent so that EventSource's pointcut listener retransforms matching loaded classes.
 * Removals go through doRemove and fire no event.
 */
package com.renlebex.core;

import com.renlebex.api.Arounds;
import com.renlebex.api.Context;
import com.renlebex.api.advisor.Advisor;
import com.renlebex.api.advisor.AroundAdvisor;
import com.renlebex.api.advisor.AspectjExpressionPointcut;
import com.renlebex.api.around.Around;
import com.renlebex.api.pointcut.MethodPointcut;
import com.renlebex.api.pointcut.Pointcut;
import com.renlebex.core.event.Event;
import com.renlebex.core.event.EventSource;
import com.renlebex.core.event.PointcutEvent;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class AroundsImpl implements Arounds {
    private static Arounds instance = new AroundsImpl();

    public static Arounds getInstance() {
        return instance;
    }


    @Override
    public void add(Pointcut pointcut, Around around) {
        doAdd(pointcut, around);
    }

    @Override
    public void add(String expression, Around around) {
        doAdd(AspectjExpressionPointcut.of(expression), around);
    }

    @Override
    public void add(Method method, Around around) {
        doAdd(MethodPointcut.of(method), around);
    }

    /**
     * Synchronized so that two calls here for the same pointcut cannot both miss the lookup and
     * add duplicate advisors. The event is also fired while the lock is held.
     */
    protected synchronized void doAdd(Pointcut pointcut, Around around) {
        Optional<AroundAdvisor> opt = Context.getAdvisor(pointcut, AroundAdvisor.class);
        AroundAdvisor advisor;
        if (opt.isPresent()) {
            advisor = opt.get();
            advisor.registerAround(around);
        } else {
            advisor = AroundAdvisor.of(pointcut, around);
            Context.ADVISORS.add(advisor);
        }


        // The event carries only the advisor just touched, whether new or merged, so only classes
        // matching its pointcut are retransformed.
        Set<Advisor> changes = new HashSet<>();
        changes.add(advisor);
        Event event = new PointcutEvent(changes);
        EventSource.EVENT_SOURCE.trigger(event);
    }

    @Override
    public boolean remove(String expression, Class<? extends Around>... aroundTypes) {
        return doRemove(AspectjExpressionPointcut.of(expression), aroundTypes);
    }

    @Override
    public boolean remove(Method method, Class<? extends Around>... aroundTypes) {
        return doRemove(MethodPointcut.of(method), aroundTypes);
    }

    /**
     * Not synchronized. It returns true when an around advisor with an equal pointcut exists, even
     * if none of the given around types was registered on it.
     */
    protected boolean doRemove(Pointcut pointcut, Class<? extends Around>... aroundTypes) {
        Optional<Advisor> opt = Context.ADVISORS.stream().
                filter(value -> value.getPointcut().equals(pointcut) && value instanceof AroundAdvisor)
                .findFirst();
        opt.ifPresent(advisor -> {
             if (advisor instanceof AroundAdvisor) {
                ((AroundAdvisor) advisor).removeAround(aroundTypes);
            }

        });
        return opt.isPresent();
    }
}
