/*
 * Carries one intercepted call for AOP Alliance interceptors: the target, argument array, join
 * point and continuation Call handed to Around.around. getMethod and getStaticPart both read the
 * Java method from the join point, and proceed runs the Call. Setters let the held values be
 * replaced after construction.
 */
package com.renlebex.api.aopalliance;

import com.renlebex.api.around.Call;
import com.renlebex.api.join.JoinPoint;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

public class DefaultMethodInvocation implements MethodInvocation {

    private Object target;
    private Object[] args;
    private JoinPoint joinPoint;
    private Call call;

    /**
     * Package-private, so instances are created only inside this package.
     */
    DefaultMethodInvocation(Object target, Object[] args, JoinPoint joinPoint, Call call) {
        this.target = target;
        this.args = args;
        this.joinPoint = joinPoint;
        this.call = call;
    }

    @Override
    public Method getMethod() {
        return joinPoint.getJavaMethod();
    }

    @Override
    public Object[] getArguments() {
        // Returns the stored array itself, the same one getArgs returns and setArgs replaces.
        return args;
    }

    @Override
    public Object proceed() throws Throwable {
        // Continues through the wrapped Call; its result or exception passes straight out.
        return call.call();
    }

    @Override
    public Object getThis() {
        return target;
    }

    @Override
    public AccessibleObject getStaticPart() {
        return joinPoint.getJavaMethod();
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public JoinPoint getJoinPoint() {
        return joinPoint;
    }

    public void setJoinPoint(JoinPoint joinPoint) {
        this.joinPoint = joinPoint;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
