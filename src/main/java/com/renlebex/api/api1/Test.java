/*
 * Example: obtains the Events singleton and attaches a listener to the execution pointcut for
 * Test.test with any arguments.
 */
package com.renlebex.api.api1;

import com.renlebex.api.event.BeforeEvent;
import com.renlebex.api.event.listener.MethodListener;

/**
 * 1. 根据切入点, 为 Before/AfterReturn/Exception 添加对应的处理函数
 */
public class Test {
    public static void main(String[] args) {
        Events events = EventsFactory.get();
        events.addEventListener("execution(* com.renlebex.api.api1.Test.test(..))", new MethodListener() {
            @Override
            public void before(BeforeEvent event) {
                // The override only delegates to the interface's default before.
                MethodListener.super.before(event);
            }
        });
    }
}
