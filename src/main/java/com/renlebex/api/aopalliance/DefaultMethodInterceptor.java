/*
 * Base class letting an AOP Alliance MethodInterceptor act as an Around: subclasses implement
 * invoke, and each around call is wrapped in a DefaultMethodInvocation.
 */
package com.renlebex.api.aopalliance;

import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.join.JoinPoint;

import org.aopalliance.intercept.MethodInterceptor;

public abstract class DefaultMethodInterceptor implements MethodInterceptor, Around {
    @Override
    public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
        try {
            return this.invoke(new DefaultMethodInvocation(target, args, joinPoint, call));
        } catch (Throwable e) {
            // Any Throwable, unchecked ones included, leaves here wrapped in a new
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
