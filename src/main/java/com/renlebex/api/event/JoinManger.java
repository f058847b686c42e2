/*
 * Drives the listener callbacks for one intercepted call held in a JoinImpl. enter looks up the
 * listeners for the join's signature in Context, freezes them into an array stored on the join,
 * and runs each before; exit and onThrows later replay that stored array with afterReturn or
 * exception. enter therefore has to run first, and listenerIndex records progress through the
 * array in each pass.
 */
package com.renlebex.api.event;

import com.renlebex.api.Context;
import com.renlebex.api.event.listener.MethodListener;
import com.renlebex.api.join.JoinImpl;

import java.util.ArrayList;
import java.util.List;

public final class JoinManger {

    /**
     * Zero-length template for toArray, which then allocates an array of the exact size; sharing
     * it avoids a new empty array per call.
     */
    private static final MethodListener[] EMPTY_LISTENERS = new MethodListener[0];

    /**
     * 1. 注入之前
     *
     * @param join
     * @throws Exception 异常
     */
    public static void enter(JoinImpl join) throws Exception {
        Iterable<MethodListener> listenerIterable = Context.getListeners(join.getSignature());

        if (listenerIterable == null) {
            // Nothing is stored on the join here, and exit and onThrows return early when its
            // listener array is null.
            return;
        }

        List<MethodListener> listeners = new ArrayList<>();
        for (MethodListener methodListener : listenerIterable) {
            listeners.add(methodListener);
        }

        /**
         * 1. 保存监听器, 供 exit/onThrows 使用
         */
        MethodListener[] methodListeners = listeners.toArray(EMPTY_LISTENERS);
        // Stored before any before call, so exit and onThrows use this exact set even if Context
        // changes or a before throws.
        join.setListeners(methodListeners);

        // listenerIndex 在 before 调用之后更新, 与 exit/onThrows 不同
        for (int i = 0, size = listeners.size(); i < size; i++) {
            MethodListener methodListener = methodListeners[i];
            methodListener.before(join);
            // Counts completed before calls: with three listeners where the second throws, the
            // exception leaves enter with listenerIndex at 1.
            join.listenerIndex = i + 1;
        }
    }

    public static void exit(JoinImpl join) {
        MethodListener[] methodListeners = join.getListeners();
        if (methodListeners == null) return;

        for (int i = 0, size = methodListeners.length; i < size; i++) {
            // Here the index is set before the call, so it names the listener currently running.
            join.listenerIndex = i;
            MethodListener methodListener = methodListeners[i];
            methodListener.afterReturn(join);
        }
    }

    public static void onThrows(JoinImpl join) {
        MethodListener[] methodListeners = join.getListeners();
        if (methodListeners == null) return;

        for (int i = 0, size = methodListeners.length; i < size; i++) {
            join.listenerIndex = i;
            MethodListener methodListener = methodListeners[i];
            methodListener.exception(join);
        }
    }
}
