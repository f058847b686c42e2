/*
 * Groups around handlers under one pointcut and mirrors them into Context keyed by method
 * signature. addSignature registers the whole advisor for each newly matched signature,
 * registerAround pushes one handler to every signature already matched, and removeAround withdraws
 * handlers and drops the advisor from Context once none remain. Mutators synchronize on the
 * advisor, and the copy-on-write list makes iterator() a snapshot that concurrent changes do not
 * disturb.
 */
package com.renlebex.api.advisor;

import com.renlebex.api.Context;
import com.renlebex.api.around.Around;
import com.renlebex.api.pointcut.Pointcut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AroundAdvisor extends Advisor implements Iterable<Around> {
    /**
     * 1. 环绕处理器列表
     */
    protected List<Around> arounds = new CopyOnWriteArrayList<>();

    protected AroundAdvisor(Pointcut pointcut) {
        super(pointcut);
    }

    public static AroundAdvisor of(Pointcut pointcut, Around around) {
        AroundAdvisor aroundAdvisor = new AroundAdvisor(pointcut);
        aroundAdvisor.addAround(around);
        return aroundAdvisor;
    }

    /**
     * 1. 仅加入列表, 不注册到 Context
     * -->使用 registerAround 会同时调用 Context.registerAround
     */
    public synchronized void addAround(Around around) {
        arounds.add(around);
    }

    public synchronized void registerAround(Around around) {
        arounds.add(around);
        // Registers just this handler under the signatures matched so far; signatures matched
        // later reach it because addSignature registers the whole advisor.
        Context.registerAround(signatures, Collections.singleton(around));
    }

    @Override
    public synchronized void addSignature(String signature) {
        // Set.add returns false for a repeat signature, so each signature is registered with
        // Context at most once per advisor.
        boolean added = signatures.add(signature);
        if (added) {
            Context.registerAround(signature, this);
        }
    }

    public synchronized void removeAround(Class<? extends Around>... aroundTypes) {
        /**
         * 1. 未指定类型时, 移除全部
         */
        if (aroundTypes == null || aroundTypes.length == 0) {
            // The advisor itself is passed as the Iterable of handlers before clear(), so Context
            // can still iterate every handler being removed.
            Context.removeAround(this, this);
            arounds.clear();
        } else {
            /**
             * -->按类型筛选后移除
             */
            List<Around> list = new ArrayList<>();
            Set<Class<? extends Around>> collect = Stream.of(aroundTypes).collect(Collectors.toSet());
            for (Around around : arounds) {
                // Matches the exact runtime class only, so a subclass of a listed type is kept.
                if (collect.contains(around.getClass())) {
                    list.add(around);
                }
            }
            Context.removeAround(this, list);
            arounds.removeAll(list);
        }

        // Whichever branch ran, an empty list also removes the advisor from Context.
        if (!iterator().hasNext()) {
            Context.removeAdvisor(this);
        }
    }

    @Override
    public Iterator<Around> iterator() {
        return arounds.iterator();
    }
}
