/*
 * Matches one exact method. The pointcut name is that method's signature string, and both checks
 * compare names built from the inspected class or method against it.
 */
package com.renlebex.api.pointcut;

import com.renlebex.commons.utils.PointcutUtils;

import java.lang.reflect.Method;

/**
 * 只匹配一个确定的方法, 名字为方法签名 类名#方法名+方法描述
 */
public class MethodPointcut extends Pointcut {

    private MethodPointcut(Method method) {
        super(PointcutUtils.getSignature(method));
    }

    public static MethodPointcut of(Method method) {
        return new MethodPointcut(method);
    }

    @Override
    public boolean isClass(ClassObject clz) {
        // The '#' in the prefix keeps a.B#foo(I)V from accepting a class named a.Bx.
        return name.startsWith(clz.getName() + '#');
    }

    @Override
    public boolean isMethod(MethodObject method) {
        // Exact string equality: an overload with another descriptor does not match. ForMethod
        // reports the declaring class, so a method inherited into a subclass is only matched under
        // its declaring class's name.
        return name.equals(PointcutUtils.getSignature(method.getClassName(), method.getName(), method.getDescriptor()));
    }
}
