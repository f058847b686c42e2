package com.renlebex.api.aopalliance;

import com.renlebex.api.around.Around;
import com.renlebex.api.around.Call;
import com.renlebex.api.join.JoinPoint;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Adapts an existing MethodInterceptor instance to Around by delegation instead of subclassing;
 * each call is wrapped in a DefaultMethodInvocation and any Throwable is rethrown inside a
 * RuntimeException.
 */
public class MethodInterceptorHandler implements Around{

    private final MethodInterceptor methodInterceptor;

    public MethodInterceptorHandler(MethodInterceptor methodInterceptor){
        this.methodInterceptor = methodInterceptor;
    }

    @Override
    public Object around(Object target, Object[] args, JoinPoint joinPoint, Call call) throws Exception {
        try {
            return methodInterceptor.invoke(new DefaultMethodInvocation(target, args, joinPoint, call));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

}
