/*
 * Entry point for attaching a method listener to the methods a pointcut expression matches.
 */
package com.renlebex.api.api1;

import com.renlebex.api.event.listener.MethodListener;

public interface Events {

    /**
     * 1. 表达式增加事件处理函数
     *
     * @param expression
     * @param listener
     */
    void addEventListener(String expression, MethodListener listener);

}
