package com.renlebex.api.event.listener;

import com.renlebex.api.event.BeforeEvent;
import com.renlebex.api.event.ReturnEvent;
import com.renlebex.api.event.ThrowableEvent;

/**
 * Every callback has an empty default, so a listener overrides only the events it needs.
 */
public interface MethodListener {
    /**
     * 方法执行前的操作
     *
     * @param event 方法执行前的事件
     */
    default void before(BeforeEvent event) {
    }

    /**
     * 方法正常返回后的操作
     *
     * @param event 方法返回事件
     */
    default void afterReturn(ReturnEvent event) {
    }

    /**
     * 当捕获到方法抛出的异常时的操作
     *
     * @param event 方法抛出异常事件
     */
    default void exception(ThrowableEvent event) {
    }
}
